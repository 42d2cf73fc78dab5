package com.bririvan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvan.nyanko.c.ActivityStart;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, not a test: runs the game server stand-in with a seed file, launches ActivityStart
 * under Robolectric and prints what the app reached.
 * mvn -B -q test -Dtest=StartApp [-Dseed=stubs/seed.txt]
 */
public class StartApp extends AppTest {

	@Override
	protected String[] seed() {
		try {
			// The path is relative to the working directory, and a read error is rethrown
			// unchecked because seed() declares no checked exceptions.
			return Files.readAllLines(Paths.get(System.getProperty("seed", "stubs/seed.txt"))).toArray(new String[0]);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void start() throws Exception {
		System.out.println("game server stand-in on 127.0.0.1:" + server.getPort());
		Activity top = Robolectric.buildActivity(ActivityStart.class).setup().get();
		// The lambda can capture only effectively final locals, so the started intent comes out
		// through a one-slot array, and start holds the first activity because top is reassigned
		// below.
		final Intent[] next = new Intent[1];
		final Activity start = top;
		// The popup is checked first, so a popup ends the wait without taking the next started
		// intent off Robolectric's queue.
		waitFor(() -> popupText() != null || (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		if (next[0] != null)
			top = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		System.out.println("activity on top: " + top.getClass().getName());
		print(top.getWindow().getDecorView());
		if (popupText() != null)
			System.out.println("popup: " + popupText());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty text prints its hint in brackets instead, or "[null]" when the view has no
			// hint.
			System.out.println("  text: " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
