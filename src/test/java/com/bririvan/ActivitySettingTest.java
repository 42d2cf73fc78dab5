/*
 * Tests the settings screen's leave path. The dropout button opens ActivitySettingDropout, whose
 * ok removes the account on the server and resets the stored and in-memory login to X, 0 and 0. It
 * then shows a toast and finishes with FINISH_APP, which the settings screen passes up in turn.
 * The second test checks that the cancel and send buttons each finish their screen.
 */
package com.bririvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bririvan.game.ActivitySetting;
import com.bririvan.game.ActivitySettingDropout;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings and leaving. */
public class ActivitySettingTest extends AppTest {

	@Test
	public void leavingRemovesTheAccountResetsTheLoginAndClosesTheStack() throws Exception {
		APPInfo app = signIn("kim", "1234");
		// The stored login is filled first, so the test can see the dropout reset it.
		app.localDB.setField("User", "usernick", "kim");
		app.localDB.setField("User", "userPw", "1234");
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.dropoutBtn).performClick();
		Intent next = nextStarted(setting);
		assertEquals(ActivitySettingDropout.class.getName(), next.getComponent().getClassName());

		// Built with the intent the settings screen started, as the system would.
		ActivitySettingDropout dropout = Robolectric.buildActivity(ActivitySettingDropout.class, next).setup().get();
		dropout.findViewById(R.id.okBtn).performClick();
		// The removal goes through the server on another thread, so the test waits for the screen
		// to finish rather than checking at once.
		waitFor(dropout::isFinishing);
		assertNull(server.account("kim"));
		assertEquals("X", app.user_nick);
		assertEquals("0", app.user_idx);
		assertEquals("X", app.localDB.getfield("User", "usernick"));
		assertEquals("X", app.localDB.getfield("User", "userPw"));
		assertEquals("0", app.localDB.getfield("User", "certi"));
		assertEquals(dropout.getString(R.string.string_setting_dropout_com), ShadowToast.getTextOfLatestToast());
		assertEquals(app.FINISH_APP, shadowOf(dropout).getResultCode());

		// the result unwinds each parent in turn
		shadowOf(setting).receiveResult(next, app.FINISH_APP, null);
		assertTrue(setting.isFinishing());
		assertEquals(app.FINISH_APP, shadowOf(setting).getResultCode());
	}

	@Test
	public void cancelAndBackCloseTheirScreen() {
		ActivitySettingDropout dropout = Robolectric.buildActivity(ActivitySettingDropout.class).setup().get();
		dropout.findViewById(R.id.cancelBtn).performClick();
		assertTrue(dropout.isFinishing());
		ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		setting.findViewById(R.id.sendBtn).performClick();
		assertTrue(setting.isFinishing());
	}
}
