/*
 * Checks that the meal calendar marks only the days of the shown month that have food records, and
 * that tapping a day returns it. The record helper saves one egg for a given day through the app's
 * own call. markedDays counts the filled circles drawn on a bitmap canvas. The second test guards
 * against two dates that read alike once month and day are run together.
 */
package com.calladex.nice.haohaoYingyang.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.wiki.Steps;
import com.calladex.engine.net.api.NetRequestUtil;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YingYangCalenderActivityTest {

	@Before
	public void setUp() {
		Steps.appStarted();
	}

	@Test
	public void daysWithMealsAreMarkedAndATappedDayComesBack() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		LocalDate today = LocalDate.now();
		LocalDate first = today.withDayOfMonth(1);
		// The 1st and today are in the shown month. The record a month back must not add a mark.
		record(first);
		record(today);
		record(today.minusMonths(1));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YingYangCalenderActivity.class)
				.putExtra("date", today.toString());
		YingYangCalenderActivity calendar = Robolectric.buildActivity(YingYangCalenderActivity.class, intent).setup().get();
		YingYangCalendarView month = calendar.findViewById(R.id.monthDateView);
		// When today is the 1st, both records fall on one day and one mark is expected.
		int marked = first.equals(today) ? 1 : 2;
		TestServer.waitFor(() -> markedDays(month) == marked);

		// This month is the last one that can be shown: the screen's own message.
		calendar.findViewById(R.id.iv_right).performClick();
		assertEquals(calendar.getString(R.string.future_dates_cant_recorded), ShadowToast.getTextOfLatestToast());

		// Tap the 1st (a Sunday-first grid, row 0).
		int column = first.getDayOfWeek().getValue() % 7;
		// Centre of the column: for a 700 px view and column 3, x = 100 * 3.5 = 350.
		float x = month.getWidth() / 7f * (column + 0.5f);
		// y = 2 is just below the top edge, inside row 0.
		float y = 2;
		long now = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Tapping a day sets RESULT_OK and puts the day back under "date" in ISO form.
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		assertEquals(first.toString(), shadowOf(calendar).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void aFebruaryRecordDoesNotMarkADecemberDay() {
		TestServer.signIn("2");
		LanguageUtil.setRecordInteger(1);
		// 11 February and 1 December both read "2023111" when month and day are run together.
		record(LocalDate.of(2023, 2, 11));
		record(LocalDate.of(2023, 12, 15));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YingYangCalenderActivity.class)
				.putExtra("date", "2023-12-01");
		YingYangCalenderActivity calendar = Robolectric.buildActivity(YingYangCalenderActivity.class, intent).setup().get();
		YingYangCalendarView month = calendar.findViewById(R.id.monthDateView);
		// The wait only ensures that drawing reflects the loaded records before the exact count is
		// checked.
		TestServer.waitFor(() -> markedDays(month) > 0);
		// Only the 15th.
		assertEquals(1, markedDays(month));
	}

	/** Records an egg for breakfast on that day, as the record screen does. */
	static void record(LocalDate day) {
		FoodCheckedListBean egg = new FoodCheckedListBean();
		egg.setFid("2");
		egg.setUnit_id("21");
		egg.setCount("1");
		egg.setLtype("1");
		// addFoodRecord takes no date, so the day is placed under this preference key before the
		// call.
		SharedPreferencesUtil.put("object2", "add_food_record_date", day.toString());
		// The one-element array lets the anonymous listener set a flag that the lambda can read.
		// onFail leaves it false, so the wait does not end on a failed save.
		boolean[] done = new boolean[1];
		FoodRecordCommonApi.getInstance().addFoodRecord("早餐", List.of(egg), false, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				done[0] = true;
			}

			@Override
			public void onFail(String error) {
			}
		});
		TestServer.waitFor(() -> done[0]);
	}

	/** The filled day circles: the days with records (the selected day gets a ring). */
	private static int markedDays(YingYangCalendarView month) {
		// The view is drawn onto a fresh bitmap each time, so the shadow canvas holds only this
		// pass's circles.
		Canvas canvas = new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888));
		month.draw(canvas);
		int count = 0;
		for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
			// Only FILL circles count. A selected day drawn with another paint style is left out.
			if (shadowOf(canvas).getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
				count++;
			}
		}
		return count;
	}
}
