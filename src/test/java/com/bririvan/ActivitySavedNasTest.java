/*
 * Robolectric tests of the saved list screen, which takes a flat string list of offers as its
 * MYAPP extra and also lists NASWall ads. open seeds three ads, signs in, marks one offer's
 * package as installed, and waits until the list holds more than its footer row. rows reads the
 * store text of every row but the last, which is the footer. The tests cover which rows appear,
 * icon loading into recycled rows, clicks on offer and ad rows, and the footer.
 */
package com.bririvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.nyanko.c.R;
import com.bririvan.savedlist.ActivitySavedNas;
import com.bririvan.util.APPInfo;
import com.nextapps.naswall.NASWall;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The saved list. */
public class ActivitySavedNasTest extends AppTest {

	private ActivityController<ActivitySavedNas> controller;
	private ActivitySavedNas saved;
	private ListView list;

	private void open() throws Exception {
		// Rewards are 7, 6 and 8; only Seven and Eight get listed, so the ad worth 6 is dropped.
		NASWall.ADS.addAll(Arrays.asList(Mission2Test.ad("Seven", 7, 11), Mission2Test.ad("Six", 6, 11),
				Mission2Test.ad("Eight", 8, 12)));
		APPInfo app = signIn("kim", "1234");
		app.user_myapp = 2;
		installed("com.example.c");
		// Each offer takes seven strings in turn, the last four being title, icon (left empty),
		// package and detail. With user_myapp at 2 and the third package installed, only the first
		// offer is listed.
		ArrayList<String> offers = list("1", "1", "10", "Offer A", "", "com.example.a", "Do A",
				"2", "2", "10", "Offer B", "", "com.example.b", "Do B",
				"3", "4", "10", "Offer C", "", "com.example.c", "Do C");
		controller = Robolectric.buildActivity(ActivitySavedNas.class,
				new Intent().putStringArrayListExtra(ActivitySavedNas.MYAPP, offers)).setup();
		saved = controller.get();
		list = (ListView) saved.findViewById(R.id.list);
		// A count above one means a row besides the footer has loaded.
		waitFor(() -> list.getAdapter().getCount() > 1);
	}

	private static void installed(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		// A launcher activity registered for the package makes the package manager report it as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
	}

	private ArrayList<String> rows() {
		ArrayList<String> titles = new ArrayList<String>();
		// Stops one row short so the footer is left out.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.storeText)).getText().toString());
		return titles;
	}

	@Test
	public void listsOpenOffersThenAdsAboveSix() throws Exception {
		open();
		assertEquals(list("Offer A", "Seven", "Eight"), rows());
	}

	@Test
	public void aRecycledRowKeepsItsOwnIcon() throws Exception {
		open();
		list.setVisibility(View.GONE);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The view built for row 1 is reused for row 0, whose offer has no icon. After the loads
		// finish, the reused view must stay empty, so row 1's icon must not land in it, while a
		// fresh row 1 view does show its icon.
		View row = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(0, row, list);
		// Gives the icon loader real time to finish before the looper runs what it posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.listImage)).getDrawable());
		assertNull(((ImageView) row.findViewById(R.id.listImage)).getDrawable());
	}

	@Test
	public void offerRowRecordsTheInstallAndOpensTheStore() throws Exception {
		open();
		// Row 0 is the first offer, so its package's store page opens and the click is recorded
		// locally.
		shadowOf(list).performItemClick(0);
		assertEquals("market://details?id=com.example.a", nextStarted(saved).getDataString());
		assertEquals("1", APPInfo.getInstance().localDB.getDBFindByPackageName("com.example.a").get(1));
	}

	@Test
	public void adRowJoinsAndAdErrorsShowTheirToasts() throws Exception {
		open();
		shadowOf(list).performItemClick(1);
		assertEquals("market://details?id=ad.Seven", nextStarted(saved).getDataString());

		// A second click on the ad it has already joined shows the joined toast instead.
		shadowOf(list).performItemClick(1);
		waitFor(() -> saved.getString(R.string.string_nas_joined_event).equals(ShadowToast.getTextOfLatestToast()));

		// With no ads left, a click on the next ad row is reported as ended.
		NASWall.ADS.clear();
		shadowOf(list).performItemClick(2);
		waitFor(() -> saved.getString(R.string.string_nas_ad_end).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void footerOpensTheAdsCustomerService() throws Exception {
		open();
		// The last row is the footer.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(NASWall.ACTION_CS, nextStarted(saved).getAction());
	}
}
