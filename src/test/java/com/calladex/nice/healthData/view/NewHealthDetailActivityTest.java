/*
 * Exercises the temperature detail screen end to end under Robolectric. It signs in, stores one
 * reading through NiceHealthDetailsActivityTest.addTemperature, and opens NewHealthDetailActivity
 * with that record's id. It then checks the shown value, the analysis and advice texts, the
 * measurement date and time, one related article, and sharing. The screen fills in asynchronously,
 * so each check first polls with TestServer.waitFor until the awaited view content is there.
 */
package com.calladex.nice.healthData.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.nice.NiceHealthDetailsActivityTest;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TemperatureUnit;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewHealthDetailActivityTest {

	@Test
	public void temperatureDetailShowsItsAnalysisAndOpensATip() {
		TestServer.signIn("0");
		String tid = NiceHealthDetailsActivityTest.addTemperature("37.35");
		NewHealthDetailActivity detail = Robolectric.buildActivity(NewHealthDetailActivity.class,
				NewHealthDetailActivity.getActivityIntent(RuntimeEnvironment.getApplication(), tid)).setup().get();
		TextView value = detail.findViewById(R.id.tv_circle_panel_temperature);
		// The value view starts empty and is filled after the record loads, so reading it earlier
		// would compare an empty string.
		TestServer.waitFor(() -> value.getText().length() > 0);
		// In Fahrenheit mode the stored Celsius value is converted: 37.35 × 9/5 + 32 = 67.23 + 32
		// = 99.23.
		assertEquals(TemperatureUnit.isC() ? "37.35" : "99.23", value.getText().toString());
		List<String> shown = TestServer.visibleTexts(detail);
		assertTrue(shown.toString(), shown.contains(detail.getString(R.string.tab_sign_analyse_text_base_high))
				&& shown.contains("医生建议") && shown.contains("孕前检查查什么"));
		// The measurement's own date and time (ctime in seconds)
		long at = TiWenHelper.getTemperatureByDate(LocalDate.now().toString()).getCtime() * 1000;
		// The date pattern follows the app language, and Locale.ENGLISH keeps month abbreviations
		// in English. The time line is the label text, one space, then HH:mm in the default
		// locale.
		assertTrue(shown.toString(), shown.contains(new SimpleDateFormat(LanguageUtil.isChinese() ? "yyyy/MM/dd" : "MMM dd, yyyy", Locale.ENGLISH).format(at))
				&& shown.contains(detail.getString(R.string.label_temperature_measure_time_prefix) + " " + new SimpleDateFormat("HH:mm").format(at)));
		// The no-network empty view must be absent, which shows the analysis came from a
		// successful load and not the fallback.
		assertFalse(shown.contains(detail.getString(R.string.ui_tv_empty_view_when_no_net)));

		detail.findViewById(R.id.tv_text_related_article_wiki1).performClick();
		Intent wiki = shadowOf(detail).getNextStartedActivity();
		// The first related-article link starts an activity whose "aid" extra must equal "101".
		assertEquals("101", wiki.getStringExtra("aid"));

		// The report, shared as a picture once it is drawn
		detail.findViewById(R.id.iv_share).performClick();
		// The share button opens a popup, and the latest popup window's content view is the share
		// card.
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		card.findViewById(R.id.ll_friend).performClick();
		TestServer.drawPopup(card);
		// Success is detected only through the latest toast text, so the test keeps polling until
		// that toast appears.
		TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
