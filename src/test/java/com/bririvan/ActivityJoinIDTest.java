/*
 * Robolectric tests of the join screen against the loopback GameServer: a valid join, an id
 * already taken, the local field checks, and the terms screen. fill types the four fields and
 * presses OK. Results are read from the server's account store, the local User table, the popup
 * text and the next started activity. A join is accepted only after the terms toggle has been
 * clicked.
 */
package com.bririvan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.bririvan.login.ActivityJoinID;
import com.bririvan.login.ActivityLogin;
import com.bririvan.login.ActivityTerms;
import com.bririvan.nyanko.c.ActivityMain;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Join, with terms. */
public class ActivityJoinIDTest extends AppTest {

	/**
	 * Set by each test before fill reads its views.
	 */
	private ActivityJoinID join;

	private void fill(String id, String nick, String pw, String confirm) {
		((EditText) join.findViewById(R.id.idEdit1)).setText(id);
		((EditText) join.findViewById(R.id.userNickEdit)).setText(nick);
		((EditText) join.findViewById(R.id.passwordEdit)).setText(pw);
		((EditText) join.findViewById(R.id.confirmEdit)).setText(confirm);
		// Local check failures show their popup at once, without waiting; only a join that passes
		// them reaches the server, which is why those tests use waitFor.
		join.findViewById(R.id.okBtn).performClick();
	}

	@Test
	public void goodJoinStoresTheAccountAndLoginGoesOnToMain() throws Exception {
		// Login is built first so that resuming it after the join has stored the account shows it
		// moving on to main.
		ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class).setup();
		join = Robolectric.buildActivity(ActivityJoinID.class).setup().get();
		// Without this toggle the join fails with the terms error, as the last row of
		// fieldsAreCheckedInOrder shows.
		join.findViewById(R.id.termsText).performClick();
		fill("lee", "Lee", "abcd", "abcd");
		waitFor(join::isFinishing);
		assertEquals("Lee", server.account("lee").get("nick"));
		// The local nick field holds the id typed, not the nick.
		assertEquals("lee", APPInfo.getInstance().localDB.getfield("User", "usernick"));
		assertEquals(server.account("lee").get("certi"), APPInfo.getInstance().localDB.getfield("User", "certi"));

		login.pause().resume();
		assertEquals(ActivityMain.class.getName(), nextStarted(login.get()).getComponent().getClassName());
	}

	@Test
	public void takenIdShowsTheServersMessage() throws Exception {
		join = Robolectric.buildActivity(ActivityJoinID.class).setup().get();
		join.findViewById(R.id.termsText).performClick();
		// The seed already holds an account with this id, so the server refuses the join.
		fill("kim", "Someone", "abcd", "abcd");
		waitFor(() -> popupText() != null);
		assertEquals("The ID kim is taken.", popupText());
		assertFalse(join.isFinishing());
		assertEquals("X", APPInfo.getInstance().localDB.getfield("User", "usernick"));
	}

	@Test
	public void fieldsAreCheckedInOrder() {
		join = Robolectric.buildActivity(ActivityJoinID.class).setup().get();
		// Each row is id, nick, password, confirm and the name of the expected string. The rows
		// show the order of the checks: password, then its length (abc fails, abcd passes), then
		// confirm, then nick against id, then the id itself, and terms last, since this test never
		// clicks the toggle.
		String[][] cases = {
			{ "lee", "Lee", "", "", "error_insert_pw" },
			{ "lee", "Lee", "abc", "abc", "error_pw_length" },
			{ "lee", "Lee", "abcd", "abce", "error_insert_newpw2" },
			{ "lee", "lee", "abcd", "abcd", "error_nick_error2" },
			{ "", "Lee", "abcd", "abcd", "error_nick_error" },
			{ "X", "Lee", "abcd", "abcd", "error_nick_error" },
			{ "le/e", "Lee", "abcd", "abcd", "error_nick_error1" },
			{ "le\\e", "Lee", "abcd", "abcd", "error_nick_error1" },
			{ "le'e", "Lee", "abcd", "abcd", "error_nick_error1" },
			{ "lee", "Lee", "abcd", "abcd", "error_insert_terms" },
		};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3]);
			// The message is looked up by resource name, so the table can list names instead of
			// ids.
			int message = join.getResources().getIdentifier(c[4], "string", join.getPackageName());
			assertEquals(c[0] + "/" + c[2], join.getString(message), popupText());
		}
		// No row got past the local checks.
		assertEquals(null, server.account("lee"));
	}

	@Test
	public void termsToggleOpensTheTermsWithBothTexts() throws Exception {
		join = Robolectric.buildActivity(ActivityJoinID.class).setup().get();
		join.findViewById(R.id.termsText).performClick();
		assertEquals(ActivityTerms.class.getName(), nextStarted(join).getComponent().getClassName());
		ActivityTerms terms = Robolectric.buildActivity(ActivityTerms.class).setup().get();
		String text = ((TextView) terms.findViewById(R.id.Terms)).getText().toString();
		// The two sections are joined by a blank line.
		assertTrue(text, text.startsWith("Service terms") && text.contains("\n\nPrivacy terms"));
		terms.findViewById(R.id.okBtn).performClick();
		assertTrue(terms.isFinishing());
	}
}
