/*
 * Lets the user pick the app language from three rows: follow the system, Chinese or English. On
 * entry, the choice saved in LanguageUtil decides which check mark is shown. Tapping a row moves
 * the mark with updateView, then chose stores the number, applies the locale, restarts
 * HomeActivity through AppActivityManager and stops LoadFileUtil's loading. Back, from either the
 * icon or the system key, just finishes.
 */
package com.calladex.nice.setting.view;

import android.os.Bundle;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.LoadFileUtil;

/**
 * 切换语言界面
 */

public class ChangeLanguageActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * One check-mark view per row; updateView keeps exactly one of the three visible.
     */
    private View mFollowIv;
    private View mChineseIv;
    private View mEnglishIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.activity_change_language);
        mFollowIv = findViewById(R.id.iv_follow_right);
        mChineseIv = findViewById(R.id.iv_chinese_right);
        mEnglishIv = findViewById(R.id.iv_english_right);


        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_follow_system).setOnClickListener(this);
        findViewById(R.id.rl_chinese).setOnClickListener(this);
        findViewById(R.id.rl_english).setOnClickListener(this);
        // Any stored value other than 1 or 2 falls into the default branch and marks
        // follow-system.
        updateView(LanguageUtil.getRecordInteger());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.rl_follow_system: {
                // updateView and chose get the same number, so the visible mark and the stored
                // setting always match.
                updateView(0);
                chose(0);
            }
            break;
            case R.id.rl_chinese: {
                updateView(1);
                chose(1);
            }
            break;
            case R.id.rl_english: {
                updateView(2);
                chose(2);
            }
            break;
        }
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * 0 跟随系统
     * 1 中文
     * 2 英文
     *
     * @param number
     */
    private void chose(int number) {
        LanguageUtil.setRecordInteger(number);
        // Example: number 2 stores 2 and applies English, while 0 or any other unlisted number
        // applies the system language.
        switch (number) {
            case 1:
                LanguageUtil.setChinese(mActivity);
                break;
            case 2:
                LanguageUtil.setEnglish(mActivity);
                break;
            default:
                LanguageUtil.setFollowSystem(mActivity);
                break;
        }
        // The locale is applied above before the home activity held by the manager is restarted.
        AppActivityManager.getScreenManager().getActivity(HomeActivity.class).reStart();
        LoadFileUtil.getInstance().stopLoading();
    }

    private void updateView(int number) {
        switch (number) {
            case 1:
                mFollowIv.setVisibility(View.GONE);
                mChineseIv.setVisibility(View.VISIBLE);
                mEnglishIv.setVisibility(View.GONE);

                break;
            case 2:
                mFollowIv.setVisibility(View.GONE);
                mChineseIv.setVisibility(View.GONE);
                mEnglishIv.setVisibility(View.VISIBLE);
                break;
            default:
                mFollowIv.setVisibility(View.VISIBLE);
                mChineseIv.setVisibility(View.GONE);
                mEnglishIv.setVisibility(View.GONE);
                break;
        }
    }
}
