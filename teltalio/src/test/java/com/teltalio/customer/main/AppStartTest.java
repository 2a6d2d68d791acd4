package com.teltalio.customer.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.App;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.MainController;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.speechmanager.SpeechManager;
import com.teltalio.stub.PlatformServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the README's start command runs this class alone): the stand-in server, then the app
 * as its launcher starts it, printing what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void start() throws Exception {
		PlatformServer server = TestEnv.startServer();
		try {
			// a fresh install shows the tab bar, built from MainController in tab order
			final MainActivity main = MainActivityTest.start(new Intent());
			print(main);
			RadioGroup bar = (RadioGroup) main.findViewById(R.id.main_radio);
			List<App> apps = MainController.getApps(main);
			assertEquals(4, bar.getChildCount());
			for (int i = 0; i < 4; i++) {
				assertEquals(apps.get(i).id, bar.getChildAt(i).getId());
				assertEquals(apps.get(i).name, ((TextView) bar.getChildAt(i)).getText().toString());
			}
			assertEquals(R.id.main_customer, bar.getCheckedRadioButtonId());
			// it fetches and saves the system config (PromotionType 1) ...
			TestEnv.waitFor(() -> BaseApplication.checkSaveSystemConfigIsToday()
					&& SpeechManager.getInstance(main).isReady());
			assertEquals(1, BaseApplication.PromotionType);
			// ... so the next start, with no user, sends to login
			MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertTrue(again.isFinishing());
			Intent next = shadowOf(again).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			print(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
		} finally {
			server.stop();
		}
	}

	/** Prints the screen's name and the texts (or hints) of its visible views. */
	static void print(Activity a) {
		List<String> texts = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("Start screen: " + a.getClass().getSimpleName() + " " + texts);
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (s != null && s.length() > 0)
				texts.add(s.toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}
}
