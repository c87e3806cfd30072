/*
 * Drives the voice assistant screen through three spoken turns: silence, a question about
 * yesterday's weight that has no data behind it, and a temperature command. The temperature
 * command closes the screen and starts BindAndInputActivity. Each turn goes through say, which
 * queues the sentence on the speech understander and then presses and releases the voice button.
 */
package com.calladex.nice.haohaoAI.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.device.view.BindAndInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.yunzhisheng.nlu.basic.USCSpeechUnderstander;

@RunWith(RobolectricTestRunner.class)
public class HaoHaoAIActivityTest {

	/** Holds the voice button while the sentence is spoken (null: nothing), then lets go. */
	static void say(View voice, String sentence) {
		// The sentence is set before the long click, so it is in place by the time the press is
		// handled.
		USCSpeechUnderstander.hear(sentence);
		voice.performLongClick();
		long now = SystemClock.uptimeMillis();
		// Down and event times are both the current uptime, and the coordinates are 0,0. The
		// ACTION_UP ends the hold that the long click began.
		voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void silenceThenQuestionsInChinese() {
		TestServer.signIn("0");
		HaoHaoAIActivity activity = Robolectric.buildActivity(HaoHaoAIActivity.class).setup().get();
		View voice = activity.findViewById(R.id.search_voice_image);
		TestServer.waitFor(() -> TestServer.visibleTexts(activity).contains("Measure my temperature"));

		say(voice, null);
		TestServer.waitFor(() -> TestServer.visibleTexts(activity).contains("没有听到声音"));

		say(voice, "看看昨天的体重。");
		TestServer.waitFor(() -> TestServer.visibleTexts(activity).contains("“您没有相关数据哦。”"));
		assertTrue(TestServer.visibleTexts(activity).contains("“看看昨天的体重”"));

		say(voice, "测体温");
		// Waiting for isFinishing makes sure the hand-off has happened before the next started
		// activity is read.
		TestServer.waitFor(activity::isFinishing);
		assertEquals(BindAndInputActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
