/*
 * Checks the main screen: its text is two formatted strings joined by one space, the start button
 * opens the game, and back closes the app only on the second press, after a warning toast.
 */
package com.bririvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.bririvan.game.ActivityGame;
import com.bririvan.nyanko.c.ActivityMain;
import com.bririvan.nyanko.c.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main screen. */
public class ActivityMainTest extends AppTest {

	@Test
	public void showsTextAndStartsTheGame() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		String text = ((TextView) main.findViewById(R.id.textText)).getText().toString();
		// Each text string takes a title string as its format argument.
		assertEquals(main.getString(R.string.activity_main_text1, main.getString(R.string.activity_main_title)) + " "
				+ main.getString(R.string.activity_main_text2, main.getString(R.string.activity_main_title1)), text);

		main.findViewById(R.id.startBtn).performClick();
		assertEquals(ActivityGame.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceCloses() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The first press only shows the toast and leaves the screen open.
		main.onBackPressed();
		assertEquals(main.getString(R.string.msg_finish_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press, with no delay in between, finishes it.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
