/*
 * Builds the second mission screen, which has four slots: one app-install offer from the host's
 * own list (MAD) and three NASWall ad offers. start() inflates the layout into the activity's
 * frame, creates the UI-thread handler and asks the hosting ActivityGame for mission data.
 * setMyApp takes the MAD rows and requests the NAS list asynchronously. Whichever list arrives
 * second triggers startList, and setView then fills or locks the slots according to
 * appInfo.user_coin and user_myapp. Icon downloads run on worker threads and return their bytes
 * through the handler as REFRESH_DATA messages, so views are only touched on the UI thread.
 */
package com.bririvan.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;
import com.bririvan.util.DateMaker;
import com.nextapps.naswall.NASWall;
import com.nextapps.naswall.NASWallAdInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class ActivityGameMission2 implements GameDefine, View.OnClickListener
{
	private APPInfo appInfo;
	private Context mContext;
	private GAMEINFO mGameInfo;

	private LayoutInflater mInflater;
	private FrameLayout mLayout;
	private View mView;

	/**
	 * REFRESH_DATA carries a SetViewImage from an icon thread. CHECK_DATA calls checkInstall,
	 * whose body is empty.
	 */
	private final int REFRESH_DATA = 1001;
	private final int CHECK_DATA = 1002;
	private Handler handler = null;

	private LinearLayout mAppLayout1;
	private LinearLayout mAppLayout2;
	private LinearLayout mAppLayout3;
	private LinearLayout mAppLayout4;

	/**
	 * mArray holds the filtered NAS offers and is built once, on the first successful NAS
	 * response. mMyArray holds the MAD rows. startList needs both to be non-null.
	 */
	private ArrayList<ITEM> mArray;
	private ArrayList<ITEM> mMyArray;

	/**
	 * This is the full, unfiltered NAS list. ITEM.idx is a position in this list, so joinAd
	 * receives the original ad object rather than a filtered copy.
	 */
	private ArrayList<NASWallAdInfo> adList = null;

	private ITEM item1;
	private ITEM item2;
	private ITEM item3;
	private ITEM item4;

	private final String NAS = "nas";
	private final String MAD = "mad";

	//***************************
	// Constructor
	//***************************
	public ActivityGameMission2(GAMEINFO gameInfo, Context context)
	{
		mContext = context;
		mGameInfo = gameInfo;

		appInfo = APPInfo.getInstance(mContext);
	}

	//***************************
	// Game Start
	//***************************
	public void start()
	{
		mLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.layout);

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.activity_game_mission2, null);
		mLayout.removeAllViews();
		mLayout.addView(mView);

		// The handler is created here, on the UI thread. Every ImageFileDownloader posts to it, so
		// start must run before any download begins.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case REFRESH_DATA:
					setImage((SetViewImage)msg.obj);
					break;
				case CHECK_DATA:
					checkInstall();
					break;
				}
			}
		};

		// The cast requires mContext to be an ActivityGame; fetching the mission data is delegated
		// to it.
		getMission();

		dropout();
	}

	public void setImage(SetViewImage si)
	{
		if(si == null || si.image == null)
			return;

		Bitmap bm = BitmapFactory.decodeByteArray(si.image, 0, si.image.length);
		Drawable bd = new BitmapDrawable(bm);
		si.iconImage.setBackgroundDrawable(bd);

	}

	private void getMission()
	{
		((ActivityGame) mContext).getMission2();
	}

	private void dropout()
	{
		TextView dropout = (TextView) mView.findViewById(R.id.dropoutBtn);
		dropout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mContext, ActivitySetting.class);
				mContext.startActivity(i);
			}
		});
	}

	//***************************
	// Button Click
	//***************************
	@Override
	public void onClick(View v)
	{
		// Slot 1 always uses the item1 field. Slots 2 to 4 read their ITEM from the view tag,
		// because setView shifts the offers between slots according to user_coin. Every slot left
		// without a tag also has its listener removed.
		if (v.equals(mAppLayout1))
		{
			madJoinData(item1);
		}
		else if (v.equals(mAppLayout2))
		{
			nasJoinData((ITEM)v.getTag());
		}
		else if (v.equals(mAppLayout3))
		{
			nasJoinData((ITEM)v.getTag());
		}
		else if (v.equals(mAppLayout4))
		{
			nasJoinData((ITEM)v.getTag());
		}
	}

	private void mission2()
	{
		((ActivityGame) mContext).setMission2();
	}

	public void onResume()
	{

	}

	public void onDestroy()
	{

	}

	//***************************
	// APP ArrayList
	//***************************
	public void setMyApp(ArrayList<ArrayList<String>> data)
	{
		// When both parts are already done (user_myapp above 0 and user_coin at least 3), the
		// mission is reported complete and no list is loaded.
		if (checkInstall1())
			return;

		// The list is reset before the null check. Null data therefore leaves an empty mMyArray
		// and sends no NAS request.
		mMyArray = new ArrayList<ITEM>();
		if (data == null)
			return;

		int nSize = data.size();
		for (int i = 0; i < nSize; i++)
		{
			ArrayList<String> temp = data.get(i);
			// Each MAD row becomes an item whose idx is its row position.
			ITEM item = new ITEM(temp, MAD, i);
			mMyArray.add(item);
		}

		// 테스트 모드 끄기
		boolean mTestMode = false;
		// Initialisation runs on every setMyApp call, always before getAdList.
		NASWall.init(mContext, mTestMode);

		getNasData();

		// This covers a NAS list loaded by an earlier call. On the first pass mArray is still
		// null, and startList runs from the NAS callback instead.
		if (mArray == null || mMyArray == null)
			return;

		startList();

	}

	//***************************
	// NAS ArrayList
	//***************************
	private void getNasData()
	{
		NASWall.getAdList(mContext, appInfo.user_idx, new NASWall.OnAdListListener()
		{
			@Override
			public void OnSuccess(ArrayList<NASWallAdInfo> tempList)
			{
				if (tempList == null)
					return;

				// Only the first successful response builds mArray; later responses are ignored,
				// so adList stays the list that the idx values refer to.
				if (mArray == null)
				{
					mArray = new ArrayList<ITEM>();
					ArrayList<ITEM> mTemp = new ArrayList<ITEM>();

					adList = tempList;

					// idx counts every ad, filtered or not, so it stays the ad's position in
					// adList.
					int idx = -1;
					for (NASWallAdInfo adInfo : adList)
					{
						idx++;

						// The order here must match the indexes that ITEM's NAS branch reads.
						ArrayList<String> temp = new ArrayList<String>();
						temp.add(adInfo.getTitle()); // ap_name
						temp.add(adInfo.getIconUrl()); // ap_icon
						temp.add(adInfo.getMissionText()); // ap_mission
						temp.add(adInfo.getAdPrice()); // ap_free
						temp.add(adInfo.getRewardPrice() + ""); // ap_price
						temp.add(adInfo.getRewardUnit()); // ap_unit
						temp.add(idx + "");

						ITEM item = new ITEM(temp, NAS, idx);

						// An offer is kept only if its reward is above 60 and its title does not
						// contain "SKT". Type 11 ads go straight into mArray, type 12 ads are
						// appended after them, and other types are dropped. Example: type 12 with
						// reward 100, type 11 with 80, and type 11 with 50 give mArray = [the 80
						// ad, the 100 ad].
						if (Integer.valueOf(item.price) > 60 && adInfo.getAdType() == 11 && !item.nas_title.matches(".*SKT.*"))
							mArray.add(item);

						if (Integer.valueOf(item.price) > 60 && adInfo.getAdType() == 12 && !item.nas_title.matches(".*SKT.*"))
							mTemp.add(item);
					}

					int nSize = mTemp.size();
					for (int i = 0; i < nSize; i++)
						mArray.add(mTemp.get(i));

					// This runs only if the MAD list has already arrived; otherwise setMyApp
					// starts the list itself.
					if (mArray == null || mMyArray == null)
						return;

					startList();
				}
			}

			@Override
			public void OnError(int status)
			{
				Log.e("PJG", "OnError : " + status);
			}
		});
	}

	//***************************
	// ArrayList Info
	//***************************
	private void startList()
	{
		// If either list is too short, the host activity shows an error toast and closes. Three
		// NAS offers are needed because slots 2 to 4 each show one.
		if (mMyArray.size() == 0)
		{
			Toast.makeText(mContext, mContext.getString(R.string.activity_ad_error), Toast.LENGTH_LONG).show();
			((Activity) mContext).finish();
			return;
		}
		if (mArray.size() < 3)
		{
			Toast.makeText(mContext, mContext.getString(R.string.activity_ad_error), Toast.LENGTH_LONG).show();
			((Activity) mContext).finish();
			return;
		}

		// Only the first MAD item and the first three NAS offers are used.
		item1 = mMyArray.get(0);

		item2 = mArray.get(0);
		item3 = mArray.get(1);
		item4 = mArray.get(2);

		setView();
	}

	//***************************
	// View Setting
	//***************************
	private void setView()
	{
		if (item1 == null || item2 == null || item3 == null || item4 == null)
			return;

		mAppLayout1 = (LinearLayout) mView.findViewById(R.id.appLayout1);
		mAppLayout2 = (LinearLayout) mView.findViewById(R.id.appLayout2);
		mAppLayout3 = (LinearLayout) mView.findViewById(R.id.appLayout3);
		mAppLayout4 = (LinearLayout) mView.findViewById(R.id.appLayout4);

		mAppLayout1.setOnClickListener(this);
		mAppLayout2.setOnClickListener(this);
		mAppLayout3.setOnClickListener(this);
		mAppLayout4.setOnClickListener(this);

		TextView iconImage1 = (TextView) mView.findViewById(R.id.iconImage1);
		TextView iconImage2 = (TextView) mView.findViewById(R.id.iconImage2);
		TextView iconImage3 = (TextView) mView.findViewById(R.id.iconImage3);
		TextView iconImage4 = (TextView) mView.findViewById(R.id.iconImage4);

		TextView titleText1 = (TextView) mView.findViewById(R.id.titleText1);
		TextView titleText2 = (TextView) mView.findViewById(R.id.titleText2);
		TextView titleText3 = (TextView) mView.findViewById(R.id.titleText3);
		TextView titleText4 = (TextView) mView.findViewById(R.id.titleText4);

		TextView detailText1 = (TextView) mView.findViewById(R.id.detailText1);
		TextView detailText2 = (TextView) mView.findViewById(R.id.detailText2);
		TextView detailText3 = (TextView) mView.findViewById(R.id.detailText3);
		TextView detailText4 = (TextView) mView.findViewById(R.id.detailText4);

		// Slot 1 shows the finished state if the MAD package already has a launch intent (it is
		// installed) or user_myapp is at least 1. Otherwise it shows the offer and downloads its
		// icon.
		Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(item1.mad_pakage);
		if (launchIntent != null || appInfo.user_myapp >= 1)
		{
			mAppLayout1.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout1.setOnClickListener(null);

			titleText1.setText("");
			detailText1.setText("");
			iconImage1.setBackgroundDrawable(null);
		}
		else
		{
			titleText1.setText(item1.mad_title);
			detailText1.setText(item1.mad_detail);

			new ImageFileDownloader(item1.mad_iconurl, iconImage1).start();
		}

		// Each step of user_coin marks one more NAS slot finished and shifts the remaining offers
		// one slot right. At 1, item2 and item3 fill slots 3 and 4; at 2, item2 fills slot 4; from
		// 3 on, slots 2 to 4 are all finished.
		if (Integer.valueOf(appInfo.user_coin) == 1)
		{
			mAppLayout2.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout2.setOnClickListener(null);

			new ImageFileDownloader(item2.nas_icon, iconImage3).start();
			new ImageFileDownloader(item3.nas_icon, iconImage4).start();

			titleText3.setText(item2.nas_title);
			titleText4.setText(item3.nas_title);

			detailText3.setText(item2.nas_mission);
			detailText4.setText(item3.nas_mission);

			// These tags are what onClick passes to nasJoinData for slots 3 and 4.
			mAppLayout3.setTag(item2);
			mAppLayout4.setTag(item3);
		}
		else if (Integer.valueOf(appInfo.user_coin) == 2)
		{
			mAppLayout2.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout2.setOnClickListener(null);

			mAppLayout3.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout3.setOnClickListener(null);

			new ImageFileDownloader(item2.nas_icon, iconImage4).start();

			titleText4.setText(item2.nas_title);

			detailText4.setText(item2.nas_mission);

			mAppLayout4.setTag(item2);
		}
		else if (Integer.valueOf(appInfo.user_coin) >= 3)
		{
			mAppLayout2.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout2.setOnClickListener(null);

			mAppLayout3.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout3.setOnClickListener(null);

			mAppLayout4.setBackgroundResource(R.drawable.activity_game_mission2_install);
			mAppLayout4.setOnClickListener(null);
		}
		else if (Integer.valueOf(appInfo.user_coin) == 0)
		{
			new ImageFileDownloader(item2.nas_icon, iconImage2).start();
			new ImageFileDownloader(item3.nas_icon, iconImage3).start();
			new ImageFileDownloader(item4.nas_icon, iconImage4).start();

			titleText2.setText(item2.nas_title);
			titleText3.setText(item3.nas_title);
			titleText4.setText(item4.nas_title);

			detailText2.setText(item2.nas_mission);
			detailText3.setText(item3.nas_mission);
			detailText4.setText(item4.nas_mission);

			mAppLayout2.setTag(item2);
			mAppLayout3.setTag(item3);
			mAppLayout4.setTag(item4);
		}
	}

	//***************************
	// NAS Search Join
	//***************************
	private void nasJoinData(final ITEM temp)
	{
		// The dialog is dismissed on success and on most errors. Status -20001 returns before
		// either a toast or dismiss.
		final ProgressDialog progressDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.data_send_msg));

		// temp.idx is a position in adList, not in mArray.
		NASWall.joinAd(mContext, adList.get(temp.idx), new NASWall.OnJoinAdListener()
		{
			public void OnSuccess(NASWallAdInfo adInfo, String click_url)
			{
				boolean isSuccess = false;
				try
				{
					// click_url is parsed as an intent URI. After a launch the host activity
					// closes. A parse error or launch failure leaves isSuccess false and shows the
					// join-error toast.
					Intent intent = Intent.parseUri(click_url, 0);
					if (intent != null)
					{
						mContext.startActivity(intent);
						isSuccess = true;
						((Activity) mContext).finish();
					}
				}
				catch (Exception e)
				{
				}

				if (!isSuccess)
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.string_nas_join_error), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}

			public void OnError(NASWallAdInfo adInfo, int status)
			{
				String message = "";
				switch (status)
				{
				// -10001 gets the ad-ended message, -20001 is silent, and any other status gets
				// the generic join error.
				case -10001:
					message = mContext.getResources().getString(R.string.string_nas_ad_end);
					break;
				case -20001:
					return;
				default:
					message = mContext.getResources().getString(R.string.string_nas_join_error);
					break;
				}
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

			@Override
			public void OnComplete(NASWallAdInfo adInfo)
			{
				// Completion is shown with the ad's title followed by the completion text.
				Toast.makeText(mContext, adInfo.getTitle() + " 참여 완료 ", Toast.LENGTH_LONG).show();
			}
		});
	}

	//***************************
	// MAD Join
	//***************************
	private void madJoinData(ITEM temp)
	{
		// mDate2 keeps the first eight characters of the date that setLimitDate returns for
		// 3600*24*7 = 604800 seconds (one week).
		String mDate1 = new DateMaker().nowDate();

		DateMaker mDate = new DateMaker(mDate1);
		String nDate = mDate.toDay();
		String mDate2 = mDate.setLimitDate(Integer.toString(3600 * 24 * 7)).substring(0, 8);

		// This deletes any row for this package and every row whose temp1 compares greater than
		// mDate2 as a string. The insert below then leaves a single row for the package.
		String delete = "delete from appInstall where packagename = ";
		delete = delete + "'" + sqlEscape(temp.mad_pakage) + "' or ";
		delete = delete + "temp1 > '" + sqlEscape(mDate2) + "';";

		appInfo.localDB.updateDB_DATA(delete);

		String insert = "insert into appInstall(category,packagename,temp1,temp2) values ";

		// temp1 records today's date from toDay; temp2 is left empty.
		insert += "('" + sqlEscape(temp.mad_category) + "','" + sqlEscape(temp.mad_pakage) + "','" + sqlEscape(nDate) + "'," + "'');";

		appInfo.localDB.updateDB_DATA(insert);

		// The store listing opens, then the host activity closes.
		Uri uri = Uri.parse("market://details?id=" + temp.mad_pakage);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(it);

		((Activity) mContext).finish();
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String sqlEscape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	//***************************
	// Check Install
	//***************************
	private void checkInstall()
	{

	}

	/**
	 * Both conditions must hold; when they do, mission2 reports completion to the host.
	 */
	private boolean checkInstall1()
	{
		if (appInfo.user_myapp > 0 && Integer.valueOf(appInfo.user_coin) >= 3)
		{
			mission2();
			return true;
		}

		return false;
	}

	//***************************
	// 이미지 다운로드 및 스레드 생성
	//***************************
	public class ImageFileDownloader extends Thread
	{
		TextView iconImage;
		String imageURL;

		public ImageFileDownloader(String imageURL, TextView iconImage)
		{
			this.imageURL = imageURL;
			this.iconImage = iconImage;
		}

		/**
		 * Bytes are read one at a time through the buffered stream into a buffer that starts at 50
		 * bytes and grows. Any exception is logged and nothing is posted, so the icon stays blank.
		 */
		public void run()
		{
			InputStream is = null;
			BufferedInputStream bs = null;
			try
			{
				URL url = new URL(imageURL);
				URLConnection conn;

				conn = url.openConnection();

				is = conn.getInputStream();
				bs = new BufferedInputStream(is);

				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bs.read()) != -1)
				{
					baf.append((byte) current);
				}
				setImage(baf.toByteArray());
			}
			catch (Exception e)
			{
				Log.e("PJG", "Exception " + e);
			}
			finally
			{
				try
				{
					if (bs != null)
						bs.close();

					if (is != null)
						is.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			super.run();
		}

		/**
		 * Posting through the handler moves the view update onto the UI thread. handler must
		 * already have been set by start().
		 */
		public void setImage(byte[] image)
		{
			SetViewImage si = new SetViewImage(image, iconImage);

			Message msg = new Message();
			msg.obj = si;
			msg.what = REFRESH_DATA;
			handler.sendMessage(msg);
		}
	}

	/**
	 * An ITEM holds one offer from either source. WHERE records which group of fields the
	 * constructor filled, and price holds the reward (NAS) or cost (MAD) text.
	 */
	public class ITEM
	{
		ImageView iconView = null;
		byte[] image = null;

		String WHERE;
		int idx;
		String price;

		String nas_title;
		String nas_icon;
		String nas_mission;
		String nas_jewelry;
		String nas_unit;
		String nas_free;

		String mad_id;
		String mad_category;
		String mad_cost;
		String mad_title;
		String mad_iconurl;
		String mad_pakage;
		String mad_detail;

		String app_content;

		public ITEM(ArrayList<String> data, String where, int idx)
		{
			WHERE = where;
			this.idx = idx;

			// NAS data order is title, icon URL, mission text, ad price, reward, unit. price keeps
			// the reward text. nas_jewelry becomes "1" only when the reward parses as an integer,
			// and otherwise keeps the raw text.
			if (WHERE.equals(NAS))
			{
				try
				{
					nas_title = data.get(0);
					nas_icon = data.get(1);
					nas_mission = data.get(2);

					nas_free = data.get(3);

					nas_jewelry = data.get(4);
					nas_unit = data.get(5);

					price = nas_jewelry;

					// throws if the reward is not numeric
					Integer.valueOf(nas_jewelry);
					nas_jewelry = "1";
				}
				catch (Exception e)
				{
					// Filling stops at the first failing step. A short data list leaves the later
					// fields null, and a non-numeric reward leaves nas_jewelry as the raw text.
					Log.e("PJG", "Exception " + e);
				}
			}
			else if (WHERE.equals(MAD))
			{
				mad_id = data.get(0);
				mad_category = data.get(1);
				mad_cost = data.get(2);
				mad_title = data.get(3);
				mad_iconurl = data.get(4);
				mad_pakage = data.get(5);
				mad_detail = data.get(6);

				price = mad_cost;

				// The MAD branch has no try. A non-numeric cost throws out of the constructor, and
				// so out of setMyApp.
				nas_jewelry = Integer.valueOf(mad_cost) + "";
			}
		}
	}

	//***************************
	// SET VIEW Image
	//***************************	
	private class SetViewImage
	{
		/**
		 * Pairs the downloaded bytes with their target view so one message carries both to
		 * setImage.
		 */
		TextView iconImage;
		byte[] image;

		public SetViewImage(byte[] image, TextView iconImage)
		{
			this.image = image;
			this.iconImage = iconImage;
		}
	}
}
