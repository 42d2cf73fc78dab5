/*
 * Tests mission 2, where the game screen lays out one server offer and ads from the NASWall list,
 * and the reward sent when a recorded package is installed. play fills NASWall.ADS, signs in one
 * of the seeded mission 2 accounts and waits for the screen to settle. The coin accounts show how
 * far the installed image reaches, and the tap tests follow the offer and ad slots to the store
 * link they open.
 */
package com.bririvan;

import static com.bririvan.game.GameDefine.MISSION3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.bririvan.game.ActivityGame;
import com.bririvan.nyanko.c.PackageReceiver;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;
import com.nextapps.naswall.NASWall;
import com.nextapps.naswall.NASWallAdInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Mission 2, and the install reward. */
public class Mission2Test extends AppTest {

	/**
	 * The app's own icon as a file URI, so the offer and ads have an image that loads from disk.
	 */
	static final String ICON = new File("src/main/res/drawable/icon.png").toURI().toString();

	static NASWallAdInfo ad(String title, int reward, int type) {
		return new NASWallAdInfo(title, ICON, "Join " + title, "0", reward, "P", type, "market://details?id=ad." + title);
	}

	@Override
	protected String[] seed() {
		return new String[] {
			"account|id=m2|pw=1234|nick=Two|mission=2",
			"account|id=m2coin1|pw=1234|nick=Coin|mission=2|coin=1",
			"account|id=m2coin2|pw=1234|nick=Coins|mission=2|coin=2",
			"account|id=m2coin3|pw=1234|nick=Three|mission=2|coin=3",
			"account|id=m2done|pw=1234|nick=Done|mission=2|coin=3|myapp=1",
			"offer|id=7|category=1|cost=100|title=Offer|icon=" + ICON + "|package=com.example.offer|detail=Install it",
		};
	}

	private ActivityGame play(String id) throws Exception {
		// Of these five, the tests expect only A, B and Twelve on screen, in that order. Low, at a
		// reward of 60, and SKT deal are left out, while A at 61 stays. Twelve, of type 12, comes
		// after the type 11 ads though it is listed first.
		NASWall.ADS.addAll(Arrays.asList(ad("Twelve", 100, 12), ad("A", 61, 11), ad("Low", 60, 11),
				ad("SKT deal", 100, 11), ad("B", 80, 11)));
		signIn(id, "1234");
		ActivityGame game = Robolectric.buildActivity(ActivityGame.class).setup().get();
		// Any of three states ends the wait, since some accounts leave the mission 2 layout: the
		// screen finishes, or the screen no longer has titleText1.
		waitFor(() -> game.isFinishing() || game.findViewById(R.id.titleText1) == null || !text(game, R.id.titleText1).isEmpty());
		return game;
	}

	private static String text(ActivityGame game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static int background(ActivityGame game, int id) {
		// Gives the drawable resource a view's background was made from, which tells an installed
		// slot by its image.
		return shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void offersAndFilteredAdsAreLaidOutByCoin() throws Exception {
		ActivityGame game = play("m2");
		// The offer takes slot 1, and the ads fill slots 2 to 4.
		assertEquals("Offer", text(game, R.id.titleText1));
		assertEquals("Install it", text(game, R.id.detailText1));
		assertEquals(list("A", "B", "Twelve"), list(text(game, R.id.titleText2), text(game, R.id.titleText3),
				text(game, R.id.titleText4)));
		assertEquals("Join A", text(game, R.id.detailText2));
		waitFor(() -> game.findViewById(R.id.iconImage1).getBackground() instanceof BitmapDrawable
				&& game.findViewById(R.id.iconImage4).getBackground() instanceof BitmapDrawable);

		// The pause keeps the next sign-in clear of the request gap noted in AppTest.
		Thread.sleep(300);
		ActivityGame one = play("m2coin1");
		// With coin 1, slot 2 shows as installed and the ads move down one slot. A and B now sit
		// in slots 3 and 4, and Twelve is not shown.
		assertEquals(R.drawable.activity_game_mission2_install, background(one, R.id.appLayout2));
		assertEquals(list("A", "B"), list(text(one, R.id.titleText3), text(one, R.id.titleText4)));

		Thread.sleep(300);
		ActivityGame two = play("m2coin2");
		// With coin 2, the installed image reaches slot 3 and only A is left, in slot 4.
		assertEquals(R.drawable.activity_game_mission2_install, background(two, R.id.appLayout3));
		assertEquals("A", text(two, R.id.titleText4));

		Thread.sleep(300);
		ActivityGame three = play("m2coin3");
		assertEquals(R.drawable.activity_game_mission2_install, background(three, R.id.appLayout4));
		// With coin 3, the installed image reaches slot 4, and slot 2 takes no click: performClick
		// gives false when no listener is set.
		assertFalse(three.findViewById(R.id.appLayout2).performClick());
	}

	@Test
	public void offerSlotRecordsTheInstallAndOpensTheStore() throws Exception {
		ActivityGame game = play("m2");
		game.findViewById(R.id.appLayout1).performClick();
		assertEquals("market://details?id=com.example.offer", nextStarted(game).getDataString());
		assertTrue(game.isFinishing());
		// The local appInstall row for the package holds category 1 and the package name as its
		// second and third values.
		assertEquals(list("1", "com.example.offer"),
				APPInfo.getInstance().localDB.getDBFindByPackageName("com.example.offer").subList(1, 3));
	}

	@Test
	public void adSlotJoinsTheAdAndOpensItsClick() throws Exception {
		ActivityGame game = play("m2");
		game.findViewById(R.id.appLayout3).performClick();
		assertEquals("market://details?id=ad.B", nextStarted(game).getDataString());
		assertTrue(game.isFinishing());
		// The join is kept in NASWall.JOINED, which AppTest empties before each test.
		assertEquals("B", NASWall.JOINED.get(0).getTitle());
	}

	@Test
	public void tooFewAdsOrOffersCloseTheGame() throws Exception {
		// Only one ad of each type is given, and the list is emptied right after the screen is
		// built, so too few ads reach it and it closes with the ad error toast.
		NASWall.ADS.add(ad("C", 100, 11));
		NASWall.ADS.add(ad("D", 100, 12));
		signIn("m2", "1234");
		ActivityGame game = Robolectric.buildActivity(ActivityGame.class).setup().get();
		NASWall.ADS.clear();
		waitFor(game::isFinishing);
		assertEquals(game.getString(R.string.activity_ad_error), ShadowToast.getTextOfLatestToast());

		// Reloading without the offer line leaves the server with no offers, so this screen
		// finishes with slot 2 left empty.
		server.load(Arrays.asList("account|id=m2|pw=1234|nick=Two|mission=2"));
		Thread.sleep(300);
		ActivityGame none = play("m2");
		assertTrue(none.isFinishing());
		assertEquals("", text(none, R.id.titleText2));
	}

	@Test
	public void installedOfferWithThreeCoinsMovesToMission3() throws Exception {
		ActivityGame game = play("m2done");
		// m2done has coin 3 and myapp 1, so the screen moves on. friendText belongs to the mission
		// 3 layout, so its appearance shows the move has been made.
		waitFor(() -> game.findViewById(R.id.friendText) != null);
		assertEquals(MISSION3, server.account("m2done").get("mission"));
		assertEquals(MISSION3, APPInfo.getInstance().user_mission);
	}

	@Test
	public void installingARecordedOfferIsRewarded() throws Exception {
		APPInfo app = signIn("m2", "1234");
		// A recorded row with category 4, written straight into the app's appInstall table.
		app.localDB.mDb.execSQL("insert into appInstall(category,packagename,temp1,temp2) values (?,?,?,?);",
				new Object[] { "4", "com.example.offer", "20261215", "" });
		// A package with no recorded row sends nothing, so myapp and saved keep their seed values.
		added("com.example.unknown");
		assertEquals("0", server.account("m2").get("myapp"));
		assertEquals("", server.account("m2").get("saved"));

		added("com.example.offer");
		// The row is deleted once the reward is sent, which marks the end of the work.
		waitFor(() -> app.localDB.getDBFindByPackageName("com.example.offer") == null);
		// The server's command 32 adds the third argument, here the row's category 4, to myapp: 0
		// + 4 = 4. It also appends a yyyyMMddHHmmss time to saved, hence the check for 14 digits.
		assertEquals("4", server.account("m2").get("myapp"));
		assertEquals(4, app.user_myapp);
		assertTrue(server.account("m2").get("saved").matches("\\d{14}"));
	}

	/**
	 * Robolectric registers manifest receivers by their actions only, so it can't match an intent
	 * with data: the receiver that the manifest gives for the intent gets it here instead.
	 */
	private static void added(String packageName) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
		// Confirms the manifest routes this intent to PackageReceiver before calling it directly.
		assertEquals(PackageReceiver.class.getName(), receivers.get(0).activityInfo.name);
		new PackageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}
}
