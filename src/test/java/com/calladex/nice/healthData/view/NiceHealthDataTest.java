/*
 * Tests the health data tab and the weight pull syncs under Robolectric. The first test seeds two
 * weight records, opens HomeActivity, and switches to the data tab. It then renders every list
 * item and flattens it with collect into visible texts to check the cards' order and contents. The
 * second test seeds one unsynced fetal, weight and baby weight record each, and checks that each
 * pull clears only its own kind.
 */
package com.calladex.nice.healthData.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.greendao.DataSyncHelper;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.home.view.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NiceHealthDataTest {

	@Test
	public void dataTabShowsCardsFromLocalRecords() {
		TestServer.signIn("0");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The helpers take timestamps in seconds, so the records below sit 86400 s (one day) and
		// 3600 s (one hour) back. That makes 56.4 the newest weight.
		long now = System.currentTimeMillis() / 1000;
		WeightHelper.setWeight(now - 86400, 55.0f, 1, 1);
		WeightHelper.setWeight(now - 3600, 56.4f, 1, 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// idleFor advances the main looper clock by two seconds and runs the delayed tasks posted
		// during setup. The tab click below gets the same treatment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home.findViewById(R.id.home_wiki).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		ListView cards = (ListView) home.findViewById(R.id.list_view);
		List<String> texts = new ArrayList<String>();
		// Each item is built through the adapter with a null convertView, so every card is
		// rendered even if the ListView has not attached it as a child.
		for (int i = 0; i < cards.getAdapter().getCount(); i++) {
			collect(cards.getAdapter().getView(i, null, cards), texts);
		}
		// Before pregnancy: temperature (none yet), then weight with the newest record.
		assertTrue(texts.toString(), texts.indexOf(home.getString(R.string.bbt_title)) < texts.indexOf("56.4"));
		// The temperature card, having no record, must show the no-measurement text somewhere
		// among the cards.
		assertTrue(texts.toString(), texts.contains(home.getString(R.string.no_measure)));
	}

	@Test
	public void weightPullsClearOnlyTheirOwnUnsyncedRecords() {
		TestServer.signIn("2");
		long now = System.currentTimeMillis() / 1000;
		FetalHelper.setFetal(now - 7200, 140, "", 1);
		WeightHelper.setWeight(now - 3600, 56.4f, 0, 1);
		BabyWeightHelper.setBabyWeight(now - 1800, 1.2f, 0, 1);

		// After the weight pull the weight count drops to 0, while the fetal and baby weight
		// records each stay at 1. So the pull must not clear other tables' unsynced rows.
		DataSyncHelper.getInstance().syncWeightPull();
		assertEquals(1, FetalHelper.getNotSyncDataCount());
		assertEquals(0, WeightHelper.getNotSyncDataCount());
		assertEquals(1, BabyWeightHelper.getNotSyncDataCount());
		// The baby weight pull then clears its own record, and the fetal record is still left
		// untouched.
		DataSyncHelper.getInstance().syncBabyWeightPull();
		assertEquals(1, FetalHelper.getNotSyncDataCount());
		assertEquals(0, BabyWeightHelper.getNotSyncDataCount());
	}

	/**
	 * Depth-first walk that appends texts in tree order, a parent's text before its children's. A
	 * view that is not VISIBLE ends the walk for its whole subtree. Empty texts are skipped, and
	 * since buttons and edit fields are TextViews their texts count too.
	 */
	public static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
