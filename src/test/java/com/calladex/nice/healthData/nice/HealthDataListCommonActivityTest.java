/*
 * Saves two temperatures through the app's change call, then opens the history list and checks its
 * order. It also deletes the newest entry with a long press and a confirmation, and waits for one
 * record to remain. records ignores String items, so only data rows are counted. saveTemperatures
 * is public and static for use by other tests.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.utils.TemperatureUnit;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthDataListCommonActivityTest {

	/** Saves temperatures (celsius at seconds) through the app's own call, as the entry screens do. */
	public static void saveTemperatures(String bbt) {
		// The one-element array lets the listener set a flag that the wait can read.
		final boolean[] done = {false};
		Map<String, String> map = new HashMap<String, String>();
		map.put("bbt", bbt);
		NiceHealthDataApi.getInstance().requestChangeDate(map, new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				done[0] = true;
			}

			@Override
			public void onFail(String error) {
				// A failed save throws with the error message, so it is not left to time out
				// silently.
				throw new AssertionError(error);
			}
		});
		TestServer.waitFor(() -> done[0]);
	}

	/**
	 * Counts the items that are not Strings. String items are left out of the count.
	 */
	private static int records(ListAdapter adapter) {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			n += adapter.getItem(i) instanceof String ? 0 : 1;
		}
		return n;
	}

	@Test
	public void historyListsRecordsAndDeletesOne() {
		TestServer.signIn("0");
		long now = System.currentTimeMillis() / 1000;
		// Two entries, each ending in ';'. The first field is the celsius value and the second the
		// time in seconds, one day (86400 s) apart. 97.61 and 98.24 are the values shown when the
		// unit is not celsius.
		saveTemperatures("36.45-" + (now - 86400) + "-1-1-97.61-1;36.80-" + now + "-1-1-98.24-2;");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthDataListCommonActivity.class);
		intent.putExtra("healthDataType", 101);
		HealthDataListCommonActivity activity = Robolectric.buildActivity(HealthDataListCommonActivity.class, intent).setup().get();
		ListView list = ((com.calladex.nice.view.pulltoloadview.PullToLoadView3) activity.findViewById(R.id.load_view)).getListview();
		TestServer.waitFor(() -> records(list.getAdapter()) == 2);
		// Newest first: the first record row is today's.
		int first = list.getAdapter().getItem(0) instanceof String ? 1 : 0;
		android.view.View row = list.getAdapter().getView(first, null, list);
		assertEquals(TemperatureUnit.isC() ? "36.80" : "98.24", ((android.widget.TextView) row.findViewById(R.id.tv_temperature)).getText().toString());

		// The list is measured and laid out by hand, so its child views exist and getChildAt can
		// return the row to long press.
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		list.getChildAt(first).performLongClick();
		// The positive button of the alert confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> records(list.getAdapter()) == 1);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
	}
}
