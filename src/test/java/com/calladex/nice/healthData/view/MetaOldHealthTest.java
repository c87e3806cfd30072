package com.calladex.nice.healthData.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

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

	@Test
	public void babyDataAddedShowsOnTheOverviewAndOpensItsChart() {
		TestServer.signIn("3");
		addWeight("60.2");
		AddBabyDataActivity baby = Robolectric.buildActivity(AddBabyDataActivity.class).setup().get();
		((EditText) baby.findViewById(R.id.et_addweight)).setText("400");
		baby.findViewById(R.id.img_right).performClick();
		assertEquals("请输入正确的宝宝体重", ShadowToast.getTextOfLatestToast());
		((EditText) baby.findViewById(R.id.et_addweight)).setText("5.2");
		((EditText) baby.findViewById(R.id.et_addheight)).setText("58");
		baby.findViewById(R.id.img_right).performClick();
		TestServer.waitFor(baby::isFinishing);

		HealthDataActivity overview = Robolectric.buildActivity(HealthDataActivity.class).setup().get();
		TestServer.waitFor(() -> TestServer.visibleTexts(overview).contains("5.2"));
		List<String> shown = TestServer.visibleTexts(overview);
		assertTrue(shown.toString(), shown.contains("60.2") && shown.contains("58.0"));
		overview.findViewById(R.id.health_data_weight_baby).performClick();
		assertEquals(MetaWeightBabyActivity.class.getName(),
				shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
	}
}
