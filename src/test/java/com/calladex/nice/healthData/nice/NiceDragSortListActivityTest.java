/*
 * Removes one card from the installed list, saves, and opens the screen again to check that the
 * card is now among the uninstalled ones. tids turns an adapter into its space-separated tid
 * order, for comparing whole lists at once.
 */
package com.calladex.nice.healthData.nice;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.healthData.model.NiceDragSortConfigMod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NiceDragSortListActivityTest {

	/**
	 * Joins each item's tid in list order, one space apart. Every item must be an InstalledEntity,
	 * or the cast throws.
	 */
	private static String tids(ListAdapter adapter) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(((NiceDragSortConfigMod.InstalledEntity) adapter.getItem(i)).getTid()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void removedCardStaysRemovedAfterSaving() {
		TestServer.signIn("2");
		NiceDragSortListActivity activity = Robolectric.buildActivity(NiceDragSortListActivity.class).setup().get();
		ListView installed = (ListView) activity.findViewById(R.id.dslvList);
		TestServer.waitFor(() -> installed.getAdapter() != null && installed.getAdapter().getCount() == 5);
		// The fetal heart card (third) has a remove button.
		installed.getAdapter().getView(2, null, installed).findViewById(R.id.click_remove).performClick();
		activity.findViewById(R.id.tv_complete).performClick();
		// Saving closes the screen. The wait makes sure the toast has been posted.
		TestServer.waitFor(activity::isFinishing);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// A second instance reloads the list, so the checks cover what was saved, not the first
		// screen's list in memory.
		NiceDragSortListActivity again = Robolectric.buildActivity(NiceDragSortListActivity.class).setup().get();
		ListView installed2 = (ListView) again.findViewById(R.id.dslvList);
		ListView uninstalled = (ListView) again.findViewById(R.id.uninstallList);
		TestServer.waitFor(() -> installed2.getAdapter().getCount() == 4);
		// The remaining four keep their earlier order.
		assertEquals("temperature weight fetalmovement babyweight", tids(installed2.getAdapter()));
		assertEquals("fetal", tids(uninstalled.getAdapter()));
	}
}
