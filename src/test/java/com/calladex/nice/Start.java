package com.calladex.nice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): starts the server replacement, launches the manifest's launcher through
 * the Application class in Robolectric, lets the intro's delay pass and prints what the screen shows.
 * Not a test of its own (its name doesn't match Surefire's test patterns); run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TestServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = pm.getActivityInfo(launch.getComponent(), 0);
		System.out.println("launcher: " + info.name + " (application " + RuntimeEnvironment.getApplication().getClass().getName() + ")");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.name);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		for (String text : TestServer.visibleTexts(activity)) {
			System.out.println("  " + text);
		}
	}
}
