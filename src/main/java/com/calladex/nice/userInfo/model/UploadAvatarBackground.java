/*
 * Uploads a local image as the user's avatar and reports the outcome. requestUploadAvatar shows
 * the dialog, then a worker thread compresses the file and posts it as the multipart field "pic"
 * to the uploadAvatar endpoint. The thread sends the response body as message 288, or message 281
 * if the post throws. MyHandler passes those messages to handleMessage, which hides the dialog and
 * shows a toast. When the server reports status 1, it also refetches the profile through
 * RequestUserInfoBackground.
 */
package com.calladex.nice.userInfo.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calladex.nice.R;
import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.background.net.FormPost;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 上传头像的执行事务
 */
public class UploadAvatarBackground {

    private ProgressDialog dialog;

    private Activity context;

    /**
     * Created in the constructor with Handler's default constructor. The constructor must
     * therefore run on a thread with a Looper, and replies are handled on that thread.
     */
    private MyHandler handler;

    public UploadAvatarBackground(Activity context, ProgressDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        handler = new MyHandler(this);
    }

    public void requestUploadAvatar(final String filePath) throws Exception {
        dialog.show();
        dialog.setMessage(StringUtil.getStringByResId(R.string.loading));
        final String url = AppConfig.getHostUrl("WomanMama", "uploadAvatar");
        Log.d("metaUrl", url);
        final File file = new File(filePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String result = FormPost.post(url, params, formFile);
                    Message msg = handler.obtainMessage();
                    msg.what = 288;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(281);
                }
            }
        }).start();

    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the uploader
     * alive; if the uploader has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UploadAvatarBackground> mReference;

        private MyHandler(UploadAvatarBackground uploadAvatarBackground) {
            mReference = new WeakReference<UploadAvatarBackground>(uploadAvatarBackground);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadAvatarBackground activity = mReference.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 281:
                if (dialog != null) {
                    dialog.hide();
                }
                ToastUtil.show(context, R.string.network_request_failed);
                break;
            case 288:
                try {
                    // The dialog is hidden before parsing, so it closes even when the body is not
                    // JSON or lacks "status" or "msg"; such a failure is only logged.
                    if (dialog != null) {
                        dialog.hide();
                    }
                    JSONObject json = new JSONObject((String) msg.obj);
                    int status = json.getInt("status");
                    String str_msg = json.getString("msg");
                    ToastUtil.show(context, str_msg);
                    // Status 1 starts a new profile request, which posts a ModifyUserInfoEvent
                    // once it succeeds; any other status only shows the server's msg.
                    if (status == 1) {
                        RequestUserInfoBackground r = new RequestUserInfoBackground(context);
                        r.requestUserInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
