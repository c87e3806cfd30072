/*
 * Shows the detail screen for one temperature record and acts as the passive view for
 * NewHealthDetailPresenter. The screen is opened either with a record id or with a whole
 * NewTemperatureDetailMod for offline data. onCreate creates the presenter, inflates the layout
 * and binds every widget through the inner ViewHolder. It then registers the presenter as the
 * click listener of each interactive widget and finally hands the launching intent to the
 * presenter. After that the presenter drives the screen through the interface setters, which turn
 * integer type and level codes into icons, texts and colours. It also receives every lifecycle
 * callback, and it can open the share popup, the delete menu or a tip dialog.
 */
package com.calladex.nice.healthData.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.healthData.model.NewTemperatureDetailMod;
import com.calladex.nice.healthData.presenter.NewHealthDetailPresenter;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.pop.HealthDetailMenuPopup;
import com.calladex.nice.view.pop.SingleTemSharePopup;
import com.calladex.nice.wiki.view.WikiDetailActivity;

import java.util.List;

/**
 * Description: 温度精简
 */
public class NewHealthDetailActivity extends BaseAppActivity implements NewHealthDetailPresenter.ViewInterface {

    /**
     * Created first in onCreate. It gets every lifecycle event and is the single OnClickListener
     * of every clickable widget, so it must implement View.OnClickListener.
     */
    private NewHealthDetailPresenter presenterMVP;
    /**
     * Null until onCreate assigns it. Every view setter dereferences it, so the presenter may only
     * call back into this view after onCreate has built the holder.
     */
    private ViewHolder holder;

    /**
     * The int stored under this key tells which payload extra is present: the tid string for
     * INTENT_ORIGIN_NORMAL, or the whole entity for INTENT_ORIGIN_OFFLINE.
     */
    public static final String INTENT_ORIGIN_KEY = "origin";
    public static final int INTENT_ORIGIN_NORMAL = 1;
    public static final int INTENT_ORIGIN_OFFLINE = 2;
    public static final String INTENT_TID_KEY = "tid";
    public static final String INTENT_TEMPERATURE_ENTITY_KEY = "temperatureEntity";

    /**
     * Returns null instead of an intent when the context is null or the tid is null or empty, so
     * callers must check the result before calling startActivity.
     */
    public static Intent getActivityIntent(Context context, String tid) {
        if (context == null || TextUtils.isEmpty(tid)) {
            return null;
        }
        Intent intent = new Intent(context, NewHealthDetailActivity.class);
        intent.putExtra(INTENT_ORIGIN_KEY, INTENT_ORIGIN_NORMAL);
        intent.putExtra(INTENT_TID_KEY, tid);
        return intent;
    }


    /**
     * Puts the whole entity into the intent, which compiles only if NewTemperatureDetailMod is
     * Serializable or Parcelable. It returns null for a null context or entity.
     */
    public static Intent getOfflineIntent(Context context, NewTemperatureDetailMod temperatureEntity) {
        if (context == null || temperatureEntity == null) {
            return null;
        }
        Intent intent = new Intent(context, NewHealthDetailActivity.class);
        intent.putExtra(INTENT_ORIGIN_KEY, INTENT_ORIGIN_OFFLINE);
        intent.putExtra(INTENT_TEMPERATURE_ENTITY_KEY, temperatureEntity);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the holder because setAllListeners passes presenterMVP to
        // every widget. If it were created later, each listener would be registered as null.
        presenterMVP = new NewHealthDetailPresenter(this);
        setContentView(R.layout.activity_new_health_detail);
        // Must follow setContentView, because the holder's findViewById calls return null until
        // the layout is inflated.
        holder = new ViewHolder();
        holder.initAllViews();
        holder.setAllListeners();
        // Runs last so that any setter the presenter calls while reading the intent finds the
        // widgets already bound.
        presenterMVP.onViewCreate(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the event to the presenter.
        presenterMVP.onViewStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterMVP.onViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenterMVP.onViewPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenterMVP.onViewStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after super.onDestroy has run, so it must not expect the window to
        // still be usable at this point.
        presenterMVP.onViewDestroy();
    }

    /**
     * Closes with RESULT_OK and no data. setActivityResult is the path for returning an intent.
     */
    @Override
    public void finishActivity() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showNoticeToast(String content) {
        showToast(content);
    }

    @Override
    public void showNoticeToast(int stringId) {
        showToast(stringId);
    }

    @Override
    public void showProgress(int stringId) {
        showProgressDialog(stringId);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();

    }



    /**
     * The popup is anchored to the decor view. It dims the window to 30% alpha after it has been
     * shown with the entity to share.
     */
    @Override
    public void onShareTemperatureClick(NewTemperatureDetailMod entity) {
        SingleTemSharePopup pop = new SingleTemSharePopup(this, getWindow().getDecorView());
        pop.showPopup(entity);
        pop.backgroundAlpha((float) 0.3);
    }

    /**
     * The offline flag, tid and timestamp are passed unchanged through the menu popup into the
     * delete confirmation, which uses them to pick the delete path.
     */
    @Override
    public void onSettingClick(boolean isFromOffline, String tid, long timeStamp) {
        showDelDialog(isFromOffline, tid, timeStamp);
    }

    /**
     * Applies the visibility to the share icon's parent, so the whole container it sits in is
     * shown or hidden, not only the icon. The argument is a View visibility constant.
     */
    @Override
    public void setTitleBarShareVisible(int visible) {
        ((View) holder.ivTitleShare.getParent()).setVisibility(visible);
    }

    @Override
    public void setTipContainerVisible(int visible) {
        holder.rlTipInfo.setVisibility(visible);
    }

    /**
     * The string resource is used as a format pattern with time as its single argument. If the
     * pattern has no format specifier, String.format ignores time.
     */
    @Override
    public void setTipTextRes(int resId, String time) {
        holder.tvTipText.setText(String.format(getString(resId), time));
    }

    /**
     * Shows the same dialog as showCirclePanelLabelTipsDialog.
     */
    @Override
    public void showTipNoticeDialog() {
        createTemperatureNormalTipDialog();
    }


    /**
     * Opens the bottom menu. Its delete action leads to the confirmation dialog, and its cancel
     * action dismisses the popup instance that the callback hands back.
     */
    private void showDelDialog(final boolean isOffine, final String tid, final long timeStamp) {
        HealthDetailMenuPopup pop = new HealthDetailMenuPopup(this, getWindow().getDecorView(), 101, new HealthDetailMenuPopup.delAndCancelListener() {

            @Override
            public void onDelete() {
                showDelDataDialog(isOffine, tid, timeStamp);
            }

            @Override
            public void onCancel(HealthDetailMenuPopup pop) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        // The popup is shown at the bottom of the decor view first. The window is dimmed and the
        // popup refreshed only after that.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pop.backgroundAlpha((float) 0.3);
        pop.update();
    }

    /**
     * @Description 弹出删除数据的dialog
     * @param timeStamp 被删除的数据时间 用于删除离线数据
     * @param tid 删除在线数据用的
     * @param isFromOffline 是否是离线数据
     */
    public void showDelDataDialog(final boolean isFromOffline, final String tid, final long timeStamp) {
        // An offline record always gets the confirmation dialog. An online record gets it only
        // when NetManager.getNetInfo returns 1; otherwise the user sees only the no-network toast.
        if (isFromOffline || NetManager.getNetInfo(this) == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.warning))
                    .setMessage(R.string.discard_the_data)
                    .setPositiveButton(R.string.yes_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    //在线数据
                                    if (NetManager.getNetInfo(NewHealthDetailActivity.this) == 1 && !isFromOffline) {
                                        // This branch leaves the activity open. Closing the screen
                                        // is left to whatever the presenter does after
                                        // deleteItemByType.
                                        presenterMVP.deleteItemByType(tid);
                                    } else {
                                        //离线数据
                                        presenterMVP.deleteItemInDB(true, timeStamp);
                                        // The local branch closes the screen right after the
                                        // database delete.
                                        finish();
                                    }
                                }

                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        } else {
            showToast(R.string.network_not_connected);
        }
    }

    /**
     * The result is set before super.onBackPressed so that RESULT_OK is in place when the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    public void setTemperatureMeasureDateLabel(String measureDate) {
        holder.tvTitleLabel.setText(measureDate);
    }

    @Override
    public void setTemperatureMeasureTimeLabel(String measureTime) {
        // Shows the localized prefix, one space and the measure time string, for example prefix
        // plus " 08:30".
        holder.tvMeasureTime.setText(getResources().getString(R.string.label_temperature_measure_time_prefix) + " " + measureTime);
    }

    @Override
    public void showCirclePanelLabelTipsDialog() {
        createTemperatureNormalTipDialog();
    }

    /**
     * Type 0 accepts level codes 11 to 15 and type 1 accepts codes 1 to 4. Any other pair leaves
     * resId at -1, so the label's text and colour stay as they were and no drawable is attached.
     * For example, (1, 3) sets black text and the no-fill-period icon.
     */
    @Override
    public void setCircleTemperatureSituationLabel(int temperatureType, int temperatureLevel) {
        // -1 is the sentinel for "no case matched", checked before the drawable is loaded.
        int resId = -1;
        switch (temperatureType) {
            case 0: //普通体温
                switch (temperatureLevel) {
                    case 11:
                        resId = R.drawable.label_circle_panel_type_temperature_low1;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_low);
                        break;
                    case 12:
                        resId = R.drawable.label_circle_panel_type_temperature_ok;
                        holder.tvTemperatureLabel.setTextColor(Color.BLACK);
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_normal);
                        break;
                    case 13:
                        resId = R.drawable.label_circle_panel_type_temperature_high1;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_high1);
                        break;
                    case 14:
                        resId = R.drawable.label_circle_panel_type_temperature_high2;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_high2);
                        break;
                    case 15:
                        resId = R.drawable.label_circle_panel_type_temperature_high3;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTemperatureLabel.setText(R.string.tab_sign_analyse_text_normal_high3);
                        break;
                }
                break;
            case 1: //基础体温
                switch (temperatureLevel) {
                    case 1:
                        resId = R.drawable.label_circle_panel_type_temperature_rest;
                        holder.tvTemperatureLabel.setTextColor(Color.BLACK);
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_rest);
                        break;
                    case 2:
                        resId = R.drawable.label_circle_panel_type_temperature_easypregnancy;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_easy);
                        break;
                    case 3:
                        resId = R.drawable.label_circle_panel_type_temperature_no_fill_period;
                        holder.tvTemperatureLabel.setTextColor(Color.BLACK);
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_no_fill_total_period);
                        // The only case that makes the label clickable; a click then reaches the
                        // presenter, its listener. Nothing in this method sets it back to false.
                        holder.tvTemperatureLabel.setClickable(true);
                        break;
                    case 4:
                        resId = R.drawable.label_circle_panel_type_temperature_ovulation;
                        holder.tvTemperatureLabel.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTemperatureLabel.setText(R.string.tab_ovulation_predict_type_ovulation);
                        break;
                }
                break;
        }
        if (resId != -1) {
            // setCompoundDrawables draws a drawable using its bounds as they are, so the bounds
            // are set to the drawable's minimum size first. Without them it would be drawn with
            // empty bounds.
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvTemperatureLabel.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void setCircleTemperatureNumber(String formattedNumber) {
        // The number arrives already formatted and is shown unchanged.
        holder.tvTemperatureData.setText(formattedNumber);
    }

    @Override
    public void setCircleTemperatureType(boolean isTemperatureCelsiusUnit, int temperatureType) {
        // Type 0 gets the normal label and any other value gets the base label. The unit sign is
        // then appended, for example normal label plus "℃" for (true, 0). The + turns the
        // CharSequence from getText into a plain String.
        holder.tvTemperatureType.setText((temperatureType == 0 ? getText(R.string.circle_panel_temperature_type_normal) : getText(R.string.circle_panel_temperature_type_base)) + (isTemperatureCelsiusUnit ? "℃" : "℉"));
    }

    @Override
    public void setTabContainerView(int temperatureType, int temperatureTypeLevel, int ovulationType) {
        switch (temperatureType) {
            case 0:
                //变成普通体温样式 pregnancy 相关隐藏
                holder.llPregnancyTabContainer.setVisibility(View.GONE);
                holder.dividerTabContainer.setVisibility(View.GONE);

                //tab 类型
                holder.ivIconMeasureType.setImageResource(R.drawable.icon_temperature_measure_type_normal);
                holder.tvTabMeasureTypeText.setText(R.string.tab_measure_type_temperature_normal);
                //signAnalyse
                switch (temperatureTypeLevel) {
                    case 11:
                        // Only the low and high codes set the yellow colour. The normal codes set
                        // text and icon only, so a colour set by an earlier call stays in place.
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_low);
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_low);
                        break;
                    case 12:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_normal);
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_normal);
                        break;
                    case 13:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_high1);
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_high1);
                        break;
                    case 14:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_high2);
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_high2);
                        break;
                    case 15:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_normal_high3);
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_normal_level_high3);
                        break;
                }
                break;
            case 1:
                //变成基础体温样式
                holder.llPregnancyTabContainer.setVisibility(View.VISIBLE);
                holder.dividerTabContainer.setVisibility(View.VISIBLE);
                //tab
                holder.ivIconMeasureType.setImageResource(R.drawable.icon_temperature_measure_type_base);
                holder.tvTabMeasureTypeText.setText(R.string.tab_measure_type_temperature_base);
                //temperature level
                switch (temperatureTypeLevel) {
                    // The base-temperature sign levels use their own range of 21 to 23, separate
                    // from the 1 to 4 ovulation-style codes that
                    // setCircleTemperatureSituationLabel takes for type 1.
                    case 21:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_base_low);
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_base_level_low);
                        break;
                    case 22:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_base_normal);
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_base_level_normal);
                        break;
                    case 23:
                        holder.tvTabSignAnalyseText.setText(R.string.tab_sign_analyse_text_base_high);
                        holder.tvTabSignAnalyseText.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.tvTabSignAnalyseName.setTextColor(getResources().getColor(R.color.new_tem_detail_normal_yellow));
                        holder.ivIconSignAnalyse.setImageResource(R.drawable.icon_temperature_base_level_high);
                        break;
                }
                //ovulation
                switch (ovulationType) {
                    case 1:
                        holder.tvTabOvulationText.setText(R.string.tab_ovulation_predict_type_rest);
                        holder.ivIconOvulationPredict.setImageResource(R.drawable.icon_ovulation_measure_type_rest);
                        // Each ovulation case also sets the matching pregnancy probability text
                        // and icon: low for 1, high for 2 and super high for 4.
                        holder.tvTabPregnancyText.setText(R.string.tab_pregnancy_proability_type_low);
                        holder.ivIconPregnancyProbability.setImageResource(R.drawable.icon_ovulation_probability_type_low);
                        break;
                    case 2:
                        holder.tvTabOvulationText.setText(R.string.tab_ovulation_predict_type_easy);
                        holder.tvTabOvulationText.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTabOvulationName.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.ivIconOvulationPredict.setImageResource(R.drawable.icon_ovulation_measure_type_easy_predict);
                        holder.tvTabPregnancyText.setText(R.string.tab_pregnancy_proability_type_high);
                        holder.ivIconPregnancyProbability.setImageResource(R.drawable.icon_ovulation_probability_type_high);
                        break;
                    case 4:
                        holder.tvTabOvulationText.setText(R.string.tab_ovulation_predict_type_ovulation);
                        holder.tvTabOvulationText.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.tvTabOvulationName.setTextColor(getResources().getColor(R.color.new_tem_detail_bbt_pink));
                        holder.ivIconOvulationPredict.setImageResource(R.drawable.icon_ovulation_measure_type_ovulation);
                        holder.tvTabPregnancyText.setText(R.string.tab_pregnancy_proability_type_superhigh);
                        holder.ivIconPregnancyProbability.setImageResource(R.drawable.icon_ovulation_probability_type_superhigh);
                        break;
                }
                break;
        }
    }

    @Override
    public void setTextContainerViewVisible(int temperatureType) {
        switch (temperatureType) {
            case 0:
                //related articles & measure help
                holder.rlRelatedArticles.setVisibility(View.VISIBLE);
                holder.rlMeasureHelp.setVisibility(View.VISIBLE);
                break;
            case 1:
                //related articles & measure help
                holder.rlRelatedArticles.setVisibility(View.VISIBLE);
                holder.rlMeasureHelp.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setTextContainerMedicalSuggest(List<String[]> suggestArr) {
        if (suggestArr == null || suggestArr.size() == 0) {
            // The title bar is hidden only when the list is null or empty. The non-empty branch
            // never sets it back to visible.
            holder.llTextMedicalSuggestTitleBar.setVisibility(View.GONE); //如果icon 和标题都不需要显示
            for (int i = 0; i < holder.textMedicalSuggestContainerArr.length; i++) {
                holder.textMedicalSuggestContainerArr[i].setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < holder.textMedicalSuggestContainerArr.length; i++) {
                if (i >= suggestArr.size()) {
                    holder.textMedicalSuggestContainerArr[i].setVisibility(View.GONE);
                } else {
                    holder.textMedicalSuggestContainerArr[i].setVisibility(View.VISIBLE);
                    String[] titleArr = suggestArr.get(i);
                    // An empty array still leaves its slot visible, but with whatever text it had
                    // before. A one-element array sets only the title.
                    if (titleArr.length == 0) {
                        continue;
                    }
                    //[0] 标题 [1] 内容
                    holder.tvMedicalSuggestTitleArr[i].setText(titleArr[0]);
                    if (titleArr.length == 1) {
                        continue;
                    }
                    // The "\r\n" prefix pushes the body onto the line below the title text.
                    holder.tvMedicalSuggestTextArr[i].setText("\r\n" + titleArr[1]);
                }
            }
        }
    }

    @Override
    public void setTextContainerMeasureHelp(String measureHelp1, String measureHelp2) {
        if (TextUtils.isEmpty(measureHelp1) && TextUtils.isEmpty(measureHelp2)) {
            // The title bar is hidden only when both strings are empty. The else branch does not
            // set it back to visible.
            holder.llTextMeasureHelpTitleBar.setVisibility(View.GONE);
            holder.textMeasureHelpContainerArr[0].setVisibility(View.GONE);
            holder.textMeasureHelpContainerArr[1].setVisibility(View.GONE);
        } else {
            // count is 2 only when both strings are non-empty. With only the second one present,
            // it is moved into measureHelp1 so that it fills the first slot.
            int count = !TextUtils.isEmpty(measureHelp1) && !TextUtils.isEmpty(measureHelp2) ? 2 : 1;
            if (count == 1) {
                //显示第一个 隐藏第二个
                holder.textMeasureHelpContainerArr[0].setVisibility(View.VISIBLE);
                holder.textMeasureHelpContainerArr[1].setVisibility(View.GONE);
                if (TextUtils.isEmpty(measureHelp1)) {
                    measureHelp1 = measureHelp2;
                }
            } else {
                //显示两个
                holder.textMeasureHelpContainerArr[0].setVisibility(View.VISIBLE);
                holder.textMeasureHelpContainerArr[1].setVisibility(View.VISIBLE);
            }
            holder.tvMeasureHelpTitleArr[0].setText(measureHelp1.split("：")[0]);
            holder.tvMeasureHelpTextArr[0].setText("\r\n" + measureHelp1.split("：")[1]);
            // With a single string, this returns before the second slot, which stays hidden. The
            // third slot the holder binds is never filled by this method.
            if (count == 1) {
                return;
            }
            holder.tvMeasureHelpTitleArr[1].setText(measureHelp2.split("：")[0]);
            holder.tvMeasureHelpTextArr[1].setText("\r\n" + measureHelp2.split("：")[1]);
        }
    }

    @Override
    public void setTextContainerRelatedArticles(List<NewTemperatureDetailMod.WikiArticle> articles) {
        if (articles == null || articles.size() == 0) {
            holder.llTextRelatedArticleTitleBar.setVisibility(View.GONE);
        } else {
            holder.llTextRelatedArticleTitleBar.setVisibility(View.VISIBLE);
            holder.tvTextRelatedArticleWiki1.setText(articles.get(0).getTitle());
            if (articles.size() == 1) {
                holder.tvTextRelatedArticleWiki2.setVisibility(View.GONE);
            } else {
                holder.tvTextRelatedArticleWiki2.setVisibility(View.VISIBLE);
                holder.tvTextRelatedArticleWiki2.setText(articles.get(1).getTitle());
            }
        }
    }

    @Override
    public void startWikiDetailActivity(String aid, String wikiTitle) {
        Intent intent = new Intent(mActivity, WikiDetailActivity.class);
        intent.putExtra("from", 1056); //标记进入wiki详情的入口类型值
        intent.putExtra("aid", aid);
        intent.putExtra("title", wikiTitle);
        intent.putExtra("isFromDetail", true);
        startActivity(intent);
    }

    @Override
    public Resources getContextResource() {
        return getResources();
    }


    @Override
    public void setActivityResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setNoNetModeWithEmptyView() {
        holder.tabWholeContainer.setVisibility(View.GONE);
        holder.textWholeContainer.setVisibility(View.GONE);
        holder.contentEmptyView.setVisibility(View.VISIBLE);
    }


    /**
     * An inner non-static class so that it can call the activity's findViewById and read
     * presenterMVP. All its fields are null until initAllViews runs. Each array has three entries,
     * matching the three text slots in the layout.
     */
    private class ViewHolder {
        //title bar
        private ImageView ivTitleBack;
        private ImageView ivTitleShare;
        private ImageView ivTitleMenu;
        private TextView tvTitleLabel;

        //title view
        private TextView tvMeasureTime;
        private TextView tvTipText;
        private ImageView ivTipIcon;
        private View rlTipInfo;
        private ImageView ivTipClose;

        //circle panel
        private TextView tvTemperatureLabel;
        private TextView tvTemperatureData;
        private TextView tvTemperatureType;

        //content tab container
        private View tabWholeContainer;
        private LinearLayout llTemperatureTabContainer;
        private RelativeLayout rlTabMeasureType;
        private RelativeLayout rlTabSignAnalyse;
        private ImageView ivIconMeasureType;
        private ImageView ivIconSignAnalyse;
        private TextView tvTabMeasureTypeText;
        private TextView tvTabSignAnalyseText;
        private TextView tvTabSignAnalyseName; //体征分析说明

        private View dividerTabContainer;
        private LinearLayout llPregnancyTabContainer;
        private RelativeLayout rlTabOvulationPredict;
        private RelativeLayout rlTabPregnancyProability;
        private ImageView ivIconOvulationPredict;
        private ImageView ivIconPregnancyProbability;
        private TextView tvTabOvulationText;
        private TextView tvTabPregnancyText;
        private TextView tvTabOvulationName; //备孕状态说明



        //content text container
        private View textWholeContainer;
        private RelativeLayout rlMedicalSuggest;
        private RelativeLayout rlMeasureHelp;
        private RelativeLayout rlRelatedArticles;

        //medical suggest
        private View llTextMedicalSuggestTitleBar;
        /**
         * setTextContainerMedicalSuggest loops over the length of this array, so it caps how many
         * suggestions are shown.
         */
        private View[] textMedicalSuggestContainerArr = new View[3];
        private TextView[] tvMedicalSuggestTitleArr = new TextView[3];
        private TextView[] tvMedicalSuggestTextArr = new TextView[3];

        //measure help
        private View llTextMeasureHelpTitleBar;
        /**
         * Three slots are bound, but setTextContainerMeasureHelp only ever fills the first two.
         */
        private View[] textMeasureHelpContainerArr = new View[3];
        private TextView[] tvMeasureHelpTitleArr = new TextView[3];
        private TextView[] tvMeasureHelpTextArr = new TextView[3];

        //related articles
        private View llTextRelatedArticleTitleBar;
        private TextView tvTextRelatedArticleWiki1, tvTextRelatedArticleWiki2;

        //无网络
        private View contentEmptyView;


        public ViewHolder() {

        }

        /**
         * Must run before setAllListeners, because the listener methods dereference these fields
         * and would throw NullPointerException on null views.
         */
        private void initAllViews() {
            initTitleBar();
            initTitleView();
            initCirclePanel();
            initTabContainer();
            initTextContainer();
            initEmptyView();
        }

        /**
         * Every listener is the same presenter object, which receives the clicked View and so has
         * to tell the widgets apart by that view.
         */
        private void setAllListeners() {
            setTitleBarListener();
            setCirclePanelListener();
            setTabContainerListener();
            setTextRelatedArticlesListener();
        }


        private void setCirclePanelListener() {
            // Reaches the label through the outer holder field instead of this. That works only
            // because onCreate assigns holder before it calls setAllListeners.
            holder.tvTemperatureLabel.setOnClickListener(presenterMVP);
        }

        private void setTitleBarListener() {
            ivTitleBack.setOnClickListener(presenterMVP);
            ivTitleShare.setOnClickListener(presenterMVP);
            ivTitleMenu.setOnClickListener(presenterMVP);
            // The tip icon and tip close button belong to the title view section but are
            // registered here together with the title bar buttons.
            ivTipIcon.setOnClickListener(presenterMVP);
            ivTipClose.setOnClickListener(presenterMVP);
        }

        private void setTabContainerListener() {
            rlTabMeasureType.setOnClickListener(presenterMVP);
            rlTabSignAnalyse.setOnClickListener(presenterMVP);
            rlTabOvulationPredict.setOnClickListener(presenterMVP);
            rlTabPregnancyProability.setOnClickListener(presenterMVP);
        }

        private void setTextRelatedArticlesListener() {
            tvTextRelatedArticleWiki1.setOnClickListener(presenterMVP);
            tvTextRelatedArticleWiki2.setOnClickListener(presenterMVP);
        }



        private void initTitleBar() {
            //title bar
            ivTitleBack = (ImageView) findViewById(R.id.iv_back);
            tvTitleLabel = (TextView) findViewById(R.id.tv_date);
            ivTitleMenu = (ImageView) findViewById(R.id.iv_setting);
            ivTitleShare = (ImageView) findViewById(R.id.iv_share);


        }

        private void initTitleView() {
            //title view
            tvMeasureTime = (TextView) findViewById(R.id.tv_measure_time);
            tvTipText = (TextView) findViewById(R.id.tv_tips);
            ivTipIcon = (ImageView) findViewById(R.id.iv_tips_info);
            // The view is cast to RelativeLayout but stored as a View, since it is only shown or
            // hidden by setTipContainerVisible.
            rlTipInfo = (RelativeLayout) findViewById(R.id.rl_tips_info);
            ivTipClose = (ImageView) findViewById(R.id.iv_tips_close);
        }

        private void initCirclePanel() {
            //circle panel
            tvTemperatureLabel = (TextView) findViewById(R.id.tv_circle_panel_label);
            tvTemperatureData = (TextView) findViewById(R.id.tv_circle_panel_temperature);
            tvTemperatureType = (TextView) findViewById(R.id.tv_circle_panel_temperature_type);
        }

        private void initTabContainer() {
            //temperature container
            tabWholeContainer = findViewById(R.id.ll_tab_arr_container);
            llTemperatureTabContainer = (LinearLayout) findViewById(R.id.ll_temperature_container);
            rlTabMeasureType = (RelativeLayout) findViewById(R.id.rl_tab_temperature_measure_type);
            rlTabSignAnalyse = (RelativeLayout) findViewById(R.id.rl_tab_temperature_sign_analyse);
            ivIconMeasureType = (ImageView) findViewById(R.id.iv_icon_temperature_measure_type);
            ivIconSignAnalyse = (ImageView) findViewById(R.id.iv_icon_temperature_sign_analyse);
            tvTabMeasureTypeText = (TextView) findViewById(R.id.tv_tab_measure_type_label);
            tvTabSignAnalyseText = (TextView) findViewById(R.id.tv_tab_sign_analyse_label);
            tvTabSignAnalyseName = (TextView) findViewById(R.id.tv_tab_sign_analyse_name); //体征分析说明

            //pregnancy container
            dividerTabContainer = findViewById(R.id.divider_between_tab_arr);
            llPregnancyTabContainer = (LinearLayout) findViewById(R.id.ll_pregnancy_container);
            rlTabOvulationPredict = (RelativeLayout) findViewById(R.id.rl_tab_ovulation_predict);
            rlTabPregnancyProability = (RelativeLayout) findViewById(R.id.rl_tab_pregnancy_probability);
            ivIconOvulationPredict = (ImageView) findViewById(R.id.iv_icon_ovulation_predict);
            ivIconPregnancyProbability = (ImageView) findViewById(R.id.iv_icon_pregnancy_probability);
            tvTabOvulationText = (TextView) findViewById(R.id.tv_tab_ovulation_predict_label);
            tvTabPregnancyText = (TextView) findViewById(R.id.tv_tab_pregnancy_label);
            tvTabOvulationName = (TextView) findViewById(R.id.tv_tab_ovulation_predict_name); //备孕状态说明
        }

        /**
         * Binds the three section containers, then the suggestion, measure help and article views
         * inside them.
         */
        private void initTextContainer() {
            //text container
            textWholeContainer = findViewById(R.id.ll_text_list_container);
            rlMedicalSuggest = (RelativeLayout) findViewById(R.id.rl_suggest);
            rlMeasureHelp = (RelativeLayout) findViewById(R.id.rl_measure_help);
            rlRelatedArticles = (RelativeLayout) findViewById(R.id.rl_article);
            initMedicalSuggestContainer();
            initMeasureHelpContainer();
            initRelatedArticleContainer();
        }

        private void initMedicalSuggestContainer() {
            llTextMedicalSuggestTitleBar = findViewById(R.id.ll_text_medical_suggest_title_bar);
            //3个 arr
            textMedicalSuggestContainerArr[0] = findViewById(R.id.ll_medical_suggest_text_container1);
            textMedicalSuggestContainerArr[1] = findViewById(R.id.ll_medical_suggest_text_container2);
            textMedicalSuggestContainerArr[2] = findViewById(R.id.ll_medical_suggest_text_container3);

            tvMedicalSuggestTitleArr[0] = (TextView) findViewById(R.id.tv_medical_suggest_title1);
            tvMedicalSuggestTitleArr[1] = (TextView) findViewById(R.id.tv_medical_suggest_title2);
            tvMedicalSuggestTitleArr[2] = (TextView) findViewById(R.id.tv_medical_suggest_title3);

            tvMedicalSuggestTextArr[0] = (TextView) findViewById(R.id.tv_medical_suggest_content1);
            tvMedicalSuggestTextArr[1] = (TextView) findViewById(R.id.tv_medical_suggest_content2);
            tvMedicalSuggestTextArr[2] = (TextView) findViewById(R.id.tv_medical_suggest_content3);
        }

        private void initMeasureHelpContainer() {
            llTextMeasureHelpTitleBar = findViewById(R.id.ll_text_measure_help_title_bar);
            //3个 arr
            textMeasureHelpContainerArr[0] = findViewById(R.id.ll_measure_help_text_container1);
            textMeasureHelpContainerArr[1] = findViewById(R.id.ll_measure_help_text_container2);
            textMeasureHelpContainerArr[2] = findViewById(R.id.ll_measure_help_text_container3);

            tvMeasureHelpTitleArr[0] = (TextView) findViewById(R.id.tv_measure_help_title1);
            tvMeasureHelpTitleArr[1] = (TextView) findViewById(R.id.tv_measure_help_title2);
            tvMeasureHelpTitleArr[2] = (TextView) findViewById(R.id.tv_measure_help_title3);

            tvMeasureHelpTextArr[0] = (TextView) findViewById(R.id.tv_measure_help_content1);
            tvMeasureHelpTextArr[1] = (TextView) findViewById(R.id.tv_measure_help_content2);
            tvMeasureHelpTextArr[2] = (TextView) findViewById(R.id.tv_measure_help_content3);
        }

        private void initRelatedArticleContainer() {
            llTextRelatedArticleTitleBar = findViewById(R.id.ll_text_related_article_title_bar);
            tvTextRelatedArticleWiki1 = (TextView) findViewById(R.id.tv_text_related_article_wiki1);
            tvTextRelatedArticleWiki2 = (TextView) findViewById(R.id.tv_text_related_article_wiki2);
        }

        private void initEmptyView() {
            // Shown only by setNoNetModeWithEmptyView.
            contentEmptyView = findViewById(R.id.tv_empty_view_when_no_net);
        }
    }

    /**
     * Tip 提示弹框
     */
    private void createTemperatureNormalTipDialog() {
        // A cancelable notice dialog whose single confirm button only dismisses it. Both the tip
        // icon path and the circle panel label path show this same dialog.
        PromptDialog dialog = new PromptDialog.Builder(this)
                .setTitle(getString(R.string.notice)).setCancelable(true)
                .setMessage(getString(R.string.temperature_tips_dialog_info))
                .setPositiveButton(getString(R.string.i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        }).create();
        dialog.show();
    }
}
