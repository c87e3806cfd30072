/*
 * Tests the assistant screen, CommunicationActivity. say() queues a sentence on
 * SpeechRecognizer.hear, long-presses the voice button and releases it with an ACTION_UP touch.
 * The first test speaks four requests and checks each answer or started screen. The second checks
 * that the service tab opens the customer chat carrying the user name HomeActivity loaded. last
 * reads the newest conversation row, and waitForStart waits for the next started intent and takes
 * it.
 */
package com.calladex.nice.haohaoAI.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.haohaoAI.model.AIListBean;
import com.calladex.nice.haohaoYingyang.view.NutritionRecordResultActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.meiqia.meiqiasdk.activity.CustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunicationActivityTest {

	/**
	 * Tab 0 is used for the conversation and tab 1 for the service chat.
	 */
	private CommunicationActivity open(int tab) {
		return Robolectric.buildActivity(CommunicationActivity.class,
				CommunicationActivity.getStartIntent(RuntimeEnvironment.getApplication(), tab)).setup().get();
	}

	/** Holds the voice button while the sentence is spoken, then lets go. */
	private static void say(View voice, String sentence) {
		SpeechRecognizer.hear(sentence);
		voice.performLongClick();
		long now = SystemClock.uptimeMillis();
		// The release uses the same uptime as down and event time, at (0, 0); the long click
		// before it is the press.
		voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void spokenQuestionsAreAnsweredAndOpenTheirScreens() {
		TestServer.signIn("3");
		CommunicationActivity activity = open(0);
		ListView list = activity.findViewById(R.id.list_view);
		// The greeting and the suggestion are shown before anything is spoken.
		TestServer.waitFor(() -> TestServer.visibleTexts(activity).contains("Hi, what can I do for you?"));
		assertTrue(TestServer.visibleTexts(activity).contains("Record what I ate"));

		say(activity.findViewById(R.id.iv_voice), "Record what I ate");
		Intent next = waitForStart(activity);
		assertEquals(NutritionRecordResultActivity.class.getName(), next.getComponent().getClassName());
		// The spoken sentence is echoed in curly quotes, followed by the reply.
		assertTrue(TestServer.visibleTexts(activity).contains("“Record what I ate”"));
		assertTrue(TestServer.visibleTexts(activity).contains("OK, let's go"));

		say(activity.findViewById(R.id.iv_voice), "Measure my temperature");
		// A temperature request starts BindAndInputActivity.
		assertEquals(com.calladex.nice.device.view.BindAndInputActivity.class.getName(), waitForStart(activity).getComponent().getClassName());

		// No weight recorded yesterday: the assistant says so and opens nothing.
		say(activity.findViewById(R.id.iv_voice), "Show my weight from yesterday");
		TestServer.waitFor(() -> "No data yet".equals(last(list)));
		// Nothing was started for the weight request, so the shadow has no intent to hand back.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		say(activity.findViewById(R.id.iv_voice), "Sing me a song");
		TestServer.waitFor(() -> "Sorry, I didn't understand that".equals(last(list)));
	}

	/** The last row of the conversation (the list ends with its footer). */
	private static String last(ListView list) {
		// getCount() − 1 leaves out the footer, and the last conversation row is at rows − 1; with
		// 4 items, rows is 3 and the item at index 2 is read. The result is null when there is no
		// row or that item is not an AIListBean.
		int rows = list.getAdapter().getCount() - 1;
		return rows < 1 || !(list.getAdapter().getItem(rows - 1) instanceof AIListBean) ? null
				: ((AIListBean) list.getAdapter().getItem(rows - 1)).getVoicekey();
	}

	private static Intent waitForStart(android.app.Activity activity) {
		// peekNextStartedActivity leaves the intent in place while polling; getNextStartedActivity
		// then removes it, so the next call sees the following start.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theServiceTabOpensTheChatWithTheUsersName() {
		TestServer.signIn("0");
		// Reached from home, which keeps the user's name.
		Robolectric.buildActivity(com.calladex.nice.home.view.HomeActivity.class).setup();
		TestServer.waitFor(() -> "Mia".equals(com.calladex.nice.userInfo.model.UserInfoData.getUname()));
		CommunicationActivity activity = open(1);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
		// The client info extra is a map whose "name" entry carries the name loaded from home.
		assertEquals("Mia", ((java.util.Map<?, ?>) chat.getSerializableExtra(CustomerServiceActivity.EXTRA_CLIENT_INFO)).get("name"));
		// Clicking the service tab on an open screen starts the chat again.
		activity.findViewById(R.id.tv_tab_service).performClick();
		assertEquals(CustomerServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
