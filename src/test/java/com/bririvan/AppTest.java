package com.bririvan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bririvan.nyanko.c.ActivityStart;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;
import com.bririvan.util.TCPSendData;
import com.nextapps.naswall.NASWall;

import gameserver.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts with a fresh app and the game server stand-in on loopback, loaded with the
 * test's seed; the address setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static GameServer server;

	@Before
	public void freshApp() throws Exception {
		if (server == null) {
			server = new GameServer(0);
			System.setProperty("server.ip", "127.0.0.1");
			System.setProperty("server.port", "" + server.getPort());
		}
		server.load(Arrays.asList(seed()));
		ActivityStart.appInfo = null;
		NASWall.ADS.clear();
		NASWall.JOINED.clear();
		// the app drops a request begun within 300 ms of the one before
		Thread.sleep(300);
	}

	protected String[] seed() {
		return new String[] { "account|id=kim|pw=1234|nick=Kim" };
	}

	protected static ArrayList<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	/** Logs in through the app's own queries, as the start does, and loads the profile. */
	protected APPInfo signIn(String id, String pw) {
		APPInfo app = APPInfo.getInstance(RuntimeEnvironment.getApplication());
		TCPSendData send = new TCPSendData();
		send.setReceiveArray1Data(list(id, pw));
		ArrayList<String> ids = app.queryLOGIN.queryLogin(app.queryLOGIN.SUB_USER_LOGIN, send).getReceiveArray1Data();
		app.user_idx = ids.get(0);
		app.user_certi = ids.get(1);
		send = new TCPSendData();
		send.setReceiveArray1Data(list(app.user_idx, app.user_certi));
		app.setMyInfo(app.querySELECT.querySelect(app.querySELECT.SUB_MYINFO, send).getReceiveArray1Data());
		return app;
	}

	/** Runs the main looper and lets the app's threads work until done holds, for up to 5 s. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** The message of the popup on screen, or null. */
	protected static String popupText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.popupbaseMessageText) == null)
			return null;
		return ((TextView) dialog.findViewById(R.id.popupbaseMessageText)).getText().toString();
	}

	/** Waits for the activity to start the next screen and gives its intent. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
