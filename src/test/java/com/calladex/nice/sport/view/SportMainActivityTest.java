/*
 * Holds the dialog helpers used by the sport tests and a test of the sport main screen. dialogText
 * and clickDialogButton work on the latest Dialog's decor view, walking it depth-first with
 * collect and find. The test loads three routines for user "2", lays out the list, and checks the
 * texts shown and the picture's opacity. It then checks that the locked routine refuses, the open
 * one starts the detail screen and the target button opens its page.
 */
package com.calladex.nice.sport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SportMainActivityTest {

	/** The texts of the latest dialog. */
	static String dialogText() {
		// Each TextView's text is followed by '|', so contains checks a phrase inside one view
		// rather than one that spans two views. This throws if no dialog has been shown.
		StringBuilder text = new StringBuilder();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		return text.toString();
	}

	/** Taps the latest dialog's button that shows the text. */
	static void clickDialogButton(String label) {
		// Throws a NullPointerException when no clickable TextView carries exactly that label.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
	}

	/**
	 * Depth-first search that returns the first TextView that is clickable and whose text equals
	 * label exactly, or null. Non-clickable texts with the same words, such as a title, are passed
	 * over.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(label)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	@Test
	public void stageRoutinesShowLockedOnesRefuseAndTargetOpens() {
		TestServer.signIn("2");
		SportMainActivity activity = Robolectric.buildActivity(SportMainActivity.class).setup().get();
		final ListView list = activity.findViewById(R.id.sport_listview);
		// Routines load asynchronously; the test waits until the adapter holds all three.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		// An exact 1080x1920 layout makes the ListView create its rows. getChildAt then indexes
		// visible rows, which match positions because the list is at its top.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		List<String> texts = TestServer.visibleTexts(activity);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Beginner", "Intermediate", "3 sets")));
		// An unlocked routine's picture shows in full.
		ImageView picture = list.getChildAt(0).findViewById(R.id.sport_item_image);
		// Both the image alpha (255 of 255) and the view alpha (1.0) are full, so neither way of
		// dimming is used.
		assertEquals(255, picture.getImageAlpha());
		assertEquals(1f, picture.getAlpha(), 0f);

		// The pregnant stage's second routine is locked until the first is done.
		list.getChildAt(1).performClick();
		assertTrue(dialogText().contains("Finish the first stage to unlock this one."));
		// The unlocked first routine starts the detail screen with stage "2" and grade "1" as
		// string extras.
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("2", detail.getStringExtra("stage"));
		assertEquals("1", detail.getStringExtra("grade"));

		activity.findViewById(R.id.sport_target).performClick();
		// Replays the started intent into SportTargetActivity to check the stage's target title.
		SportTargetActivity target = Robolectric.buildActivity(SportTargetActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("During pregnancy: stay active safely",
				((TextView) target.findViewById(R.id.target_title)).getText().toString());
	}
}
