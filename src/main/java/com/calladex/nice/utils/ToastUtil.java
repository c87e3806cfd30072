/*
 * Shows short centred toasts through one shared Toast instance. The instance is created on first
 * use and afterwards reused with new text, so a new message takes over the visible toast. The
 * Context overloads return silently on a null context. The showToast overloads use the application
 * context from MetaComperApplication.
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.calladex.nice.baseclass.MetaComperApplication;

public class ToastUtil {
    /**
     * Created lazily by whichever overload runs first and shared by all four afterwards.
     */
    private static Toast mToast;

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        if (mToast == null) {
            // Uses the application context so the cached toast does not keep an Activity alive.
            mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            // Gravity is set only at creation; later calls change the text alone.
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(MetaComperApplication.getContext(), text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public static void showToast(final @StringRes int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(MetaComperApplication.getContext(), resId, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }
}
