/*
 * Saves a weight through NiceHealthDataApi, opens HealthDataDetailActivity for it through a
 * DetailIntentBean, and checks the value and unit shown. It then deletes the record through the
 * settings popup and its confirm dialog. The deleted tid must come back in the result intent once
 * the screen finishes.
 */
package com.calladex.nice.healthData.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.healthData.model.NiceHealthDataApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthDataDetailActivityTest {

	@Test
	public void weightRecordDetailShowsAndDeletes() throws Exception {
		TestServer.signIn("0");
		// A one-element array lets the anonymous listener hand the tid from the JSON reply back to
		// the polling lambda.
		final String[] tid = {null};
		Map<String, String> map = new HashMap<String, String>();
		// ctime is the current time in whole seconds.
		map.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		map.put("weight", "56.4");
		NiceHealthDataApi.getInstance().saveWeight(new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
				try {
					tid[0] = new JSONObject(result).getString("tid");
				} catch (Exception e) {
					// Any parse failure or onFail ends the test with an AssertionError instead of
					// leaving the poll waiting.
					throw new AssertionError(e);
				}
			}

			@Override
			public void onFail(String error) {
				throw new AssertionError(error);
			}
		}, map);
		TestServer.waitFor(() -> tid[0] != null);

		DetailIntentBean bean = new DetailIntentBean();
		// Type 102 shows the record as a weight; the screen then loads it by tid, with online set
		// to true.
		bean.setType(102);
		bean.setTid(tid[0]);
		bean.setOnline(true);
		Activity detail = Robolectric.buildActivity(HealthDataDetailActivity.class,
				HealthDataDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();
		TextView value = (TextView) detail.findViewById(R.id.tv_temperature);
		// The value arrives asynchronously, so the test polls until it shows.
		TestServer.waitFor(() -> "56.4".equals(value.getText().toString()));
		assertEquals("kg", ((TextView) detail.findViewById(R.id.tv_unit)).getText().toString());

		detail.findViewById(R.id.iv_setting).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.rl_delete).performClick();
		// The delete entry asks for confirmation, and the positive button carries out the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(detail::isFinishing);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// The result extra is keyed "detele_id" as spelled there and carries the deleted record's
		// tid.
		assertEquals(tid[0], shadowOf(detail).getResultIntent().getStringExtra("detele_id"));
	}
}
