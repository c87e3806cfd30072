package com.calladex.nice.background.bluetooth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZYBlutoothDateViewTest {

	@Test
	public void theDailyViewShowsTodaysReadingWithItsTip() {
		TestServer.signIn("0");
		long today = LocalDate.now().atTime(7, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
		long yesterday = today - 86400 - 20 * 60;
		final boolean[] saved = {false};
		DeviceInputApi.saveZyData("36.62-" + today + "-1-0-97.92-1;36.21-" + yesterday + "-1-0-97.18-2;",
				new AsyncTaskListener<TiwenSaveBean>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						saved[0] = true;
					}

					@Override
					public void onSuccess(TiwenSaveBean bean) {
					}

					@Override
					public void onFailure(FailureBean failure) {
					}
				});
		TestServer.waitFor(() -> saved[0]);

		// As the bound list opens it for the thermometer.
		ZYBlutoothDateView daily = Robolectric.buildActivity(ZYBlutoothDateView.class, new Intent(
				RuntimeEnvironment.getApplication(), ZYBlutoothDateView.class).putExtra("type", 0).putExtra("mac", "C8:FD:19:00:09:01"))
				.setup().get();
		TestServer.waitFor(() -> "36.62°C".contentEquals(((TextView) daily.findViewById(R.id.changewendu)).getText()));
		assertEquals("07:30", ((TextView) daily.findViewById(R.id.changetimes)).getText().toString());
		assertEquals("Normal", ((TextView) daily.findViewById(R.id.wendutitle)).getText().toString());
	}
}
