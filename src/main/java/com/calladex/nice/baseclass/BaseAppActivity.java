/*
 * Base activity for the app's screens, adding status-bar handling, enter and exit animations, a
 * shared progress dialog, toasts, fragment transactions and soft-keyboard helpers. Subclasses set
 * the status-bar flags before onCreate and setContentView read them. setActivityAnimationMode
 * plays the enter animation at once and stores the modes, and finish() reads them again to pick
 * the exit animation. A single ProgressDialog is created on demand and reused by every show and
 * dismiss call.
 */
package com.calladex.nice.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calladex.nice.R;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.StatusBarUtil;
import com.calladex.nice.utils.ToastUtil;

import java.lang.reflect.Method;

public class BaseAppActivity extends BaseFragmentActivity {

    /**
     * Set to this in onCreate and used as the ProgressDialog context, so it is null until onCreate
     * has run.
     */
    protected BaseAppActivity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Both modes may be null; the getters below treat null as NONE.
     */
    private TransitionMode mTransitionMode;
    private PageTurnMode mPageTurnMode;

    public enum TransitionMode {NONE, LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE}
    protected enum PageTurnMode {NONE, DRAWER, CIRCLE}

    protected boolean mRecreate;
    /**
     * Read only once, in onCreate, so it must be set before this class's onCreate runs to take
     * effect.
     */
    private boolean mHideStatusBar = false;
    /**
     * Only consulted in setContentView, and only when the status bar is not hidden.
     */
    private boolean mIndividualStatusBar = false;
    // 沉浸式状态栏view
    private View mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getClass().getSimpleName() + " onCreate...");
        this.mActivity = this;
        if (mHideStatusBar) {
            // 隐藏状态栏
            StatusBarUtil.hide(this);
        }
    }

    /**
     * 是否需要单位换算
     * @param containUnit
     */
    protected void containUnit(boolean containUnit) {
        // Stores the flag in mContainUnit, a field this class does not declare.
        this.mContainUnit = containUnit;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        if (!mHideStatusBar) {
            // The status view exists only on this path, so the setStatusBar methods need
            // individualStatusBar(true) and a prior setContentView call.
            if (mIndividualStatusBar) {
                // 兼容顶部沉浸式状态栏
                mStatusView = StatusBarUtil.createStatusBarView(this);
                StatusBarUtil.compat(this, mStatusView);
                // getColorById turns the resource id into a color value, which is what
                // setStatusBarColor passes on to setBackgroundColor.
                setStatusBarColor(getColorById(R.color.transparent));
            }
        }
    }

    private void setOverridePendingTransitionMode() {
        // NONE has no case, so no override is made and the default animation stays.
        switch (getTransitionMode()) {
            case LEFT:
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case RIGHT:
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case TOP:
                overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
                break;
            case BOTTOM:
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                break;
            case FADE:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case SCALE:
                overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the override applies to this closing transition. For
        // directional modes, DRAWER plays the reverse of the entry pair and CIRCLE repeats it; for
        // example LEFT enters with left_in/right_out and, under DRAWER, exits with
        // right_in/left_out. With page-turn mode NONE, directional modes set no exit animation,
        // while FADE and SCALE always replay their pair.
        switch (getTransitionMode()) {
            case LEFT:
                switch (getPageTurnMode()) {
                    case DRAWER:
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;
                    case CIRCLE:
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        break;
                }
                break;
            case RIGHT:
                switch (getPageTurnMode()) {
                    case DRAWER:
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        break;
                    case CIRCLE:
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        break;
                }
                break;
            case TOP:
                switch (getPageTurnMode()) {
                    case DRAWER:
                        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                        break;
                    case CIRCLE:
                        overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
                        break;
                }
                break;
            case BOTTOM:
                switch (getPageTurnMode()) {
                    case DRAWER:
                        overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
                        break;
                    case CIRCLE:
                        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                        break;
                }
                break;
            case FADE:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case SCALE:
                overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
        }
    }

    private TransitionMode getTransitionMode() {
        return this.mTransitionMode == null ? TransitionMode.NONE : this.mTransitionMode;
    }

    private PageTurnMode getPageTurnMode() {
        return this.mPageTurnMode == null ? PageTurnMode.NONE : this.mPageTurnMode;
    }

    /**
     * 过渡动画
     * @param transitionMode TransitionMode.NONE/TransitionMode.LEFT/TransitionMode.RIGHT/TransitionMode.TOP/TransitionMode.BOTTOM/TransitionMode.FADE/TransitionMode.SCALE
     */
    public void setActivityAnimationMode(TransitionMode transitionMode) {
        // Page-turn mode stays null here, so on finish only FADE and SCALE get an exit animation.
        setActivityAnimationMode(transitionMode, null);
    }

    /**
     * 过渡动画(适用于左右滑动开始或结束)
     * @param transitionMode TransitionMode.NONE/TransitionMode.LEFT/TransitionMode.RIGHT/TransitionMode.TOP/TransitionMode.BOTTOM/TransitionMode.FADE/TransitionMode.SCALE
     * @param pageTurnMode DRAWER/CIRCLE
     */
    public void setActivityAnimationMode(TransitionMode transitionMode, PageTurnMode pageTurnMode) {
        this.mTransitionMode = transitionMode;
        this.mPageTurnMode = pageTurnMode;
        // Plays the enter animation right away, so this has to be called just after the activity
        // starts or the transition would be missed.
        setOverridePendingTransitionMode();
    }

    /**
     * 隐藏状态栏(true隐藏状态栏，false不隐藏)
     * @param hideStatusBar
     */
    protected void hideStatusBar(boolean hideStatusBar) {
        this.mHideStatusBar = hideStatusBar;
    }

    /**
     * 未隐藏状态栏时是否单独指定状态栏样式(true实现沉浸式)
     * @param individualStatusBar
     */
    protected void individualStatusBar(boolean individualStatusBar) {
        this.mIndividualStatusBar = individualStatusBar;
    }

    /**
     * 设置状态栏背景颜色
     * @param id
     */
    protected void setStatusBarColor(int id) {
        // Takes a color value rather than a resource id.
        mStatusView.setBackgroundColor(id);
    }

    /**
     * 设置状态栏背景(如渐变)
     * @param drawable
     */
    protected void setStatusBar(Drawable drawable) {
        mStatusView.setBackground(drawable);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(int message_id) {
        showProgressDialog(getStringByResId(message_id));
    }

    public void showProgressDialog(int message_id, boolean mIsCancelable) {
        showProgressDialog(getStringByResId(message_id), mIsCancelable);
    }

    public void showProgressDialog(String message, boolean mIsCancelable) {
        try {
            // Created lazily and then kept, so later calls change the same dialog's message and
            // cancelable flag.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mActivity);
            }
            mProgressDialog.setCancelable(mIsCancelable);
            mProgressDialog.setMessage(message);

            // When the dialog is already visible, its message is updated in place instead of
            // showing it a second time.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(int message_id) {
        showToast(getStringByResId(message_id));
    }

    public void showToast(final String msg) {
        // Posted to the UI thread so that background threads can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(msg);
            }
        });
    }

    public int getColorById(int colorId) {
        return getResources().getColor(colorId);
    }

    public String getStringByResId(int resId) {
        return getString(resId);
    }

    public boolean isEditTextEmpty(EditText editText) {
        return TextUtils.isEmpty(getEditTextString(editText));
    }

    public String getEditTextString(EditText editText) {
        // Trimming means a field holding only spaces counts as empty in isEditTextEmpty.
        return editText.getText().toString().trim();
    }

    public void addFragment(int layout_id , Fragment fragment) {
        // commit() throws if called after the activity has saved its state; the next method uses
        // commitAllowingStateLoss to avoid that, but the add can be lost on restore.
        getSupportFragmentManager().beginTransaction().add(layout_id, fragment).commit();
    }

    public void addFragmentAllowStateLoss(int layout_id , Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(layout_id, fragment).commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }

    /**
     * 隐藏软键盘
     * @param editText
     */
    public void hideSoftInputMethod(EditText editText) {
        // Keeps the keyboard from opening on focus without disabling input. From API 16 it calls
        // setShowSoftInputOnFocus(false) by reflection, and on API 14–15 setSoftInputShownOnFocus.
        // Below API 14 it sets the input type to TYPE_NULL. Reflection errors are only printed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 键盘收起
     */
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check skips the call when the input method is not active for this window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软件盘
     * @param view
     */
    public void showSoftInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public BaseAppActivity getContext() {
        return this;
    }
}
