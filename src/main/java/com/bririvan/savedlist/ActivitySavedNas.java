/*
 * Builds a list that mixes the app's own promoted apps, passed in as an Intent extra, with ads
 * fetched from NASWall. Each onResume initialises NASWall and fetches the ad list. On success the
 * adapter is rebuilt with the promoted apps first, then the ads whose reward is above 6. Row icons
 * are downloaded on worker threads and handed back through a Handler message to the thread that
 * created it. A tap on a promoted app records its package in the local database and opens its
 * store page; a tap on an ad joins it through NASWall and launches the returned URI.
 */
package com.bririvan.savedlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.DateMaker;
import com.nextapps.naswall.NASWall;
import com.nextapps.naswall.NASWallAdInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class ActivitySavedNas extends ActivityBase implements SavedDefine, AdapterView.OnItemClickListener{
	
	/**
	 * Intent extra key for a flat string list that setMyApp reads in groups of seven per app.
	 */
	public static final String MYAPP = "myapp";
	
	private ArrayList<ITEM> mArray;
	private ListAdapter mAdapter;
	private ListView mList;
	private Context mContext;
	/**
	 * Message code that downloader threads send so the handler applies a finished icon.
	 */
	private final int REFRESH_DATA = 1001;
	/**
	 * Holds the ads from the last successful fetch; each ad row's idx is its position here, and
	 * nasJoinData reads it on click.
	 */
	private ArrayList<NASWallAdInfo> adList = null;
	/**
	 * NAS and MAD are the two values of ITEM.WHERE, and they choose which set of fields an item
	 * fills.
	 */
	private final String NAS = "nas";
	private final String MAD = "mad";
	/**
	 * One inner list per promoted app, holding the seven strings that setMyApp grouped.
	 */
	ArrayList<ArrayList<String>> mMyApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Lifts all StrictMode thread checks on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		// Views, data and listeners are set up only when reStartApp returns false.
		if(!reStartApp(savedInstanceState)){
			setContentView(R.layout.activity_saved_nas);
			// mContext must be set before setMyApp runs, because setMyApp uses it to reach the
			// package manager.
			mContext = this;
			mList = (ListView)findViewById(R.id.list);

			mMyApp = new ArrayList<ArrayList<String>>();
			if(getIntent().getStringArrayListExtra(MYAPP) != null) setMyApp(getIntent().getStringArrayListExtra(MYAPP));
			// A Handler created with no arguments uses the Looper of the current thread, so
			// setImage runs on the thread that runs onCreate.
			handler = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case REFRESH_DATA:
							setImage((SetViewImage)msg.obj);
							break;
					}
				}
			};
			
			mList.setOnItemClickListener(this);
			
				// Empty list until getNasData replaces both the list and the adapter.
				mArray = new ArrayList<ITEM>();
				mAdapter = new ListAdapter(mContext, R.layout.listitem_nas, mArray);
				mList.setAdapter(mAdapter);
			
			AdListFooter v = (AdListFooter)((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_list_footer, null);
			v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NASWall.openCS((Activity)mContext);
				}
			});
			v.setBitmap(NASWall.getCSBitmap());
			mList.addFooterView(v);
		}
	}
	
	/**
	 * Walks the flat list in steps of seven. A size that is not a multiple of seven throws
	 * IndexOutOfBoundsException on the last group. A group is kept only when its category shares
	 * no bits with appInfo.user_myapp and the package has no launch intent. For example, category
	 * 4 with user_myapp 6 gives 4 & 6 = 4, so the group is dropped; with user_myapp 3 it gives 0,
	 * so the group is kept if the package can't be launched.
	 */
	private void setMyApp(ArrayList<String> mMyAppData){
		int nSize = mMyAppData.size();
		for(int i = 0; i < nSize; i += 7){
			ArrayList<String> temp= new ArrayList<String>();
			temp.add(mMyAppData.get(i+0));
			temp.add(mMyAppData.get(i+1));
			temp.add(mMyAppData.get(i+2));
			temp.add(mMyAppData.get(i+3));
			temp.add(mMyAppData.get(i+4));
			temp.add(mMyAppData.get(i+5));
			temp.add(mMyAppData.get(i+6));
			// Index 1 is the category, and Integer.valueOf throws on text that is not a number.
			int category = Integer.valueOf(temp.get(1)) & appInfo.user_myapp;
			if(category == 0 ){
				Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(temp.get(5));
				if(launchIntent == null) {
					mMyApp.add(temp);
				}
			}
		}
	}
	
	
	/**
	 * One list row. Only the NAS or the MAD fields are filled, depending on WHERE. The download
	 * path shares iconView and image.
	 */
	public class ITEM {
		String app_content;
		ImageView iconView = null;
		byte[] image = null;
		String WHERE;
		int idx;
		
		String nas_title;
		String nas_icon;
		String nas_mission;
		String nas_free;
		String nas_jewelry;
		String nas_unit;
		String price;
		
		String mad_id;
		String mad_category;
		String mad_cost;
		String mad_title;
		String mad_iconurl;
		String mad_pakage;
		String mad_detail;
		
		/**
		 * price keeps the raw price string, which getNasData uses to filter rows.
		 */
		public ITEM(ArrayList<String> data, String where, int idx){
			this.WHERE = where;
			this.idx = idx;
			if(WHERE.equals(NAS)){
				try{
					this.nas_title = data.get(0);
					this.nas_icon = data.get(1);
					this.nas_mission = data.get(2);
					this.nas_free = data.get(3);
					this.nas_jewelry = data.get(4);
					this.nas_unit = data.get(5);
					// Index 4 is the reward. For "10", price stays "10" and nas_jewelry becomes
					// "1". For text that is not a number, the parse throws, the catch logs it, and
					// nas_jewelry keeps the raw text.
					price = this.nas_jewelry;
					
					Integer.valueOf(this.nas_jewelry);
					this.nas_jewelry = "1";
				}catch(Exception err){
					Log.e("PJG", "Exception "+err);
				}
			}
			else if(WHERE.equals(MAD)){
				this.mad_id = data.get(0); 
				this.mad_category = data.get(1); 
				this.mad_cost = data.get(2); 
				this.mad_title = data.get(3);
				this.mad_iconurl = data.get(4);
				this.mad_pakage = data.get(5);
				this.mad_detail = data.get(6);
				price = this.mad_cost;
				// Parsing and printing again normalises the number, so "007" becomes "7". There is
				// no catch here, so a cost that is not a number throws out of the constructor.
				this.nas_jewelry =""+(Integer.valueOf(this.mad_cost));
			}
		}
	}
	
	
	/**
	 * One thread per icon request. It reads the whole response one byte at a time into a buffer
	 * and passes the bytes to setImage.
	 */
	public class ImageFileDownloader extends Thread {
		String imageURL;
		/** The row's item, taken on the UI thread: a refresh may replace mArray meanwhile. */
		ITEM item;
		public ImageFileDownloader(String url, int position) {
			this.imageURL = url;
			this.item = mArray.get(position);
		}

		public void run() {

			URL url;
			URLConnection ucon;
			InputStream is = null;
			BufferedInputStream bis = null;

			ByteArrayBuffer baf = null;

			try {
				url = new URL(imageURL);
				ucon = url.openConnection();

				is = ucon.getInputStream();

				bis = new BufferedInputStream(is);

				// 50 is only the starting capacity, and the buffer grows as it is appended to.
				baf = new ByteArrayBuffer(50);

				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				// Reached only after a full read. On any exception the error is only logged,
				// item.image stays null, and the next getView for the row starts a new download.
				setImage(baf.toByteArray());
			} catch (Exception e) {
				Log.e("PJG", "Exception " + e);
			} finally {

				try {
					if (bis != null) {
						bis.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Thread.run with no Runnable target does nothing here.
			super.run();
		}
		
		/**
		 * Runs on the downloader thread. Storing the bytes on the item lets a later getView decode
		 * them without downloading again. The view itself is touched only through the handler
		 * message.
		 */
		public void setImage(byte[] b){
			item.image = b;
			SetViewImage si = new SetViewImage(b, item);
			Message msg = new Message();
			msg.obj = si;
			msg.what = REFRESH_DATA;
			handler.sendMessage(msg);
		}
	}
	
	private class SetViewImage{
		byte[] image;
		ITEM item;
		
		public SetViewImage(byte[] image, ITEM item){
			this.image = image;
			this.item = item;
		}
	}
	
	/**
	 * A null message or missing bytes is ignored. The icon goes to the ImageView last bound to
	 * this item, while that view still shows it.
	 */
	public void setImage(SetViewImage si){
		if(si != null && si.image != null){
			ITEM temp = si.item;
			Bitmap bm = BitmapFactory.decodeByteArray(si.image, 0, si.image.length);
			Drawable drawable = new BitmapDrawable(bm);
			// A recycled row carries the tag of whichever item it now shows. If that is a
			// different item, this icon is skipped, and the stored bytes are used the next time
			// the item is bound.
			if(temp.iconView != null && temp.iconView.getTag() == temp){
				temp.iconView.setImageDrawable(drawable);
			}
		}
	}
	
	/**
	 * Binds ITEM rows to the listitem_nas layout. It shows the title and detail or mission text,
	 * and either decodes the stored icon or starts a download for it.
	 */
	public class ListAdapter extends ArrayAdapter<ITEM> {
		private Context mContext;
		private int mResource;
		private ArrayList<ITEM> mList;
		private LayoutInflater mInflater;

		public ListAdapter(Context context, int resource, ArrayList<ITEM> objects) {
			super(context, resource, objects);
			this.mContext = context;
			this.mResource = resource;
			this.mList = objects;
			this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ITEM mData = mList.get(position);
					
			View v = convertView;
			if (v == null)
				v = mInflater.inflate(mResource, null);
			
			if (mData != null) {
				ImageView mListImage = (ImageView) v.findViewById(R.id.listImage);
				TextView mStoreText = (TextView) v.findViewById(R.id.storeText);
				TextView mActionText = (TextView) v.findViewById(R.id.actionText);
				
				// Records which view the finished download should update, and tags the view with the
				// item it now shows. The drawable is cleared so a recycled row does not show the
				// previous icon.
				mData.iconView = mListImage;
				mListImage.setTag(mData);
				mListImage.setImageDrawable(null);
				
				if(mData.WHERE.equals(MAD)){
					
					// Each binding while image is still null starts another thread, so scrolling
					// back before a download finishes can fetch the same icon twice.
					if(mData.image == null){
						// An empty URL means no icon, so no thread starts.
						if(!mData.mad_iconurl.equals("")){
							ImageFileDownloader ifd = new ImageFileDownloader(mData.mad_iconurl, position);
							ifd.start();
						}
					}else{
						Bitmap bm = BitmapFactory.decodeByteArray(mData.image, 0, mData.image.length);
						Drawable drawable = new BitmapDrawable(bm);
						mListImage.setImageDrawable(drawable);
					}
					
					mStoreText.setText(mData.mad_title);
					mActionText.setText(mData.mad_detail);
					
				}else{
				
				if(mData.image == null){
					if(!mData.nas_icon.equals("")){
						ImageFileDownloader ifd = new ImageFileDownloader(mData.nas_icon, position);
						ifd.start();
					}
				}else{
					Bitmap bm = BitmapFactory.decodeByteArray(mData.image, 0, mData.image.length);
					Drawable drawable = new BitmapDrawable(bm);
					mListImage.setImageDrawable(drawable);
				}
				
				mStoreText.setText(mData.nas_title);
				mActionText.setText(mData.nas_mission);			
				}
			}
			return v;
		}
		
		public void setstoreSubInfo(String bp, TextView [] mStoreInfoSubImage) {
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mArray directly, the same list the adapter shows.
		ITEM temp = mArray.get(position);
		if(temp.WHERE.equals(MAD)){
			madJoinData(temp);
		}
		else{
			nasJoinData(temp);
		}
	}
	
	private void nasJoinData(ITEM temp) {
		// Only OnSuccess and OnError dismiss this dialog.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,getResources().getString(R.string.data_send_msg));

		// temp.idx is the ad's position in the full adList, because getNasData counts every ad,
		// including the ones it filters out.
		NASWall.joinAd(this, adList.get(temp.idx), new NASWall.OnJoinAdListener() {

			@Override
			public void OnSuccess(NASWallAdInfo adInfo, String url) {
				boolean isSuccess = false;
				try {
					// If the URL does not parse, the exception sets isSuccess to false and an
					// error toast is shown.
					Intent intent = Intent.parseUri(url, 0);
					if (intent != null) {
						startActivityTemp(intent);

						isSuccess = true;
					}
				} catch (Exception e) {
					isSuccess = false;
				}

				if (!isSuccess) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.string_nas_join_error), Toast.LENGTH_SHORT).show();
				}

				progressDialog.dismiss();
			}

			@Override
			public void OnComplete(NASWallAdInfo adInfo) {
				
			}

			@Override
			public void OnError(NASWallAdInfo adInfo, int errorCode) {
				String text;
				
				switch (errorCode) {
				case -10001:
					// 광고 참여가 종료됐거나 수정 되었습니다.
					text = mContext.getResources().getString(R.string.string_nas_ad_end);
					break;
				case -20001:
					// 이미 해당 광고에 참여하였습니다.
					text = mContext.getResources().getString(R.string.string_nas_joined_event);
					break;
				default:
					// 알 수 없는 오류
					text = mContext.getResources().getString(R.string.string_nas_join_error);
					break;
				}
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

				progressDialog.dismiss();
			}
		});
	}

	// Doubles single quotes so a value can sit inside a SQL string literal
	private String escapeSql(String value) {
		// "it's" becomes "it''s". Null is returned as null, which string concatenation in
		// madJoinData writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	private void madJoinData(ITEM temp) {
		// DateMaker supplies today and a limit date from 3600 * 24 * 7 = 604800 seconds, cut to
		// its first 8 characters. Rows for this package and rows whose temp1 is greater than that
		// limit are deleted. A fresh row with today's date is then inserted. Because the delete
		// runs first, this path leaves at most one row per package.
		DateMaker date = new DateMaker();
		String day = date.nowDate();
		DateMaker d_date = new DateMaker(day);
		String today = d_date.toDay();
		
		day = d_date.setLimitDate(Integer.toString(3600 * 24 * 7));
		day = day.substring(0, 8);
		
		String query = "delete from appInstall"
				+" where packagename = '" + escapeSql(temp.mad_pakage)
				+"' or temp1 > '"+day
				+"';";
		appInfo.localDB.updateDB_DATA(query);	
		
		query = "insert into appInstall(category,packagename,temp1,temp2) values ";
		query += "('"+escapeSql(temp.mad_category)+"','"+escapeSql(temp.mad_pakage)+"','"+today+"','"+"');";
		appInfo.localDB.updateDB_DATA(query);
		
		// The package name goes into a market URI for its store details page.
		Uri uri = Uri.parse("market://details?id=" + temp.mad_pakage);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	@Override
	protected void onResume() {
		// testMode false is passed to NASWall.init.
		boolean testMode = false; 
		NASWall.init(mContext, testMode);
		// Fetching on every resume rebuilds the list each time the activity returns to the
		// foreground.
		getNasData();
		super.onResume();
	}

	private void getNasData() {		
		NASWall.getAdList(this, appInfo.user_idx, new NASWall.OnAdListListener() {

			@Override
			public void OnSuccess(ArrayList<NASWallAdInfo> temp) {
				// A new list and adapter replace the old ones before the null check, so a null
				// result leaves an empty list.
				mArray = new ArrayList<ITEM>();
				mAdapter = new ListAdapter(mContext, R.layout.listitem_nas, mArray);
				mList.setAdapter(mAdapter);
					
				if(temp != null){
					adList = temp;
					
					int idx = -1;
					
					if(mMyApp != null) {
						int nSize = mMyApp.size();
						for(int i = 0; i < nSize; i ++){
							// This repeats the setMyApp filter, so an app installed since the
							// activity opened drops out on the next fetch.
							int category = Integer.valueOf(mMyApp.get(i).get(1)) & appInfo.user_myapp;
							if(category == 0 ){
								Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mMyApp.get(i).get(5));
								if(launchIntent == null) {
									ArrayList<String> temp1 = mMyApp.get(i);
									// Promoted apps are numbered 0, 1, 2… in the order added. The
									// number is also appended to the stored inner list itself, and
									// ITEM reads only indexes 0 to 6 of it.
									idx += 1;
									temp1.add(""+idx);
									mArray.add(new ITEM(temp1, MAD, idx));
								}
							}
						}
					}
					
					
					// The count restarts and rises for every ad, kept or not, so idx always equals
					// the ad's position in adList.
					idx = -1;
					for (NASWallAdInfo naswl : adList) {
						idx += 1;
						ArrayList<String> temp1 = new ArrayList<String>();
						temp1.add(naswl.getTitle());
						temp1.add(naswl.getIconUrl());
						temp1.add(naswl.getMissionText());
						temp1.add(naswl.getAdPrice());
						temp1.add(naswl.getRewardPrice() + "");
						temp1.add(naswl.getRewardUnit());
						temp1.add(""+idx);
						
						ITEM item = new ITEM(temp1, NAS, idx);
						// price is the raw reward text. A reward of 10 is kept and 6 is dropped; a
						// reward that is not a number throws here.
						int nas_price = Integer.valueOf(item.price);
						if(nas_price > 6){
							mArray.add(item);
						}
					}
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void OnError(int errorCode) {
			}
		});
	}
}
