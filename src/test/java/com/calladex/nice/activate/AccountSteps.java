package com.calladex.nice.activate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.CountryCode;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.ChooseCountryActivity;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.view.datePicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.NiceServer;

/** Steps the account tests share: a signed-in account with a phone, the pickers, what shows. */
public final class AccountSteps {

	private AccountSteps() {
	}

	/** A server account with this phone and password, signed in in the app, its profile empty. */
	public static NiceServer.User signedInAccount(String phone, String password) {
		NiceServer.User user = Account.addAccount(TestServer.start(), phone, password);
		Token.getInstance().saveToken(user.token);
		Token.getInstance().saveTokenSecret(user.tokenSecret);
		Token.getInstance().saveUid(user.uid);
		return user;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits for the toast with this text (the server's replies arrive on the main looper). */
	public static void waitForToast(String text) {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the pulls that follow a login arrive (about two seconds), so they don't land in the next test. */
	public static void settle() {
		long end = System.currentTimeMillis() + 2000;
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits until the activity starts another one, and returns its intent. */
	public static Intent waitForNext(Activity activity) {
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the picker behind this view, turns its wheels to the values given (null: leave), commits. */
	public static void pick(Activity activity, int id, String... values) {
		click(activity, id);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		collect(popup.getContentView(), wheels);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				wheels.get(i).setPickedValue(values[i]);
			}
		}
		popup.getContentView().findViewById(R.id.tv_commit).performClick();
	}

	private static void collect(View view, List<NumberPicker> wheels) {
		if (view instanceof NumberPicker) {
			wheels.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), wheels);
			}
		}
	}

	/**
	 * Taps the country drop-down, scrolls the list that opens to the row showing this name, taps it and
	 * hands the list's result back to the screen.
	 */
	public static void chooseCountry(Activity activity, String name) {
		click(activity, R.id.iv_drop_down);
		Intent request = shadowOf(activity).getNextStartedActivity();
		ChooseCountryActivity list = Robolectric.buildActivity(ChooseCountryActivity.class, request).setup().get();
		ListView rows = list.findViewById(R.id.list_view);
		for (int i = 0; i < rows.getCount(); i++) {
			CountryCode code = (CountryCode) rows.getItemAtPosition(i);
			if (name.equals(LanguageUtil.isChinese() ? code.getNameCn() : code.getNameEn())) {
				rows.setSelection(i);
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.country_name)).getText().toString())) {
				row.findViewById(R.id.country_ll).performClick();
			}
		}
		shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}
}
