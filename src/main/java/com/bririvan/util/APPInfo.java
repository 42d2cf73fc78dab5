/*
 * Holds app-wide state: the server address, user profile and version fields read from the local
 * database, and the database, TCP and query helpers. getInstance(Context) creates one instance
 * lazily and stores it in ActivityStart.appInfo. It then calls init, which builds the helpers and
 * loads the stored rows. On every call it then re-picks ip and port at random from the local
 * iptable. Server replies feed setIP, setUrl and setMyInfo; gcmStart and udateGcm handle push
 * registration; closeDATA releases the database and connection.
 */
package com.bririvan.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.bririvan.nyanko.c.ActivityStart;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Random;

public class APPInfo {

	public final int FINISH_APP = 4842;
	

	
	public String fqa_ver;	
	
	public long certi_timer = 0;
	
	public boolean new_App = false;
	public boolean popup_view = false;
	
	public String user_nick="X";

	public String user_certi="0";
	
	public static final int RETURN_SUCCESS = 1 ;

	public final static String CHECK_TRUE = "O";
	
	public static final String VERSION_INFO = "1.0.0";
	
	/**
	 * Read from the JVM system properties server.ip and server.port, falling back to the built-in
	 * defaults when unset.
	 */
	public final static String SERVER_IP = System.getProperty("server.ip", "203.0.113.10");
	public final static int SERVER_PORT = Integer.getInteger("server.port", 16000);
	
	public QueryDELETE queryDELETE; 
    public QueryINSERT queryINSERT; 
	public QueryLOGIN queryLOGIN; 
    public QuerySELECT querySELECT;
    public QueryUPDATE queryUPDATE; 
    public QueryIMAGE queryIMAGE;

	
	public String user_idx="0";
	
	public Drawable[] mAvr;
	
	
	public String announcement_ver;

	public String certi_phone_num;


	public LocalDB localDB;

	public TCPCon tcpCon;
	public ArrayList<ArrayList<String>> mUrl;
	public Context context;

	
	/**
	 * Static and shared by every caller; they are overwritten by init, initIPInfo and setIP,
	 * whichever ran last.
	 */
	public static String ip;
	public static int port;
	
	public ImageUtil imageutil;
	
	
	public int user_myapp=0;
	public int user_bonus=127;
	public String user_coin="0";
	public String user_joingame = "0";
	public String user_mission = "0";
	public String user_mission1 = "";
	public String user_mission2 = "0";
	public String user_mission3 = "0";
	public String user_mission4 = "0";
	public String user_mission5 = "0";
	public String user_serverDate = "0";
	
	public String user_recommandid = "0";
	public String user_recommandnick = "";
	
	public String deviceID = "0";

	public static final int RETURN_FAIL = 0 ;

	public String user_pw="X";
	public final static String CHECK_FALSE = "X";

	public static final int CERTI_FAIL = 2 ;
	
	public String banner = "";

	public static final int COUNTPERHOUR = 3 ;
	
	public String last_ver = "0";
	
	public String firstMSG = "";
	
	public boolean newurl = false;
	public String newUrl = "";
	
	public int nCash = 100;
	
	public final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	
	
	public APPInfo(Context mContext){
		this.context = mContext;
		
	}

	/**
	 * Because initIPInfo runs after init, the TCPCon built inside init uses the default address,
	 * not a row from iptable.
	 */
	public static APPInfo getInstance(Context mContext) {
		if(ActivityStart.appInfo == null){
			ActivityStart.appInfo = new APPInfo(mContext);
			ActivityStart.appInfo.init();
		}
		
		// ip, port를 초기화한다.
		initIPInfo(ActivityStart.appInfo);
		return ActivityStart.appInfo;
	}
	
	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static APPInfo getInstance() {
		return ActivityStart.appInfo;
	}

	/**
	 * Fields are set in list order from index 0 to 13; a short or non-numeric list stops partway.
	 * For example, with 5 items, the first five fields change, get(5) throws, and the rest keep
	 * their old values.
	 */
	public void setMyInfo(ArrayList<String> myInfo){
		
		try{
			this.user_nick = myInfo.get(0); //1
			this.user_myapp =  Integer.valueOf(myInfo.get(1)); //2
			this.user_bonus = Integer.valueOf(myInfo.get(2)); //3
			this.user_coin = myInfo.get(3); //4
			this.user_joingame = myInfo.get(4); //5
			this.user_mission = myInfo.get(5); //6
			this.user_mission1 = myInfo.get(6); //7
			this.user_mission2 = myInfo.get(7); //8
			this.user_mission3 = myInfo.get(8); //9
			this.user_mission4 = myInfo.get(9); //10
			this.user_mission5 = myInfo.get(10); //11
			this.user_serverDate = myInfo.get(11); //12
			this.user_recommandid = myInfo.get(12); //13
			this.user_recommandnick = myInfo.get(13); //14
		}catch(Exception e){
			e.printStackTrace();	
		}
		
	}
	
	/**
	 * The order matters: ip and port must be set before TCPCon is built, and localDB must exist
	 * before the two init readers query it.
	 */
	public void init(){
		ip = APPInfo.SERVER_IP;
		port = APPInfo.SERVER_PORT;
		localDB = new LocalDB(context);
		tcpCon = new TCPCon(APPInfo.ip,APPInfo.port);
		imageutil = new ImageUtil();
		
	    this.queryDELETE = new QueryDELETE(context); 
	    this.queryINSERT = new QueryINSERT(context); 
		this.queryLOGIN = new QueryLOGIN(context); 
	    this.querySELECT = new QuerySELECT(context);
	    this.queryUPDATE = new QueryUPDATE(context);
	    this.queryIMAGE = new QueryIMAGE(context);
		
		
		initVersionInfo();
		initUserInfo();
	}
	
/*
 * TCP 연결 정보 초기화.
 */
	private static void initIPInfo(APPInfo app_info){
		
		ip = APPInfo.SERVER_IP;
		port = APPInfo.SERVER_PORT;

		Cursor c = null;
		try{
			// DB에서 가져와서 ip와 port를 지정한다.
			c = app_info.localDB.getDB_TABLE("iptable");
			// Early returns leave the defaults just assigned above in place.
			if(c == null) return;
			
			int nSize = c.getCount();
			if(nSize == 0) return;
			
			Random generator = new Random();
			// The row index is drawn from 0 to nSize-1; for 3 rows that is 0, 1 or 2.
			int r = generator.nextInt(nSize);
			c.move(r);
			
			APPInfo.ip = c.getString(app_info.localDB.IPTABLE_INT_IP);
			APPInfo.port = c.getInt(app_info.localDB.IPTABLE_INT_PORT);
			
		}catch(Exception e){
		}finally{
			// Runs on the early returns too, so the cursor is always released.
			if(c != null){
				c.close();
			}
			
		}
	}
	
	/**
	 * Reads usernick, userPw, certi and userIdx from the User table; unlike initVersionInfo, it
	 * has no try, so an exception here escapes init.
	 */
	private void initUserInfo(){
		
		LocalDB db = this.localDB;
		
		String dbtable = "User";
		String dbCol[] = new String[]{
				"usernick"
		};
		
		this.user_nick = db.getfield(dbtable, dbCol[0]);
		
		this.user_pw = db.getfield(dbtable, "userPw");
		

		db = this.localDB;
		 dbtable = "User";
		 dbCol = new String[]{
				"certi"
		};

		 this.user_certi = db.getfield(dbtable, dbCol[0]);
		 
		 db = this.localDB;
		 dbtable = "User";
		 dbCol = new String[]{
				"userIdx"
		};

		 this.user_idx = db.getfield(dbtable, dbCol[0]);
	}
	
	
	/**
	 * Any exception is swallowed, leaving announcement_ver and fqa_ver as they were, null on first
	 * init.
	 */
	private void initVersionInfo(){
		try{
			LocalDB db = this.localDB;
			String dbtable = "Version";
			String dbCol[] = new String[]{
					"announcement_ver"
			};
	
			String select = db.getfield(dbtable, dbCol[0]);
			announcement_ver = select;
			
			
			db = this.localDB;
			dbtable = "Version";
			dbCol = new String[]{
					"fqa_ver"		
			};
	
			 select = db.getfield(dbtable, dbCol[0]);
			 
			 fqa_ver = select;
			 
		}catch(Exception e){
			
		}
			
	}
	
	

/*
 * DB 클로즈 및 TCPCon 을 클로즈한다.
 */
	public void closeDATA(){
		// Nulling the fields makes a second call a no-op. After this, getInstance(Context) still
		// returns this instance, and initIPInfo then hits the null localDB inside its try, so ip
		// and port stay at the defaults.
		if(localDB != null){
			localDB.close();
			localDB = null;
		}
		if(tcpCon != null){
			tcpCon.close();
			tcpCon = null;
		}
	}
	

/*
 * IP와 PORT를 넣어주는 부분
 */
	public void setIP( TCPReceiveData rCData){
		
		// The local table is reset from the same reply before a row is chosen. Each row is read as
		// ip at index 0 and port at index 1. An empty reply keeps the current ip and port.
		localDB.resetIPTable(rCData);		
		int arraySize = rCData.getReceiveArray2Data().size();
		if(arraySize == 0){
		}else{
			Random generator = new Random();
			int nTmp = generator.nextInt(arraySize);
			ip = rCData.getReceiveArray2Data().get(nTmp).get(0);
			port = Integer.valueOf(rCData.getReceiveArray2Data().get(nTmp).get(1));
		}
		
	}

/*
 * GCM 서버에 등록하는 부분
 * 1. 이미 등록이 되었는지 확인
 * 2. 등록이 안되었다면 등록 요청
 */	
	public void gcmStart(Context ctx){
	      // If checkDevice throws, push is stored as "X" and nothing registers. Otherwise
	      // registration happens only when the stored push value differs from the current id and
	      // either the id is empty or the stored value is "X". For example, stored "X" with id
	      // "abc" registers, while stored "old" with id "new" does not.
	      try
	      {
	         GCMRegistrar.checkDevice(ctx);
	      }
	      catch(Exception e)
	      {
				 // GMS 패키지가 존재하지 않는 단말인 경우
				 LocalDB db = this.localDB;
				 db.setField("User", "push", APPInfo.CHECK_FALSE);
	      		return;
	      }
	      
  	     LocalDB db = this.localDB;
		 String dbtable = "User";
				
			 String select = db.getfield(dbtable, "push");
		
	      final String regId = GCMRegistrar.getRegistrationId(ctx);
	      
	      if(!select.equals(regId)){
		      if ("".equals(regId) || select.equals(APPInfo.CHECK_FALSE) )
		      {
		         GCMRegistrar.register(ctx, SENDER_ID);
		      }
	      }
		 
	}
	
	/**
	 * Unlike gcmStart, this registers whenever the device check passes, regardless of stored
	 * state.
	 */
	public void udateGcm(Context ctx){
	      try
	      {
	         GCMRegistrar.checkDevice(ctx);
	      }
	      catch(Exception e)
	      {
				 // GMS 패키지가 존재하지 않는 단말인 경우
				 LocalDB db = this.localDB;
				 db.setField("User", "push", APPInfo.CHECK_FALSE);
	      		return;
	      }
	      
		         GCMRegistrar.register(ctx, SENDER_ID);
		      
	     	
	}
	
/*
 * Url정보를 할당한다.
 */
	
	public void setUrl( TCPReceiveData rCData){
		// mUrl is replaced with an empty list even when rCData is null. Each row keeps only
		// columns 1 and 2, so a row with fewer than three columns throws.
		mUrl = new ArrayList<ArrayList<String>>();
		if(rCData != null)
			if(rCData.getReceiveArray2Data() != null){
				ArrayList<ArrayList<String>> temp = rCData.getReceiveArray2Data();
				int nSize = temp.size();
				for(int i = 0 ; i < nSize ; i++){
					ArrayList<String> tmp = new ArrayList<String>();
					tmp.add(temp.get(i).get(1));
					tmp.add(temp.get(i).get(2));
					mUrl.add(tmp);
				}
			
			
		}
	}
	
	
}
