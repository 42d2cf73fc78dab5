/*
 * Plays each mission from ActivityGame against seeded accounts, one per mission state. Each test
 * checks what the screen shows, what it starts and the mission code the server ends with. day and
 * noons build mission 4's dates relative to today, so the seed fits any run date. Further tests
 * cover DateMaker on an already padded date, the complete screen's coupon states and the fail
 * screen's dropout button.
 */
package com.bririvan;

import static com.bririvan.game.GameDefine.MISSION2;
import static com.bririvan.game.GameDefine.MISSION3;
import static com.bririvan.game.GameDefine.MISSION4;
import static com.bririvan.game.GameDefine.MISSION5;
import static com.bririvan.game.GameDefine.MISSIONCOM;
import static com.bririvan.game.GameDefine.MISSIONFAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bririvan.game.ActivityGame;
import com.bririvan.game.ActivitySettingDropout;
import com.bririvan.nyanko.c.R;
import com.bririvan.savedlist.ActivitySavedNas;
import com.bririvan.util.APPInfo;
import com.bririvan.util.DateMaker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The missions played from ActivityGame. */
public class MissionTest extends AppTest {

	/**
	 * Today moved by fromToday days, as yyyyMMdd.
	 */
	private static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** Times of the days from first to last (days from today), at noon. */
	private static String noons(int first, int last) {
		StringBuilder times = new StringBuilder();
		for (int d = first; d <= last; d++)
			times.append(d == first ? "" : ",").append(day(d)).append("120000");
		return times.toString();
	}

	@Override
	protected String[] seed() {
		// m4 started two days ago, with recommends on both past days and saves through today.
		// m4done has a full seven days. m4miss lacks the save of two days ago. m10 and m10sent
		// differ only in their coupon's state, 0 and 1.
		return new String[] {
			"account|id=m1|pw=1234|nick=One|mission=1",
			"account|id=m3|pw=1234|nick=Three|mission=3|friends=2",
			"account|id=m3done|pw=1234|nick=Friends|mission=3|friends=3",
			"account|id=m4|pw=1234|nick=Four|mission=4|start=" + day(-2) + "|recommend=" + noons(-2, -1)
					+ "|saved=" + noons(-2, 0),
			"account|id=m4done|pw=1234|nick=Week|mission=4|start=" + day(-7) + "|recommend=" + noons(-7, -1)
					+ "|saved=" + noons(-7, -1) + "|cards=3917402586",
			"account|id=m4miss|pw=1234|nick=Missed|mission=4|start=" + day(-3) + "|recommend=" + noons(-3, -1)
					+ "|saved=" + day(-3) + "120000," + day(-1) + "120000",
			"account|id=m5|pw=1234|nick=Five|mission=5|cards=3917402586",
			"account|id=m10|pw=1234|nick=Ten|mission=10",
			"account|id=m10sent|pw=1234|nick=Sent|mission=10",
			"account|id=m100|pw=1234|nick=Fail|mission=100",
			"coupon|id=m10|title=Coffee coupon|state=0|date=20261231",
			"coupon|id=m10sent|title=Coffee coupon|state=1|date=20261231",
			"offer|id=7|category=1|cost=100|title=Offer|icon=|package=com.example.offer|detail=Install it",
		};
	}

	private ActivityGame play(String id) {
		signIn(id, "1234");
		// Nothing is waited for here; each test waits for the view it needs.
		return Robolectric.buildActivity(ActivityGame.class).setup().get();
	}

	private static String text(ActivityGame game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void mission1SendsAndOpensTheStorePage() throws Exception {
		ActivityGame game = play("m1");
		game.findViewById(R.id.sendBtn).performClick();
		Intent store = nextStarted(game);
		// Mission 1 opens the app's own store page and moves the account to mission 2, both on the
		// server and in APPInfo.
		assertEquals("market://details?id=com.bririvan.nyanko.c", store.getDataString());
		assertTrue(game.isFinishing());
		assertEquals(MISSION2, APPInfo.getInstance().user_mission);
		assertEquals(MISSION2, server.account("m1").get("mission"));
	}

	@Test
	public void mission3ShowsTheFriendsAndShares() throws Exception {
		ActivityGame game = play("m3");
		waitFor(() -> !text(game, R.id.friendText).isEmpty());
		// The count is the server's friends value, 2, placed before the label.
		assertEquals("2" + game.getString(R.string.string_friend_mission3), text(game, R.id.friendText));

		game.findViewById(R.id.sendBtn).performClick();
		Intent share = nextStarted(game);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("[" + game.getString(R.string.app_name) + "]\n\n" + game.getString(R.string.activity_main_mission3_1)
				+ "\n" + game.getString(R.string.activity_main_mission3_2, "Three") + "\n\n"
				+ game.getString(R.string.google_play_url) + "com.bririvan.nyanko.c", share.getStringExtra(Intent.EXTRA_TEXT));
		// Sharing does not move the mission; it stays at 3 on the server.
		assertEquals(MISSION3, server.account("m3").get("mission"));
	}

	@Test
	public void mission3WithThreeFriendsMovesToMission4() throws Exception {
		ActivityGame game = play("m3done");
		waitFor(() -> game.findViewById(R.id.dayText) != null);
		assertEquals(MISSION4, server.account("m3done").get("mission"));
		// The move sets start to today through update sub-command 4, so the first day shows as 1.
		assertEquals(day(0), server.account("m3done").get("start"));
		waitFor(() -> !text(game, R.id.dayText).isEmpty());
		assertEquals("1" + game.getString(R.string.string_mission4_day), text(game, R.id.dayText));
	}

	@Test
	public void mission4ShowsTodayAndItsInstallButtonOpensTheSavedList() throws Exception {
		ActivityGame game = play("m4");
		waitFor(() -> !text(game, R.id.dayText).isEmpty());
		// Started two days ago, today counts as day 3. Today's save is in the seed, so the saved
		// text shows done, while today's recommend is still pending.
		assertEquals("3" + game.getString(R.string.string_mission4_day), text(game, R.id.dayText));
		assertEquals(game.getString(R.string.string_mission4_saved_com), text(game, R.id.installText));
		assertEquals(game.getString(R.string.string_mission4_recommand_ing), text(game, R.id.friendText));

		Thread.sleep(300);
		game.findViewById(R.id.installBtn).performClick();
		Intent saved = nextStarted(game);
		assertEquals(ActivitySavedNas.class.getName(), saved.getComponent().getClassName());
		// The extra carries the offer's seven fields in the server's order: id, category, cost,
		// title, icon (empty in this seed), package and detail.
		assertEquals(list("7", "1", "100", "Offer", "", "com.example.offer", "Install it"),
				saved.getStringArrayListExtra(ActivitySavedNas.MYAPP));
	}

	@Test
	public void mission4WithTheWeekMetMovesToMission5() throws Exception {
		ActivityGame game = play("m4done");
		waitFor(() -> game.findViewById(R.id.card0) != null);
		// Recommends and saves on all seven days since start move the account to mission 5. The
		// card order comes back from sub-command 5 and is kept as user_mission5.
		assertEquals(MISSION5, server.account("m4done").get("mission"));
		assertEquals("3917402586", APPInfo.getInstance().user_mission5);
	}

	@Test
	public void mission4WithAMissedDayFails() throws Exception {
		ActivityGame game = play("m4miss");
		waitFor(() -> MISSIONFAIL.equals(server.account("m4miss").get("mission")));
		waitFor(() -> MISSIONFAIL.equals(APPInfo.getInstance().user_mission));
		// The fail screen is the one with dropoutBtn.
		assertNotNull(game.findViewById(R.id.dropoutBtn));
	}

	/** The card whose tag is the digit, in the order 3917402586. */
	private static int card(int digit) {
		// Example: card(1) is R.id.card0 + 2, since 1 sits at index 2 of 3917402586. This holds
		// only while card0 to card9 have consecutive ids.
		return R.id.card0 + "3917402586".indexOf('0' + digit);
	}

	@Test
	public void mission5CardsInOrderComplete() throws Exception {
		ActivityGame game = play("m5");
		// The tags are set once the order arrives from the server, so the taps wait for them.
		waitFor(() -> game.findViewById(R.id.card0).getTag() != null);
		for (int digit = 0; digit < 10; digit++)
			game.findViewById(card(digit)).performClick();
		// The last card tapped shows its face image.
		assertEquals(R.drawable.card9, shadowOf(game.findViewById(card(9)).getBackground()).getCreatedFromResId());
		waitFor(() -> MISSIONCOM.equals(server.account("m5").get("mission")));
		waitFor(() -> game.findViewById(R.id.textTitle) != null && !text(game, R.id.textTitle).isEmpty());
		// Completing makes the server add a coupon with state 0, so the complete screen shows the
		// same pending title as m10.
		assertEquals(game.getString(R.string.string_coupon_ing1), text(game, R.id.textTitle));
	}

	@Test
	public void mission5WrongCardFails() throws Exception {
		ActivityGame game = play("m5");
		waitFor(() -> game.findViewById(R.id.card0).getTag() != null);
		game.findViewById(card(0)).performClick();
		long tapped = System.currentTimeMillis();
		// 0 then 2 skips 1, so this is the wrong card.
		game.findViewById(card(2)).performClick();
		assertTrue("the tap holds the screen", System.currentTimeMillis() - tapped < 500);
		waitFor(() -> MISSIONFAIL.equals(server.account("m5").get("mission")));
		waitFor(() -> MISSIONFAIL.equals(APPInfo.getInstance().user_mission));
	}

	@Test
	public void paddedDateFieldsAreNotPaddedAgain() {
		// A date already fourteen digits long comes back unchanged.
		assertEquals("20260305010203", new DateMaker("20260305010203").getDate());
	}

	@Test
	public void completeScreenShowsTheCouponState() throws Exception {
		ActivityGame game = play("m10");
		waitFor(() -> !text(game, R.id.textTitle).isEmpty());
		assertEquals(game.getString(R.string.string_coupon_ing1), text(game, R.id.textTitle));

		Thread.sleep(300);
		ActivityGame sent = play("m10sent");
		waitFor(() -> !text(sent, R.id.textTitle).isEmpty());
		// Coupon state 0 shows the pending title; state 1 shows the coupon's own title.
		assertEquals("Coffee coupon", text(sent, R.id.textTitle));
	}

	@Test
	public void failScreenOpensTheDropout() throws Exception {
		ActivityGame game = play("m100");
		game.findViewById(R.id.dropoutBtn).performClick();
		assertEquals(ActivitySettingDropout.class.getName(), nextStarted(game).getComponent().getClassName());
	}
}
