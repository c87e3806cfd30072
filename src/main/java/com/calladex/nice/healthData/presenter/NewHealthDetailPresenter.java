/*
 * Presenter for a single temperature-record detail screen. On view creation it reads the intent to
 * choose a source: origin 1 fetches the record from the server by tid, and origin 2 uses a
 * serialized record passed in the intent. It then pushes the date, time, value, level label, tip
 * bar and text panels to the ViewInterface. The fields mod, temperatureType, temperatureLevel and
 * wikis are filled while binding and read later by onClick and deleteItemByType, so those handlers
 * need a record bound first. Values are mapped to the TEMPERATURE_LEVEL codes with separate
 * thresholds for type 0 and type 1.
 */
package com.calladex.nice.healthData.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseMVPPresenterInterface;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.model.NewTemperatureDetailMod;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TemperatureUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the lifecycle presenter and as the click listener for the screen's views, so
 * every clickable view routes through onClick below.
 */
public class NewHealthDetailPresenter implements BaseMVPPresenterInterface, View.OnClickListener
{
    /**
     * Read from the "origin" extra, defaulting to 1 when absent; it is also passed to
     * onSettingClick as a boolean that is true only for origin 2.
     */
    private int intentType;//1: 从服务器获取, 2：从之前数据获取

    private ViewInterface viewMVP;
    /**
     * Only set for origin 1; loadDataFromServer sends it as the request parameter.
     */
    private String tid;
    /**
     * The bound record: null until parseIntent (origin 2) or a successful server response stores
     * one.
     */
    private NewTemperatureDetailMod mod;
    private List<NewTemperatureDetailMod.WikiArticle> wikis;
    /**
     * Parsed from is_bbt; 0 and 1 pick the branches in every switch here, and any other value
     * matches no case, leaving labels at -1 and panels unset.
     */
    private int temperatureType;
    private int temperatureLevel;
    /**
     * Overwritten from TemperatureUnit in initConfigParams before any binding; it picks between
     * the result and fahrenheit fields for the displayed number.
     */
    private boolean temperatureIsC = true;//温度单位是否摄氏度

    public NewHealthDetailPresenter(ViewInterface viewMVP)
    {
        this.viewMVP = viewMVP;
    }

    @Override
    public void onViewCreate(Intent intent)
    {
        // Order matters: parseIntent fills intentType, tid or mod, and the unit flag must be read
        // before loadData binds values. A null intent leaves intentType at 0, so loadData matches
        // no case and nothing loads.
        parseIntent(intent);
        initConfigParams();
        initView();
        loadData(intentType);
    }

    /**
     * 初始化配置参数
     */
    private void initConfigParams()
    {
        temperatureIsC = TemperatureUnit.isC();
    }

    /**
     * 解析意图数据
     * @param intent
     */
    public void parseIntent(Intent intent)
    {
        if (intent == null)
        {
            viewMVP.showNoticeToast(R.string.toast_new_health_detail_tid_is_empty);
            return;
        }
        // Any origin value other than 1 or 2 leaves both tid and mod unset.
        intentType = intent.getIntExtra("origin", 1);
        switch (intentType)
        {
            case 1:
                //1：从服务器获取
                tid = intent.getStringExtra("tid");
                break;
            case 2:
                //2：从之前数据获取
                mod = (NewTemperatureDetailMod) intent.getSerializableExtra("temperatureEntity");
                break;
        }
    }

    /**
     * 根据数据类型加载数据
     * @param dataType
     */
    public void loadData(int dataType)
    {
        switch (dataType)
        {
            case 1:
                //1：从服务器获取
                loadDataFromServer();
                break;
            case 2:
                //2：从之前数据获取
                initEmptyView();
                loadDataFromIntent();
                break;
        }
    }
    /**
     * 从服务器获取数据
     */
    @Override
    public void loadDataFromServer()
    {
        // An empty or null tid returns silently: no request and no message.
        if (TextUtils.isEmpty(tid))
        {
            return;
        }
        String requestUrl = AppConfig.getHostUrl("WomanTemperature", "getDetail");
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        // The listener parses the response into NewTemperatureDetailMod; onStart shows progress
        // and onFinish hides it around the request.
        VolleyHttpListener volleyHttpListener = new VolleyHttpListener<NewTemperatureDetailMod>(NewTemperatureDetailMod.class, new AsyncTaskListener<NewTemperatureDetailMod>()
        {
            @Override
            public void onStart()
            {
                viewMVP.showProgress(R.string.loading);
            }

            @Override
            public void onSuccess(NewTemperatureDetailMod result)
            {
                // A null parsed result only shows a toast; mod and the view stay as they were.
                if (result == null)
                {
                    viewMVP.showNoticeToast(R.string.data_to_null);

                } else
                {
                    bindDataWithView(result);
                }
            }

            @Override
            public void onFinish()
            {
                viewMVP.dismissProgress();
            }
        });
        VolleyHttpClient.post
                (
                        requestUrl,
                        params,
                        volleyHttpListener
                );
    }

    /**
     * 从之前数据获取
     */
    public void loadDataFromIntent()
    {
        // Binds the same circle-panel subset as bindDataWithView but skips the tab and text
        // containers. is_bbt and result go through Integer.parseInt and Float.parseFloat, so
        // non-numeric text throws NumberFormatException here.
        temperatureType = Integer.parseInt(mod.getIs_bbt());
        setTipBarVisible(temperatureType);
        setTitleBarView(temperatureType);
        setTemperatureMeasureDate(mod.getCtime());
        setTemperatureMeasureTime(mod.getCtime());
        setCircleTemperatureType(temperatureIsC, temperatureType);
        temperatureLevel = judgeTemperatureLevel(Integer.parseInt(mod.getIs_bbt()), Float.parseFloat(mod.getResult()));
        setCircleTemperatureNumber(temperatureIsC ? mod.getResult() : mod.getFahrenheit());
        String timeStamp = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // The flag comes from TiWenHelper for today's yyyy-MM-dd date with 3, and only affects the
        // type 1 label.
        boolean hasNextDayPermission = TiWenHelper.hasBeforeContinuityData(timeStamp, 3);
        int labelId = -1;
        switch (temperatureType)
        {
            case 0:
                labelId = temperatureLevel;
                break;
            case 1:
                // Type 1 label: when the flag is true, the forecast is parsed as an int (empty
                // gives 0), otherwise the label is a fixed 3. Example: flag true with forecast "2"
                // gives label 2.
                labelId = hasNextDayPermission ? Integer.parseInt(!TextUtils.isEmpty(mod.getForecast()) ? mod.getForecast() : "0") : 3;
                break;
        }
        setCircleTemperatureLabel(temperatureType, labelId);
    }

    /**
     * 初始化页面
     */
    private void initView()
    {

    }

    /**
     * 设置为空模式View
     */
    private void initEmptyView()
    {
        viewMVP.setNoNetModeWithEmptyView();
    }

    /**
     * 绑定数据到视图上
     * @param result
     */
    private void bindDataWithView(NewTemperatureDetailMod result)
    {
        // Stored so the share, setting and delete paths later act on this server record.
        this.mod = result;
        temperatureType = Integer.parseInt(mod.getIs_bbt());
        setTipBarVisible(temperatureType);
        setTitleBarView(temperatureType);
        setTemperatureMeasureDate(mod.getCtime());
        setTemperatureMeasureTime(mod.getCtime());
        setCircleTemperatureType(temperatureIsC, temperatureType);
        temperatureLevel = judgeTemperatureLevel(Integer.parseInt(mod.getIs_bbt()), Float.parseFloat(mod.getResult()));
        String timeStamp = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        boolean hasNextDayPermission = TiWenHelper.hasBeforeContinuityData(timeStamp, 3);
        int labelId = -1;
        switch (temperatureType)
        {
            case 0:
                labelId = temperatureLevel;
                break;
            case 1:
                labelId = hasNextDayPermission ? Integer.parseInt(!TextUtils.isEmpty(mod.getForecast()) ? mod.getForecast() : "0") : 3;
                break;
        }
        setCircleTemperatureLabel(temperatureType, labelId);
        // The number goes through checkStringNull, so an empty field is shown as an empty string.
        setCircleTemperatureNumber(temperatureIsC ? mod.getResult() : mod.getFahrenheit());
        // Here an empty forecast defaults to 1, unlike the label path above, which defaults to 0.
        // An empty forecast therefore gives label 0 but tab forecast 1.
        int forecast = Integer.parseInt(!TextUtils.isEmpty(mod.getForecast()) ? mod.getForecast() : "1");
        setTabContainerData(temperatureType, temperatureLevel, forecast);
        setTextContentContainer(mod, temperatureType);
    }

    /**
     * 设置标题栏控件View的可见性
     * @param temperatureType
     */
    private void setTitleBarView(int temperatureType)
    {
        if (temperatureType == 0)
        {
            // Casts the view to Context, so the ViewInterface implementation must also be a
            // Context. The share icon is set to 0 (View.VISIBLE) only for type 0 and only when
            // NetManager returns 1; otherwise it is not touched.
            int netStatus = NetManager.getNetInfo((Context)viewMVP);
            if (netStatus == 1)
            {
                viewMVP.setTitleBarShareVisible(0);
            }
        }
    }

    /**
     * 设置内容面板View
     * @param mod
     * @param temperatureType
     */
    private void setTextContentContainer(NewTemperatureDetailMod mod, int temperatureType)
    {
        // Pushes three panels in turn: the medical suggestion list, the measuring help strings and
        // the related wiki articles.
        setTextMedicalSuggest(mod, temperatureType);
        setTextMeasureHelp(mod.getMeasure_proposal(), mod.getMeasure_skill());
        setTextRelatedArticle(mod.getWiki());
    }

    /**
     * 设置医疗建议
     * @param mod
     * @param temperatureType
     */
    private void setTextMedicalSuggest(NewTemperatureDetailMod mod, int temperatureType)
    {
        // Each entry is its source text split on the full-width colon, so an entry's length
        // depends on how many such colons the text holds. The order is proposal, then suggest
        // (type 1 only), then mode, with the measure notice always added last.
        List<String[]> medicalSuggests = new ArrayList<>();
        StringBuilder medicalSuggestContent = new StringBuilder();
        if (!TextUtils.isEmpty(mod.getProposal()))
        {
            String[] proposal = mod.getProposal().split("：");
            medicalSuggests.add(proposal);
        }
        switch (temperatureType)
        {
            case 0:
                if (!TextUtils.isEmpty(mod.getMode()))
                {
                    String[] modeStrings = mod.getMode().split("：");
                    medicalSuggests.add(modeStrings);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(mod.getSuggest()))
                {
                    String[] suggestStrings = mod.getSuggest().split("：");
                    medicalSuggests.add(suggestStrings);
                }
                if (!TextUtils.isEmpty(mod.getMode()))
                {
                    String[] modeStrings = mod.getMode().split("：");
                    medicalSuggests.add(modeStrings);
                }
                break;
        }
        // The notice pair always takes its title from resources; its body depends on which of the
        // three branches below runs.
        String[] measureNoticeStrings = new String[2];
        measureNoticeStrings[0] = viewMVP.getContextResource().getText(R.string.title_new_temperature_detail_measure_notice).toString();
        // Cycle length comes from shared preferences, defaulting to 30 when unset.
        int CYCLE_LEN = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);
        // If the continuity count is below the cycle length (e.g. 12 < 30), the body is notice1, a
        // CRLF, then notice2 for type 0 or notice3 for type 1. Otherwise, if the last-cycle count
        // is at least 1, only notice2/3 is used. In the final else the body is the same as in the
        // first branch.
        if (TiWenHelper.getFirstContinuityDayNumber(DateUtils.getCNDate(System.currentTimeMillis())) < CYCLE_LEN)
        {
            //如果没有连续录入
            medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice1));
            medicalSuggestContent.append("\r\n");
            switch (temperatureType)
            {
                case 0:
                    medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice2));
                    break;
                case 1:
                    medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice3));
                    break;
            }
            measureNoticeStrings[1] = medicalSuggestContent.toString();
            medicalSuggests.add(measureNoticeStrings);
        } else if (TiWenHelper.getLastCycleDataToNow_DataNumber(CYCLE_LEN, DateUtils.getDate(System.currentTimeMillis())) >= 1)
        {
            //如果录入了最近一周期
            switch (temperatureType)
            {
                case 0:
                    medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice2));
                    break;
                case 1:
                    medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice3));
                    break;
            }
            measureNoticeStrings[1] = medicalSuggestContent.toString();
            medicalSuggests.add(measureNoticeStrings);
        } else
        {
            //如果没有录入最近一周期
            medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice1));
            medicalSuggestContent.append("\r\n");
            switch (temperatureType)
            {
                case 0:
                    medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice2));
                    break;
                case 1:
                    medicalSuggestContent.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice3));
                    break;
            }
            measureNoticeStrings[1] = medicalSuggestContent.toString();
            medicalSuggests.add(measureNoticeStrings);
        }
        // Empties the builder after use; the list already holds the String produced by toString,
        // so the displayed text is unaffected.
        medicalSuggestContent.replace(0, medicalSuggestContent.length(), "");
        viewMVP.setTextContainerMedicalSuggest(medicalSuggests);
    }

    /**
     * 设置测量帮助
     * @param measure_proposal
     * @param measure_skill
     */
    private void setTextMeasureHelp(String measure_proposal, String measure_skill)
    {
        viewMVP.setTextContainerMeasureHelp(measure_proposal, measure_skill);

    }
    /**
     * 设置相关文章
     * @param wiki
     */
    private void setTextRelatedArticle(List<NewTemperatureDetailMod.WikiArticle> wiki)
    {
        // Kept so onClick can open the first and second articles by index.
        this.wikis = wiki;
        viewMVP.setTextContainerRelatedArticles(this.wikis);
    }
    /**
     * 设置tab面板
     * @param temperatureType
     * @param temperatureLevel
     * @param basicTemperatureNextDayForecast
     */
    private void setTabContainerData(int temperatureType, int temperatureLevel, int basicTemperatureNextDayForecast)
    {
        // Forwards the type, level code and next-day forecast to the tab panel unchanged.
        viewMVP.setTabContainerView(temperatureType, temperatureLevel, basicTemperatureNextDayForecast);
    }

    /**
     * 设置圆形温图面板
     * @param temperatureIsC
     * @param temperatureType
     */
    private void setCircleTemperatureType(boolean temperatureIsC, int temperatureType)
    {
        viewMVP.setCircleTemperatureType(temperatureIsC, temperatureType);
    }

    /**
     * 设置圆形温图标签
     * @param number
     */
    private void setCircleTemperatureNumber(String number)
    {
        // Converts null to "" before it reaches the view.
        number = checkStringNull(number);
        viewMVP.setCircleTemperatureNumber(number);
    }
    /**
     * 设置温图标签
     * @param temperatureType
     * @param labelId
     */
    private void setCircleTemperatureLabel(int temperatureType, int labelId)
    {
        viewMVP.setCircleTemperatureSituationLabel(temperatureType, labelId);
    }
    /**
     * 设置温图日期View
     * @param CDate
     */

    private void setTemperatureMeasureDate(String CDate)
    {
        String date;
        // In Chinese, ctime is read as epoch seconds, multiplied by 1000 and formatted yyyy/MM/dd,
        // with an empty value shown as the epoch date. Other languages pass the raw string to
        // DateUtils.getENDate.
        if(LanguageUtil.isChinese())
        {
            CDate = TextUtils.isEmpty(CDate) ? "0" : CDate;
            date = DateUtils.format(Long.parseLong(CDate) * 1000, "yyyy/MM/dd");
        }else{
            date = DateUtils.getENDate(CDate);
        }
        viewMVP.setTemperatureMeasureDateLabel(date);
    }
    /**
     * 设置温图时间View
     *
     * @param CDate
     */
    private void setTemperatureMeasureTime(String CDate)
    {
        // The time is formatted the same way in every language; an empty ctime becomes "0", i.e.
        // the epoch time.
        CDate = TextUtils.isEmpty(CDate) ? "0" : CDate;
        String time = DateUtils.format(Long.parseLong(CDate) * 1000, "HH:mm");
        viewMVP.setTemperatureMeasureTimeLabel(time);
    }


    /**
     * 判断温图情况
     *
     * @param temperatureType
     * @param temperatureValue
     *
     * @return
     */
    private int judgeTemperatureLevel(int temperatureType, float temperatureValue)
    {
        // Type 0 uses the general thresholds and type 1 the basal thresholds; any other type
        // returns -1 (NUMBER_INVALID).
        switch (temperatureType)
        {
            case 0:
                return judgeNormalTemperatureLevel(temperatureValue);
            case 1:
                return judgeBasicTemperatureLevel(temperatureValue);
        }
        return -1;
    }

    /**
     * 检测空字符串
     * @param string
     * @return
     */
    private String checkStringNull(String string)
    {
        // Returns "" for both null and empty input, otherwise the input itself.
        String tempString = string;
        return TextUtils.isEmpty(string) ? "" : tempString;
    }
    /**
     * 设置tip面板
     * @param temperatureType
     */
    private void setTipBarVisible(int temperatureType)
    {
        // Only type 1 can show the tip, and only when the flag is true. If the continuity count is
        // below the cycle length, it shows the remaining days (e.g. 30 - 12 gives "18").
        // Otherwise, with no last-cycle data, it shows "1". Neither branch hides the tip.
        switch (temperatureType)
        {
            case 0:
                break;
            case 1:
                //如果录入了连续录入的最近一组数据
                String timeStamp = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
                boolean hasNextDayPermission = TiWenHelper.hasBeforeContinuityData(timeStamp, 3);
                int CYCLE_LEN = SharedPreferencesUtil.get("object2", "CALENDER_CYCLE_LEN", 30, Integer.class);
                int firstContinuityDayNumber = TiWenHelper.getFirstContinuityDayNumber(DateUtils.getCNDate(System.currentTimeMillis()));
                if (firstContinuityDayNumber < CYCLE_LEN && hasNextDayPermission)
                {
                    viewMVP.setTipContainerVisible(View.VISIBLE);
                    viewMVP.setTipTextRes(R.string.keep_input, "" + (CYCLE_LEN - firstContinuityDayNumber));
                } else if (TiWenHelper.getLastCycleDataToNow_DataNumber(CYCLE_LEN, DateUtils.getDate(System.currentTimeMillis())) < 1 && hasNextDayPermission)
                {
                    viewMVP.setTipContainerVisible(View.VISIBLE);
                    viewMVP.setTipTextRes(R.string.keep_input, "1");
                }
                break;
        }
    }

    /**
     * The start, resume, pause, stop and destroy hooks perform no work.
     */
    @Override
    public void onViewStart()
    {

    }

    @Override
    public void onViewResume()
    {

    }

    @Override
    public void onViewPause()
    {

    }

    @Override
    public void onViewStop()
    {

    }

    @Override
    public void onViewDestroy()
    {

    }
    @Override
    public void onClick(View v)
    {
        // Dispatches by view id; unmatched ids are ignored.
        switch (v.getId())
        {
            case R.id.iv_back:
                viewMVP.finishActivity();
                break;
            case R.id.iv_share:
                // mod is passed as is, so it is null if nothing has been bound yet.
                viewMVP.onShareTemperatureClick(mod);
                break;
            case R.id.iv_setting:
                // Clicks on the setting icon are ignored until a record is bound.
                if (mod == null)
                {
                    break;
                }
                // isDetailInfo is true only for origin 2; an empty ctime is sent as 0.
                viewMVP.onSettingClick((intentType == 2 ? true : false), mod.getTid(), Long.parseLong(TextUtils.isEmpty(mod.getCtime()) ? "0" : mod.getCtime()));
                break;
            case R.id.iv_tips_close:
                viewMVP.setTipContainerVisible(View.GONE);
                break;
            case R.id.iv_tips_info:
                viewMVP.showTipNoticeDialog();
                break;
            case R.id.tv_circle_panel_label:
                viewMVP.showCirclePanelLabelTipsDialog();
                break;
            case R.id.tv_text_related_article_wiki1:
                // Articles are addressed by fixed positions 0 and 1 in the list stored by
                // setTextRelatedArticle.
                viewMVP.startWikiDetailActivity(wikis.get(0).getAid(), wikis.get(0).getTitle());
                break;
            case R.id.tv_text_related_article_wiki2:
                viewMVP.startWikiDetailActivity(wikis.get(1).getAid(), wikis.get(1).getTitle());
                break;
        }
    }

    /**
     * Contract the screen implements; besides these methods, setTitleBarView also requires the
     * implementation to be a Context.
     */
    public interface ViewInterface
    {
        Resources getContextResource();
        void showProgress(int resId);
        void dismissProgress();
        void showNoticeToast(int resId);
        void showNoticeToast(String text);
        void finishActivity();
        void setTitleBarShareVisible(int visibility);
        void setTipContainerVisible(int visibility);
        void setTipTextRes(int resId, String time);
        void setTemperatureMeasureDateLabel(String temperatureDate);
        void setTemperatureMeasureTimeLabel(String temperatureTime);
        void setCircleTemperatureType(boolean temperatureIsC, int temperatureType);
        void setCircleTemperatureSituationLabel(int temperatureType, int labelId);
        void setCircleTemperatureNumber(String temperature);
        void setTextContainerMeasureHelp(String measureAim, String measureHelp);
        void setTextContainerMedicalSuggest(List<String[]> suggest);
        void setTextContainerRelatedArticles(List<NewTemperatureDetailMod.WikiArticle> wiki);
        void setTabContainerView(int temperatureType, int cur_temperature_type, int basicTemperatureNextDayForecast);
        void setNoNetModeWithEmptyView();
        void onSettingClick(boolean isDetailInfo, String tid, long timeStamp);
        void onShareTemperatureClick(NewTemperatureDetailMod entity);
        void showTipNoticeDialog();
        void showCirclePanelLabelTipsDialog();
        void setTextContainerViewVisible(int visibility);
        void setActivityResult(Intent data);
        void startWikiDetailActivity(String aid, String title);
    }

    /**
     * Reads mod's ctime before the request, so a record must already be bound; the tid argument is
     * used both for the request and for the returned result.
     */
    public void deleteItemByType(final String tid)
    {
        final String timeStamp = mod.getCtime();
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        VolleyHttpListener volleyHttpListener = new VolleyHttpListener<NormalBean>(NormalBean.class, new AsyncTaskListener<NormalBean>()
        {
            @Override
            public void onStart()
            {
                viewMVP.showProgress(R.string.deleting);
            }

            @Override
            public void onSuccess(NormalBean result)
            {
                // On success the local row is removed by timestamp without a toast (empty ctime
                // gives 0), and the tid is returned under the "detele_id" extra key, spelled as
                // shown.
                deleteItemInDB(false, Long.parseLong(TextUtils.isEmpty(timeStamp) ? "0" : timeStamp));
                Intent intent = new Intent();
                intent.putExtra("detele_id", tid);
                viewMVP.setActivityResult(intent);
            }

            @Override
            public void onFinish()
            {
                viewMVP.dismissProgress();
            }

            // A failure shows the server message and leaves local data and the activity result
            // untouched.
            @Override
            public void onFailure(FailureBean failureBean)
            {
                viewMVP.showNoticeToast(failureBean.getMsg());
            }
        });
        String requestUrl = AppConfig.getHostUrl("WomanTemperature", "quit_today");
        VolleyHttpClient.post
                (
                        requestUrl,
                        params,
                        volleyHttpListener
                );
    }

    /**
     * Deletes the local record whose timestamp equals date, then shows a toast only when
     * isShowToast is true.
     */
    public void deleteItemInDB(final boolean isShowToast, long date)
    {
        TiWenHelper.deleteTemperatureByTimeStamp(date);
        if (isShowToast)
        {
            viewMVP.showNoticeToast(R.string.delete_success);
        }
    }

    /**
     * Level codes: 11 to 15 for type 0, 21 to 23 for type 1 and -1 for invalid. The ranges are
     * disjoint, so one int identifies both the type and the level.
     */
    public static class TEMPERATURE_LEVEL
    {
        public static final int NUMBER_INVALID = -1;
        public static class NORMAL
        {
            public static final int LOW = 11;
            public static final int NORMAL = 12;
            public static final int HIGH1 = 13;
            public static final int HIGH2 = 14;
            public static final int HIGH3 = 15;
        }
        public static class BASIC
        {
            public static final int HIGH = 23;
            public static final int NORMAL = 22;
            public static final int LOW = 21;
        }
    }
    /**
     * 基础体温：判断当前温度的所处状态，即气泡上显示的状态，返回状态标志位
     *
     * @param temperature 当前温度
     *
     * @return 状态标志位
     */
    private int judgeBasicTemperatureLevel(float temperature)
    {
        // The basal ranges are [35.5, 36.3] LOW, (36.3, 37.2] NORMAL and (37.2, 37.5] HIGH.
        // Anything outside stays -1; for example 35.0 and 37.8 both return -1.
        int status = -1;
        if (temperature >= 35.5F && temperature <= 36.3F)
        {
            status = TEMPERATURE_LEVEL.BASIC.LOW;
        } else if (temperature > 36.3F && temperature <= 37.2F)
        {
            status = TEMPERATURE_LEVEL.BASIC.NORMAL;
        } else if (temperature > 37.2F && temperature <= 37.5F)
        {
            status = TEMPERATURE_LEVEL.BASIC.HIGH;
        }
        return status;
    }

    /**
     * 常规体温：判断当前温度的所处状态，即气泡上显示的状态，返回状态标志位
     *
     * @param temperature 当前温度
     *
     * @return 状态标志位
     */
    private int judgeNormalTemperatureLevel(float temperature)
    {
        // General ranges: up to 36.3 is LOW with no lower bound, so 36.8 gives 12, 38.0 gives 13,
        // 38.5 gives 14 and 39.5 gives 15. Only NaN fails every comparison and returns -1.
        int status = -1;
        if (temperature <= 36.3F)
        {
            status = TEMPERATURE_LEVEL.NORMAL.LOW;
        } else if (temperature > 36.3F && temperature <= 37.2F)
        {
            status = TEMPERATURE_LEVEL.NORMAL.NORMAL;
        } else if (temperature > 37.2F && temperature <= 38.3F)
        {
            status = TEMPERATURE_LEVEL.NORMAL.HIGH1;
        } else if (temperature > 38.3F && temperature <= 39.0F)
        {
            status = TEMPERATURE_LEVEL.NORMAL.HIGH2;
        } else if (temperature > 39.0F)
        {
            status = TEMPERATURE_LEVEL.NORMAL.HIGH3;
        }
        return status;
    }

}
