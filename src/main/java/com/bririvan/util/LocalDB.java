/*
 * Keeps the app's local SQLite store "mission.db". An inner SQLiteOpenHelper creates the Version,
 * User, iptable and appInstall tables and their seed rows, and the outer class holds the single
 * writable handle that every read and write method uses. The constructor opens the database, then
 * checks that the User table can be read and rebuilds it if not. Server data arriving as
 * TCPReceiveData replaces the iptable, announcement and FQA tables wholesale inside a transaction.
 * Methods that return cursors leave closing to the caller, and the announcement and FQA tables
 * exist only after their reset method has run once.
 */
package com.bririvan.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririvan.commonui.Define;

import java.util.ArrayList;

public class LocalDB implements Define {
	/**
	 * Passed to the helper; because onUpgrade does nothing, raising this number would mark the
	 * file as upgraded without changing any table.
	 */
	public static final int DATABASE_VERSION = 1;

	static final String TAG = "LocalDB";
	public DatabaseHelper mDbHelper;
	public SQLiteDatabase mDb;
	public static final String DATABASE_NAME = "mission.db";

	public Context mCtx;
	
	//field start number
	public final int FIELD_START_NUMVER = 0;
	
	//Version Table
	public final String VERSION_TABLE = "Version"; 
	/**
	 * Each *_INT_* constant is the position of the column named above it in the table's CREATE
	 * statement, for use with cursors from "select *"; e.g. announcement_ver is column 1 of
	 * Version.
	 */
	public final String VERSION_ID = "_id";
	public final int VER_INT_ID = 0; 
	public final String VERSION_ANNOUNCEMENT_VER = "announcement_ver";
	public final int VER_INT_ANNOUNCEMENT_VER = 1; 
	public final String VERSION_FQA_VER = "fqa_ver";
	public final int VER_INT_FQA_VER = 2; 
	public final int VER_INT_BANNER = 3; 
	public final int VER_INT_LAST_VER = 4; 
	public final int VER_INT_FIRSTMSG = 5; 
	public final int VER_INT_URL = 6; 
	/**
	 * Version holds a single row with _id 1, which VERSION_INSERT seeds with both versions set to
	 * '0'.
	 */
	public final String VERSION_CREATE = "CREATE TABLE Version (_id INTEGER PRIMARY KEY AUTOINCREMENT, announcement_ver TEXT, fqa_ver TEXT);";
	public final String VERSION_INSERT = "insert into Version(_id,announcement_ver,fqa_ver) values (1,'0','0');";

	// // announcement Table
	public final String ANNOUNCEMENT_TABLE = "announcement"; 
	public final String ANNOUNCEMENT_ID = "_id";
	public final int ANN_INT_ID = 0; 
	public final String ANNOUNCEMENT_YYMMDD = "yymmdd";
	public final int ANN_INT_YYMMDD = 1; 
	public final String ANNOUNCEMENT_TITLE = "title";
	public final int ANN_INT_TITLE = 2; 
	public final String ANNOUNCEMENT_DETAIL = "detail";
	public final int ANN_INT_DETAIL = 3; 
	public final String ANNOUNCEMENT_CHECK = "click_check"; // O=클릭..X=안클릭
	public final int ANN_INT_CHECK = 4;
	public final String ANNOUNCEMENT_CREATE = "CREATE TABLE announcement (_id INTEGER PRIMARY KEY AUTOINCREMENT, yymmdd TEXT, title TEXT, detail TEXT, click_check TEXT);";
	/**
	 * Ends after "values " so callers append a parenthesised row; resetAnnouncement appends four
	 * placeholders plus the literal 'X'.
	 */
	public final String ANNOUNCEMENT_INSERT = "insert into announcement(_id,yymmdd,title,detail,click_check) values ";	
	
	// // FQA Table
	public final String FQA_TABLE = "FQA"; 
	public final String FQA_ID = "_id";
	public final int FQA_INT_ID = 0; 
	public final String FQA_YYMMDD = "yymmdd";
	public final int FQA_INT_YYMMDD = 1; 
	public final String FQA_TITLE = "title";
	public final int FQA_INT_TITLE = 2; 
	public final String FQA_DETAIL = "detail";
	public final int FQA_INT_DETAIL = 3; 
	public final String FQA_CHECK = "click_check"; // O=클릭..X=안클릭
	public final int FQA_INT_CHECK = 4;
	public final String FQA_CREATE = "CREATE TABLE FQA (_id INTEGER PRIMARY KEY AUTOINCREMENT, yymmdd TEXT, title TEXT, detail TEXT, click_check TEXT);";
	public final String FQA_INSERT = "insert into FQA(_id,yymmdd,title,detail,click_check) values ";

	// //User Table
	public final String USER_TABLE = "User"; 
	public final String USER_ID = "_id";
	public final int USERL_INT_ID = 0; 
	public final String USER_USERNICK = "usernick";
	public final int USER_INT_USERID = 1; 
	public final String USER_USERPW = "userPw";
	public final int USER_INT_USERPW = 2; 
	public final String USER_CERTI = "certi";
	public final int USER_INT_CERTI = 3;
	public final String USER_USERIDX = "userIdx";// 회원 idx
	public final int USER_INT_USERIDX = 4;
	public final String USER_EFFECT = "effect"; // 효과음 설정
	public final int USER_INT_EFFECT = 5;
	public final String USER_FISTJOIN = "temp2"; // 최초 가입 여부
	public final int USER_INT_FISTJOIN = 6;
	public final String USER_LOGINCNT = "temp3"; // 출석부 마지막 숫자 저장(로그인 횟수 카운트)
	public final int USER_INT_LOGINCNT = 7;
	public final String USER_STAGE = "temp4"; // 스테이지! 현재 완료된 스테이지를 숫자로 저장해놓음!
	public final int USER_INT_STAGE = 8;
	public final String USER_DICEARRAY = "temp5"; // 주사위 클릭 찬스 배열 저장
	public final int USER_INT_DICEARRAY = 9;
	public final String USER_KASPOINT = "temp6"; // 카스 포인트 저장
	public final int USER_INT_KASPOINT = 10;
	public final String USER_INVITESET = "temp7"; // 초대한 사람 설정 여부
	public final int USER_INT_INVITESET = 11;
	public final String USER_PUSHALARM = "pushalarm"; // 푸시 알림 설정
	public final int USER_INT_PUSHALARM = 12;
	public final String USER_PUSHKEY = "push"; //push key
	public final int USER_INT_PUSHKEY = 13;
	/**
	 * Every User column is TEXT, so counts and flags such as temp3 or temp6 are stored and
	 * returned as strings.
	 */
	public final String USER_CREATE = "CREATE TABLE User (_id INTEGER PRIMARY KEY AUTOINCREMENT, usernick TEXT, userPw TEXT, certi TEXT, userIdx TEXT, effect TEXT, temp2 TEXT, temp3 TEXT, temp4 TEXT, temp5 TEXT, temp6 TEXT, temp7 TEXT, pushalarm TEXT, push TEXT);";
	/**
	 * Seeds the single User row with _id 1: 'X' for nick and password, '0' for certi and userIdx,
	 * 'O' for the flag columns and 'X' for the push key. The three-argument setField updates every
	 * row, which here means this one row.
	 */
	public final String USER_INSERT = "insert into User(_id,usernick,userPw,certi,userIdx,effect,temp2,temp3,temp4,temp5,temp6,temp7,pushalarm,push) values (1 ,'X','X','0','0','O','O','O','O','O','O','O','O','X');";

	// //IPTABLE Table
	public final String IPTABLE_TABLE = "iptable"; 
	public final String IPTABLE_ID = "_id";
	public final int IPTABLE_INT_ID = 0; 
	public final String IPTABLE_IP = "ip";
	public final int IPTABLE_INT_IP = 1; 
	public final String IPTABLE_PORT = "port";
	public final int IPTABLE_INT_PORT = 2; 
	public final String IPTABLE_CREATE = "CREATE TABLE iptable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT, port TEXT);";
	/**
	 * Private and completed only by resetIPTable, which appends the row number as _id.
	 */
	final private String IPTABLE_INSERT = "insert into iptable(_id,ip,port) values ";

	// //appInstall Table
	public final String APPINSTALL_TABLE = "appInstall"; 
	public final String APPINSTALL_ID = "_id";
	public final int APPINSTALL_INT_ID = 0; 
	public final String APPINSTALL_CATEGORY = "category";
	public final int APPINSTALL_INT_CATEGORY = 1; 
	public final String APPINSTALL_PACKAGENAME = "packagename";
	public final int APPINSTALL_INT_PACKAGENAME = 2; 
	public final String APPINSTALL_TEMP1 = "temp1";
	public final int APPINSTALL_INT_TEMP1 = 3; 
	public final String APPINSTALL_TEMP2 = "temp2";
	public final int APPINSTALL_INT_TEMP2 = 4; 
	public final String APPINSTALL_CREATE = "CREATE TABLE appInstall (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, packagename TEXT, temp1 TEXT, temp2 TEXT);";
	/**
	 * Leaves out _id, so AUTOINCREMENT assigns it.
	 */
	public final String APPINSTALL_INSERT = "insert into appInstall(category,packagename,temp1,temp2) values ";
	/**
	 * A String.format pattern whose %s is replaced by the app row's _id.
	 */
	public final String APPINSTALL_DELETE = "delete from appInstall where _id = %s ;";	//app_id
		
	
	/**
	 * Opens or creates mission.db at DATABASE_VERSION; getWritableDatabase calls onCreate only
	 * when the file is new.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All six statements run in one transaction. If any of them throws SQLException, the
			// trace is printed and endTransaction rolls back without setTransactionSuccessful, so
			// none of the tables remain.
			db.beginTransaction();			
			try {
				db.execSQL(VERSION_CREATE);
				db.execSQL(USER_CREATE);
				db.execSQL(IPTABLE_CREATE);
				db.execSQL(APPINSTALL_CREATE);
				
				db.execSQL(VERSION_INSERT);
				db.execSQL(USER_INSERT);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * Does nothing, so a version change keeps the old tables; the only schema repair is
		 * updateDB's rebuild of the User table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public LocalDB(Context ctx) {
		// The helper needs this context, so it must be set before open().
		this.mCtx = ctx;
		// open() runs before updateDB because updateDB reads through mDb. An SQLException from
		// either call is only printed, and if opening failed, mDb stays null.
		try {
			open();
			updateDB();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	


	// db update 시작
	private void updateDB() {

		// These defaults match the seed row, so a value that could not be read is written back as
		// "X" after the rebuild.
		String user_id = "X";
		String user_pw = "X";
		
		// Reading both columns probes whether the User table and these columns exist. Any
		// exception drops the table, recreates it with its seed row, then restores whatever nick
		// and password were read before the failure. For example, if the userPw read throws,
		// user_id keeps the stored nick and user_pw stays "X".
		try {
			user_id = getfield(USER_TABLE, USER_USERNICK);
			user_pw = getfield(USER_TABLE, USER_USERPW);

		} catch (Exception e) {
			updateDB_DATA("DROP TABLE IF EXISTS "+USER_TABLE);
			updateDB_DATA(USER_CREATE);
			updateDB_DATA(USER_INSERT);
			setField(USER_TABLE, USER_USERNICK, user_id);
			setField(USER_TABLE, USER_USERPW, user_pw);
		}
	}
	//IPTABLE
	public void resetIPTable(TCPReceiveData data){
	
		// A null payload returns before touching the table, so the old rows stay.
		ArrayList<ArrayList<String>> ArrayData = data.getReceiveArray2Data();
		if( ArrayData == null )
			return;
		
		String query;
		int nSize;
		ArrayList<String> tmp;
		
		// The drop, create and inserts share one transaction. An SQLException is swallowed and
		// endTransaction rolls back, restoring the previous table. Other exceptions, such as a row
		// with fewer than two entries, also roll back but propagate to the caller.
		mDb.beginTransaction();			
		try {
			mDb.execSQL("DROP TABLE IF EXISTS "+IPTABLE_TABLE);
			mDb.execSQL(IPTABLE_CREATE);			
			nSize = ArrayData.size();			
			for(int i=0; i< nSize; i++)
			{
				tmp = ArrayData.get(i);
				// _id is the 1-based position in the payload, so three rows get ids 1, 2 and 3; ip
				// and port are bound as parameters.
				query = IPTABLE_INSERT+"("+Integer.toString(i + 1)+",?,?);";

				mDb.execSQL(query, new Object[] { tmp.get(0), tmp.get(1) });
			}
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
	
	}
	
	//ANNOUNCEMENT
	public void resetAnnouncement(TCPReceiveData data){
	
		ArrayList<ArrayList<String>> ArrayData = data.getReceiveArray2Data();
		if( ArrayData == null )
			return;
		
		String query;
		int nSize;
		ArrayList<String> tmp;
		
		mDb.beginTransaction();			
		try {
			mDb.execSQL("DROP TABLE IF EXISTS "+ANNOUNCEMENT_TABLE);
			mDb.execSQL(ANNOUNCEMENT_CREATE);			
			nSize = ArrayData.size();			
			for(int i=0; i< nSize; i++)
			{
				tmp = ArrayData.get(i);
				// Each row supplies _id, yymmdd, title and detail in that order, and click_check
				// starts as 'X'. A repeated _id violates the primary key, and the caught exception
				// rolls back the whole reset.
				query = ANNOUNCEMENT_INSERT+"(?,?,?,?,'X');";
				mDb.execSQL(query, new Object[] { tmp.get(0), tmp.get(1), tmp.get(2), tmp.get(3) });
			}
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
	
	}
	
	
	//resetFQA
	public void resetFQA(TCPReceiveData data){
	
		ArrayList<ArrayList<String>> ArrayData = data.getReceiveArray2Data();
		if( ArrayData == null )
			return;
		
		String query;
		int nSize;
		ArrayList<String> tmp;
		
		mDb.beginTransaction();			
		try {
			mDb.execSQL("DROP TABLE IF EXISTS "+FQA_TABLE);
			mDb.execSQL(FQA_CREATE);			
			nSize = ArrayData.size();			
			for(int i=0; i< nSize; i++)
			{
				tmp = ArrayData.get(i);
				// Uses the same layout as announcements: elements 0 to 3 become _id, yymmdd, title
				// and detail, with click_check 'X'.
				query = FQA_INSERT+"(?,?,?,?,'X');";
				mDb.execSQL(query, new Object[] { tmp.get(0), tmp.get(1), tmp.get(2), tmp.get(3) });
			}
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			mDb.endTransaction();
		}
	
	}
	
	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public LocalDB open() throws SQLException {
		// Each call builds a new helper and handle, replacing the previous ones;
		// getWritableDatabase creates the file and runs onCreate on first use.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	

	public void close() {
		// Closes the handle held in mDb; further calls need open() first.
		mDbHelper.close();
	}
	
	//select
	public Cursor getDB_DATA(String query) {
		// Returns a cursor already on its first row, or null for an empty result, so callers test
		// for null instead of moving; the caller must close a non-null cursor.
		Cursor mCursor = mDb.rawQuery(query, null);
		
		if (!mCursor.moveToFirst()) {
			mCursor.close();
			mCursor = null;
		}
	
		return mCursor;
	}
	
	//select * from TABLE
	public Cursor getDB_TABLE(String table_name) {
		
		String query = "select * from " + table_name +";";		
		Cursor mCursor;
		// Unlike getDB_DATA, a failing query, such as one on a missing table, yields null instead
		// of an exception.
		try{
			mCursor = mDb.rawQuery(query, null);
		} catch (Exception e) {
			return null;
		}		
		if (!mCursor.moveToFirst()) {
			mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}
	
	
	//select ANNACouncement table
	public Cursor getDB_Announcement() {
		
		// Sorts by the yymmdd text, which puts the newest first only while every value has the
		// same digit layout. Throws if resetAnnouncement has never created the table.
		String query = "select * from " + ANNOUNCEMENT_TABLE + " order by " + ANNOUNCEMENT_YYMMDD + " desc;";		
		Cursor mCursor = mDb.rawQuery(query, null);
		
		if (!mCursor.moveToFirst()) {
			mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}
	
	//select FQA table
	public Cursor getDB_FQA() {
		
		// Same ordering and null-on-empty rule as getDB_Announcement, and it needs resetFQA to
		// have created the table.
		String query = "select * from " + FQA_TABLE+ " order by " + FQA_YYMMDD + " desc;";		
		Cursor mCursor = mDb.rawQuery(query, null);
		
		if (!mCursor.moveToFirst()) {
			mCursor.close();
			mCursor = null;
		}
		return mCursor;
	}
	
	
	/**
	 * Returns the _id, category and packagename of the first row matching the name, read by column
	 * position, or null when no row matches; the cursor is closed on every path.
	 */
	public ArrayList<String> getDBFindByPackageName(String name){
		ArrayList<String> temp = null;
		String query = "select * from "+APPINSTALL_TABLE+" where "+APPINSTALL_PACKAGENAME+" = ?;";
		Cursor mCursor = mDb.rawQuery(query, new String[] { String.valueOf(name) });
		
		if (!mCursor.moveToFirst()) {
			if(mCursor != null)
				mCursor.close();
		}else{
			int nSize = mCursor.getCount();
			if(nSize == 0){
				if(mCursor != null)
					mCursor.close();
			}else{
				temp = new ArrayList<String>();
					temp.add(mCursor.getString(APPINSTALL_INT_ID));
				temp.add(mCursor.getString(APPINSTALL_INT_CATEGORY));
				temp.add(mCursor.getString(APPINSTALL_INT_PACKAGENAME));
				if(mCursor != null)
					mCursor.close();
			}			
		}
		return temp;
	}
	
	
	//update
	public void updateDB_DATA(String query) {
		// Runs non-select SQL directly and outside any transaction; updateDB uses it to drop,
		// create and seed User.
		mDb.execSQL(query);
	}


	
	
	/**
	 * Returns the column's value from the first row of an unordered query, or null when the table
	 * is empty; an unknown table or column throws, which updateDB uses as its probe.
	 */
	public String getfield(String table, String field) {

		String ver = null;
		Cursor mCursor =

		mDb.query(false, table, new String[] { field }, null, null, null, null,
				null, null);
		if (mCursor.moveToFirst()) {
			ver = mCursor.getString(0);
		}
		mCursor.close();
		return ver;
	}

	//obj filed
	public Cursor getfield(String table, String[] field, String where) {
		// The where text is used as raw SQL with no bound arguments; the cursor is not positioned
		// and must be closed by the caller.
		Cursor mCursor =
		mDb.query(false, table, field, where, null, null, null,
				null, null);
		return mCursor;
	}

	
	// field=old_data 인 행만 변경
	public boolean setField(String table, String field, String old_data,
			String new_data) {
		ContentValues args = new ContentValues();
		args.put(field, new_data);
		// Only rows whose field equals old_data change; returns true if at least one row was
		// updated.
		return mDb.update(table, args, field + "=?", new String[] { old_data }) > 0;
	}

	// 필드 변경!!
	public boolean setField(String table, String field, String data) {
		ContentValues args = new ContentValues();
		args.put(field, data);
		// There is no where clause, so every row in the table gets the value; for User and Version
		// this is their single row.
		return mDb.update(table, args, null, null) > 0;
	}
	
	// 필드 변경!!
	public boolean setField(String table, ContentValues data) {
		// Like the three-argument setField, this updates every row, here with all the columns in
		// data.
		return mDb.update(table, data, null, null) > 0;
	}
	
	public boolean setRecorde(String table, ContentValues data) {
		// insert returns the new row id, or -1 on failure, so true means a row was added.
		return mDb.insert(table, null, data) > 0;
	}
}
