/*
 * Drives the login screen under Robolectric against the seeded account kim/1234. It covers a
 * correct login, the popups for a missing or wrong field, the skip when a login is already held,
 * and the join button. Each test builds its own ActivityLogin and reads the next started intent or
 * the popup message through AppTest's helpers.
 */
package com.bririvan;

import static com.bririvan.game.GameDefine.MISSION1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bririvan.login.ActivityJoinID;
import com.bririvan.login.ActivityLogin;
import com.bririvan.nyanko.c.ActivityMain;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in. */
public class ActivityLoginTest extends AppTest {

	private ActivityLogin login;

	/**
	 * Fills both fields and taps the button. login must be built first, since the views are looked
	 * up on it.
	 */
	private void logIn(String id, String pw) {
		((EditText) login.findViewById(R.id.idEdit)).setText(id);
		((EditText) login.findViewById(R.id.pwEdit)).setText(pw);
		login.findViewById(R.id.loginBtn).performClick();
	}

	@Test
	public void rightPasswordStoresTheProfileAndOpensMain() throws Exception {
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		logIn("kim", "1234");
		// nextStarted waits up to 5 s, so the server's reply on the app's own thread can arrive
		// before this check.
		assertEquals(ActivityMain.class.getName(), nextStarted(login).getComponent().getClassName());
		APPInfo app = APPInfo.getInstance();
		assertEquals("kim", app.localDB.getfield("User", "usernick"));
		assertEquals("1234", app.localDB.getfield("User", "userPw"));
		// The server makes a new random certi at each login, so the stored one is compared with
		// the account's latest value.
		assertEquals(server.account("kim").get("certi"), app.localDB.getfield("User", "certi"));
		assertEquals(server.account("kim").get("idx"), app.user_idx);
		assertEquals(MISSION1, app.user_mission);
		assertTrue(app.localDB.setField("User", "push", "X", "O"));
		assertEquals("O", app.localDB.getfield("User", "push"));
	}

	@Test
	public void missingFieldsAndAWrongPasswordShowTheirPopups() throws Exception {
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		logIn("", "1234");
		// An id of X gets the same popup as an empty one. X is also the nick the local table holds
		// while logged out, as the last check of this test expects.
		assertEquals(login.getString(R.string.error_login_findid), popupText());
		logIn("X", "1234");
		assertEquals(login.getString(R.string.error_login_findid), popupText());
		logIn("kim", "");
		assertEquals(login.getString(R.string.error_insert_pw), popupText());
		logIn("kim", "4321");
		// The first three popups are read at once, but this one is waited for, since only the
		// server's reply shows the password is wrong.
		waitFor(() -> login.getString(R.string.error_login_fail).equals(popupText()));
		assertEquals("X", APPInfo.getInstance().localDB.getfield("User", "usernick"));
	}

	@Test
	public void storedLoginSkipsTheScreen() throws Exception {
		// Logs in through the app's queries, then puts the nick and password on the shared
		// APPInfo, which the new screen is expected to find and pass straight on to the main
		// screen.
		APPInfo app = signIn("kim", "1234");
		app.user_nick = "kim";
		app.user_pw = "1234";
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		assertEquals(ActivityMain.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void joinButtonOpensJoin() throws Exception {
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.joinBtn).performClick();
		assertEquals(ActivityJoinID.class.getName(), nextStarted(login).getComponent().getClassName());
	}
}
