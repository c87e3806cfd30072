/*
 * Drives the sign-up screens against the server replacement, building each activity from a
 * hand-made intent instead of reaching it through the screens before it. The first test binds a
 * third-party identity to an account that exists only on the server, checking two rejections
 * before the accepted try. The second registers a third-party user straight through to home. The
 * third registers by phone and SMS code, and home is only reached once an avatar has been picked.
 * The nested Gallery provider answers every media query with one file path, which is how the
 * avatar test feeds a picture through the pick and crop results.
 */
package com.calladex.nice.activate.view;

import static com.calladex.nice.activate.AccountSteps.click;
import static com.calladex.nice.activate.AccountSteps.type;
import static com.calladex.nice.activate.AccountSteps.waitForNext;
import static com.calladex.nice.activate.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.TestServer;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.nice.home.view.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.NiceServer;

/** The sign-up screens launched on their own: bind a third-party account, register with a name. */
@RunWith(RobolectricTestRunner.class)
public class BindRegisterActivityTest {

	@Test
	public void thirdPartyAccountIsBoundToAnExistingLogin() {
		// The app holds no token yet, so the uid check at the end can only pass if the bind signs
		// in as this account.
		NiceServer.User user = Account.addAccount(TestServer.start(), "15550009000", "flower7");
		// The extras carry the third-party identity being bound; the login itself comes from the
		// typed fields.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindRegisterActivity.class)
				.putExtra("type", "Twitter").putExtra("type_uid", "tw-77");
		BindRegisterActivity bind = Robolectric.buildActivity(BindRegisterActivity.class, intent).setup().get();
		type(bind, R.id.ed_name, "15550009000");
		type(bind, R.id.ed_psw, "flower7");
		// The confirmation differs from the password, which is the first rejection checked.
		type(bind, R.id.ed_psw2, "flower8");
		click(bind, R.id.bt_ok);
		waitForToast(bind.getString(R.string.password_disunity));
		// Matching but wrong passwords get past the mismatch check and are refused with the
		// wrong-credentials toast.
		type(bind, R.id.ed_psw, "wrong77");
		type(bind, R.id.ed_psw2, "wrong77");
		click(bind, R.id.bt_ok);
		waitForToast("Wrong account or password");

		// Only the right password moves on, and the bind leads to PreRegisterActivity rather than
		// home.
		type(bind, R.id.ed_psw, "flower7");
		type(bind, R.id.ed_psw2, "flower7");
		click(bind, R.id.bt_ok);
		assertEquals(PreRegisterActivity.class.getName(), waitForNext(bind).getComponent().getClassName());
		// The uid is read after waitForNext returns, so the login's reply has been handled by
		// then.
		assertEquals(user.uid, Token.getInstance().getUid());
	}

	@Test
	public void thirdPartyUserRegistersWithNameAndPassword() {
		// No account is made first; the server is started only so the register calls get an
		// answer.
		TestServer.start();
		// is_other_login with type and type_uid marks a third-party sign-up, so no phone or code
		// extras are given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterUploadUserInfo.class)
				.putExtra("is_other_login", true).putExtra("type", "QQ").putExtra("type_uid", "qq-5")
				.putExtra("flag", "2").putExtra("expected_date", "2027-03-01");
		RegisterUploadUserInfo upload = Robolectric.buildActivity(RegisterUploadUserInfo.class, intent).setup().get();
		type(upload, R.id.ed_name, "Olga");
		type(upload, R.id.ed_password, "flower7");
		click(upload, R.id.bt_next_step);
		// Unlike the phone path below, this reaches home without an avatar.
		assertEquals(HomeActivity.class.getName(), waitForNext(upload).getComponent().getClassName());
	}

	@Test
	public void registrationUploadsTheAvatarPickedFromTheGallery() throws Exception {
		NiceServer server = TestServer.start();
		// The server has to have sent a code to this number before smsCode can return it for the
		// intent.
		Account.sendCode(server, "15550007000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterUploadUserInfo.class)
				.putExtra("phone", "15550007000").putExtra("code", Account.smsCode(server, "15550007000")).putExtra("flag", "0");
		RegisterUploadUserInfo upload = Robolectric.buildActivity(RegisterUploadUserInfo.class, intent).setup().get();
		type(upload, R.id.ed_name, "Vera");
		type(upload, R.id.ed_password, "flower7");
		// performClick runs the listener even on a disabled view, so the click below still reaches
		// the handler and toasts the upload request.
		assertFalse(upload.findViewById(R.id.bt_next_step).isEnabled());
		click(upload, R.id.bt_next_step);
		// The toast is read at once, without waitFor, so it must be shown before any server reply.
		assertEquals(upload.getString(R.string.please_upload_portrait), ShadowToast.getTextOfLatestToast());

		// A 40x40 photo from the gallery, then cropped.
		File file = new File(upload.getCacheDir(), "me.jpg");
		// The width 40 is what the final assertion reads back from the server's avatar.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowContentResolver.registerProviderInternal("media", new Gallery(file.getPath()));
		click(upload, R.id.ll_uploadFace);
		// Choosing item 1 of the photo-source dialog starts an activity whose result is a media
		// uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The two results answer, in order, the pick and then the crop; the crop result carries
		// the bitmap itself under data.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", photo));
		// Once a picture is held, the label switches to re_upload and the button becomes enabled.
		assertEquals(upload.getString(R.string.re_upload), ((TextView) upload.findViewById(R.id.tv_uploadFace)).getText().toString());
		assertTrue(upload.findViewById(R.id.bt_next_step).isEnabled());

		click(upload, R.id.bt_next_step);
		assertEquals(HomeActivity.class.getName(), waitForNext(upload).getComponent().getClassName());
		// The new account's avatar is the picture sent.
		URL avatar = new URL(server.site() + "index.php?app=api&mod=WomanMama&act=avatar&oauth_token=" + Token.getInstance().getToken());
		// A width of 40 shows the server holds the 40-pixel bitmap the crop handed back.
		assertEquals(40, ImageIO.read(avatar).getWidth());
	}

	/** The phone's gallery: every picture is the given file. */
	public static class Gallery extends ContentProvider {
		private final String path;

		public Gallery(String path) {
			this.path = path;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri or projection, returns one row with the MediaStore
			// DATA column, which gives an image's file path, set to this file.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing and report that nothing changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
