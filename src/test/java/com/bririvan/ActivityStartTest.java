/*
 * Tests the start screen. A fresh install stores the server's address table and goes to login, and
 * a stored login goes to the main screen with the profile loaded. A wrong stored password resets
 * the login. No network, an emulator fingerprint or test-keys build, and an unreachable server
 * each show their own popup. AppTest points the app at the loopback server through the server.ip
 * and server.port properties before the first test.
 */
package com.bririvan;

import static com.bririvan.game.GameDefine.MISSION1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bririvan.login.ActivityLogin;
import com.bririvan.nyanko.c.ActivityMain;
import com.bririvan.nyanko.c.ActivityStart;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;
import com.bririvan.util.LocalDB;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** The start. */
public class ActivityStartTest extends AppTest {

	/**
	 * Writes a login as if left by an earlier run. It also clears the static appInfo held by
	 * ActivityStart, as AppTest's setup does, because getInstance has just been called here.
	 */
	private void storeLogin(String id, String pw) {
		APPInfo app = APPInfo.getInstance(RuntimeEnvironment.getApplication());
		app.localDB.setField("User", "usernick", id);
		app.localDB.setField("User", "userPw", pw);
		ActivityStart.appInfo = null;
	}

	@Test
	public void freshInstallStoresTheServerListAndOpensLogin() throws Exception {
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals(ActivityLogin.class.getName(), nextStarted(start).getComponent().getClassName());
		LocalDB db = APPInfo.getInstance().localDB;
		Cursor rows = db.getDB_TABLE("iptable");
		// The row holds what the server answers to command 12: its own loopback address and its
		// port.
		assertEquals("127.0.0.1", rows.getString(db.IPTABLE_INT_IP));
		assertEquals(server.getPort(), rows.getInt(db.IPTABLE_INT_PORT));
	}

	@Test
	public void storedLoginOpensMainWithTheProfile() throws Exception {
		storeLogin("kim", "1234");
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals(ActivityMain.class.getName(), nextStarted(start).getComponent().getClassName());
		// The nick comes from the server's profile (Kim), not from the id typed at login (kim).
		assertEquals("Kim", APPInfo.getInstance().user_nick);
		assertEquals(MISSION1, APPInfo.getInstance().user_mission);
	}

	@Test
	public void wrongStoredPasswordResetsTheLoginAndOpensLogin() throws Exception {
		storeLogin("kim", "nope");
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals(ActivityLogin.class.getName(), nextStarted(start).getComponent().getClassName());
		// A rejected stored login is overwritten with X in the local table, so the next start goes
		// to login again.
		assertEquals("X", APPInfo.getInstance().localDB.getfield("User", "usernick"));
	}

	@Test
	public void noNetworkShowsItsPopup() throws Exception {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Marks both mobile and wifi as disconnected, so no network type is left up.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		waitFor(() -> popupText() != null);
		assertEquals(start.getString(R.string.activity_start_network_error), popupText());
	}

	@Test
	public void emulatorOrRootedDeviceShowsTheCheckPopup() throws Exception {
		// An emulator-style build fingerprint is expected to trip the device check.
		ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
		ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals(start.getString(R.string.string_checkvm_error), popupText());

		// reset clears the fingerprint, so the second screen is flagged by the test-keys tag
		// alone.
		ShadowBuild.reset();
		ShadowBuild.setTags("test-keys");
		Robolectric.buildActivity(ActivityStart.class).setup();
		// The second screen is not kept. The latest dialog is now its popup, and start is used
		// only to look up the string.
		assertEquals(start.getString(R.string.string_checkvm_error), popupText());
	}

	@Test
	public void noServerShowsItsPopup() throws Exception {
		int port = server.getPort();
		// Closing the socket ends the server's accept loop, so the start screen's connection
		// fails.
		server.close();
		try {
			ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
			waitFor(() -> popupText() != null);
			assertEquals(start.getString(R.string.activity_start_server_error), popupText());
		} finally {
			// A new server on the same port is put back in the shared static field, because
			// AppTest makes a server only while that field is null and later tests reuse it.
			server = new GameServer(port);
		}
	}
}
