/*
 * Switches the app language on the language screen and checks the effect on screens opened
 * afterwards. Each choice is stored as a record integer, and a fresh settings screen shows its
 * title in that language. A home screen is built first because picking a language starts the home
 * screen again, and that start is checked.
 */
package com.calladex.nice.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.LocaleList;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.LanguageUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {

	@Test
	public void chosenLanguageShowsOnTheScreens() {
		TestServer.signIn("0");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
		assertTrue(TestServer.visibleTexts(language).containsAll(Arrays.asList("Follow system", "中文", "English")));

		language.findViewById(R.id.rl_chinese).performClick();
		assertEquals(View.VISIBLE, language.findViewById(R.id.iv_chinese_right).getVisibility());
		// Chinese is stored as 1; following the system is stored as 0, as the second case shows.
		assertEquals(1, LanguageUtil.getRecordInteger());
		// The new home start is read through the home screen's shadow.
		assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		MetaMeSettings zh = Robolectric.buildActivity(MetaMeSettings.class).setup().get();
		assertEquals("设置", ((TextView) zh.findViewById(R.id.title)).getText().toString());

		language.findViewById(R.id.rl_english).performClick();
		assertEquals(View.VISIBLE, language.findViewById(R.id.iv_english_right).getVisibility());
		// Only the chosen row shows its check mark.
		assertEquals(View.GONE, language.findViewById(R.id.iv_chinese_right).getVisibility());
		MetaMeSettings en = Robolectric.buildActivity(MetaMeSettings.class).setup().get();
		assertEquals("Settings", ((TextView) en.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void followingTheSystemTakesItsFirstLanguage() {
		// Saves the default locale list here and restores it in finally, so later tests see the
		// usual system languages.
		LocaleList system = LocaleList.getDefault();
		// The phone lists Chinese first and English second.
		LocaleList.setDefault(new LocaleList(Locale.CHINA, Locale.ENGLISH));
		try {
			TestServer.signIn("0");
			Robolectric.buildActivity(HomeActivity.class).setup();
			ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
			language.findViewById(R.id.rl_english).performClick();
			language.findViewById(R.id.rl_follow_system).performClick();
			assertEquals(0, LanguageUtil.getRecordInteger());
			MetaMeSettings settings = Robolectric.buildActivity(MetaMeSettings.class).setup().get();
			// Following the system takes the first listed language, Chinese, even after English
			// was picked.
			assertEquals("设置", ((TextView) settings.findViewById(R.id.title)).getText().toString());
		} finally {
			LocaleList.setDefault(system);
		}
	}
}
