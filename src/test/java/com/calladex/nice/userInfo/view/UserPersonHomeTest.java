/*
 * Edits the profile screen UserPersonHome for user "0" and checks that each change reaches the
 * server and the views. Height goes through a picker popup, and the nickname through the Done
 * action. The avatar goes through a gallery pick, a crop and an upload, after which it is fetched
 * back. Two smaller tests open the birthday picker when no birthday is stored and open the screen
 * as a guest with no extra.
 */
package com.calladex.nice.userInfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.view.BindRegisterActivityTest.Gallery;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.view.datePicker.NumberPicker;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import server.NiceServer;

@RunWith(RobolectricTestRunner.class)
public class UserPersonHomeTest {

	@Test
	public void heightNicknameAndAvatarAreSavedAndShown() throws Exception {
		NiceServer.User user = TestServer.signIn("0");
		Application app = RuntimeEnvironment.getApplication();
		UserPersonHome activity = Robolectric.buildActivity(UserPersonHome.class,
				new Intent(app, UserPersonHome.class).putExtra("user_info", UserInfoData.getUserInfo())).setup().get();
		TextView height = activity.findViewById(R.id.tv_user_height);
		// User "0" is stored with height 165.
		assertEquals("165", height.getText().toString());

		// Height: the picker's wheel to 170, then OK.
		activity.findViewById(R.id.rl_user_height).performClick();
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		((NumberPicker) picker.getContentView().findViewById(R.id.number_picker)).setPickedValue(170);
		picker.getContentView().findViewById(R.id.tv_commit).performClick();
		// The label changes only after the server accepts, so the test polls it.
		TestServer.waitFor(() -> "170".equals(height.getText().toString()));
		assertEquals("170", user.info.get("user_height").getAsString());

		// Nickname: an empty one is refused, a new one is sent.
		EditText name = activity.findViewById(R.id.tv_user_first_name);
		name.setText("");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(activity.getString(R.string.nickname_not_empty), ShadowToast.getTextOfLatestToast());
		// The refused empty name is put back to the previous nickname, "Mia".
		assertEquals("Mia", name.getText().toString());
		name.setText("Nora");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Nora", user.info.get("uname").getAsString());
		assertEquals("Nora", name.getText().toString());

		// Avatar: a photo from the gallery, cropped and uploaded; the new avatar is fetched back.
		File file = new File(app.getCacheDir(), "photo.jpg");
		// A 40 by 40 photo is written as a JPEG file, which Gallery serves under the "media"
		// authority so the picked URI resolves to it.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowContentResolver.registerProviderInternal("media", new Gallery(file.getPath()));
		activity.findViewById(R.id.user_faces).performClick();
		// Item 1 of the avatar dialog leads to the pick intent read next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap under "data", the extra the screen reads.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The avatar is set only after the upload and the fetch back, so the test polls for it.
		TestServer.waitFor(() -> UserInfoData.getUserInfo().getAvatar() != null);
		assertTrue(user.data.has("settings_avatar"));
		assertEquals(user.info.get("avatar").getAsString(), UserInfoData.getUserInfo().getAvatar());
	}

	@Test
	public void birthdayRowOpensPickerWhenNoBirthdayIsStored() {
		TestServer.signIn("0");
		UserInfo info = UserInfoData.getUserInfo();
		// Clearing the birthday leaves the row with nothing to show, and a click must still open
		// the picker.
		info.setUser_birthday(null);
		UserPersonHome activity = Robolectric.buildActivity(UserPersonHome.class,
				new Intent().putExtra("user_info", info)).setup().get();
		activity.findViewById(R.id.rl_user_birthday).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void guestOpensProfileWithoutUserInfo() {
		// No sign-in and no "user_info" extra; the screen still opens with its default title.
		UserPersonHome activity = Robolectric.buildActivity(UserPersonHome.class).setup().get();
		assertEquals(activity.getString(R.string.personal_data),
				((TextView) activity.findViewById(R.id.title)).getText().toString());
	}
}
