package com.bririvan;

import com.bririvan.nyanko.c.ActivityStart;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts with a fresh app: no shared APPInfo from an earlier test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshApp() {
		ActivityStart.appInfo = null;
	}
}
