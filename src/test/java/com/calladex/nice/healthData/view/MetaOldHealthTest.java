package com.calladex.nice.healthData.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaOldHealthTest {

	/** Types a weight in the older add form and saves it; the form closes on the server's reply. */
	public static void addWeight(String weight) {
		MetaAddWeight add = Robolectric.buildActivity(MetaAddWeight.class).setup().get();
		((EditText) add.findViewById(R.id.addweight)).setText(weight);
		add.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(add::isFinishing);
	}

	@Test
	public void weightsAddedInTheOlderFormShowInTheDayDetail() {
		TestServer.signIn("2");
		addWeight("58.5");
		addWeight("60.2");

		Intent day = new Intent(RuntimeEnvironment.getApplication(), WeightMamaDetailActivity.class)
				.putExtra("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		WeightMamaDetailActivity detail = Robolectric.buildActivity(WeightMamaDetailActivity.class, day).setup().get();
		ListView rows = detail.findViewById(R.id.twlistview);
		TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		List<String> shown = TestServer.visibleTexts(detail);
		assertTrue(shown.toString(), shown.contains("58.5") && shown.contains("60.2"));
	}
}
