/*
 * Checks that a certi the server does not know, which it answers with CERTI_FAIL, makes the game
 * screen do three things. It resets the stored and in-memory login, shows the certi error popup,
 * and, through that popup's button, finishes with FINISH_APP.
 */
package com.bririvan;

import static com.bririvan.game.GameDefine.MISSION3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bririvan.game.ActivityGame;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A reply with result 2 (an unknown certi) logs the player out. */
public class LogoutTest extends AppTest {

	@Test
	public void expiredLoginResetsTheStoredLoginAndOkClosesTheStack() throws Exception {
		APPInfo app = signIn("kim", "1234");
		app.localDB.setField("User", "usernick", "kim");
		app.localDB.setField("User", "userPw", "1234");
		app.user_mission = MISSION3;
		// The certi is replaced after signIn, so the server, which compares it with the one it
		// gave at login, rejects the game screen's requests.
		app.user_certi = "expired";
		ActivityGame game = Robolectric.buildActivity(ActivityGame.class).setup().get();
		waitFor(() -> game.getString(R.string.error_certi_error).equals(popupText()));
		assertEquals("X", app.user_nick);
		assertEquals("X", app.localDB.getfield("User", "usernick"));
		assertEquals("X", app.localDB.getfield("User", "userPw"));
		assertEquals("0", app.localDB.getfield("User", "certi"));

		// The latest dialog is the certi popup just checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.popupbaseCancelBtn).performClick();
		assertTrue(game.isFinishing());
		assertEquals(app.FINISH_APP, shadowOf(game).getResultCode());
	}
}
