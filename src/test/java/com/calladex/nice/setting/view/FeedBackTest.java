/*
 * Checks that the feedback screen refuses blank text and sends trimmed text to the test server.
 * The test signs in user "2" on TestServer, builds the activity with Robolectric and submits with
 * the img_right button. It then checks both the latest toast and what the server stored under
 * settings_feedback.
 */
package com.calladex.nice.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	@Test
	public void feedbackIsSentOnlyWithContent() {
		NiceServer.User user = TestServer.signIn("2");
		FeedBack activity = Robolectric.buildActivity(FeedBack.class).setup().get();
		EditText content = activity.findViewById(R.id.feedbackcontent);
		// Only spaces count as empty, so the send is refused locally and no request reaches the
		// server.
		content.setText("   ");
		activity.findViewById(R.id.img_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The server-side user data still has no settings_feedback key, which shows nothing was
		// stored.
		assertFalse(user.data.has("settings_feedback"));

		content.setText(" The chart is too small ");
		activity.findViewById(R.id.img_right).performClick();
		// Sending is asynchronous, and the activity finishes once the server has answered, so the
		// toast is only checked after that.
		TestServer.waitFor(activity::isFinishing);
		assertEquals(activity.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		// The surrounding spaces are trimmed before sending, so " The chart is too small " is
		// stored as "The chart is too small".
		assertEquals("The chart is too small", user.data.getAsJsonArray("settings_feedback").get(0).getAsString());
	}
}
