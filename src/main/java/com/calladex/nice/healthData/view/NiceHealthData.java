/*
 * Builds and shows a preview list of health records: fetal heart rate, basal body temperature, the
 * mother's weight, the baby's weight and a server-supplied "fetalmovement" entry. Which entries
 * appear, and in what order, depends on the user's pregnancy stage. Each refresh clears
 * newDataList and the adapter, then loadLocalData fills newDataList from the local database
 * helpers and shows it at once. requestHealthDataPreview then merges only the server's
 * "fetalmovement" entry into that same newDataList and reorders it, so it must run after
 * loadLocalData. After pregnancy, the mama/baby tabs set isBabyMode, which chooses between the
 * baby's weight alone and the mother's three entries.
 */
package com.calladex.nice.healthData.view;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragment;
import com.calladex.nice.greendao.BabyWeight;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.greendao.Fetal;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.greendao.Weight;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.healthData.adapter.HealthPreviewAdapter2;
import com.calladex.nice.healthData.model.CheckData;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.model.NiceHealthDataPreviewMod;
import com.calladex.nice.healthData.nice.NiceDragSortListActivity;
import com.calladex.nice.userInfo.model.ModifyUserInfoEvent;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.userInfo.view.MeActivity;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NiceHealthData extends BaseFragment implements View.OnClickListener {

    private HealthPreviewAdapter2 adapter;
    private ListView listView;
    private ImageView rl_me;
    private ImageView iv_edit;
    private TextView tv_mama;
    private TextView tv_baby;

    /**
     * Backing list handed to the adapter; its contents are replaced from newDataList only when
     * newDataList is non-empty, followed by notifyDataSetChanged.
     */
    private List<NiceHealthDataPreviewMod> list = new ArrayList<>();


    private TextView home_date;
    private LinearLayout ll_partum;
    boolean isAfterPregnant = false;

    /**
     * Formats today's date for the placeholder entries built when a record type has no stored
     * data.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    public static final int TEMPERATURE_CHART = 101;
    public static final int WEIGHT_CHART = 102;
    public static final int FETAL_CHART = 103;
    private static final String LOCAL_DATA_KEY = "local_preview_data";
    /**
     * Working list that loadLocalData appends to and the network callback rebuilds; callers must
     * clear it before each refresh, or entries from the previous refresh would accumulate.
     */
    List<NiceHealthDataPreviewMod> newDataList = new ArrayList<>();

    boolean isFirstLoad = true;
    private boolean isBabyMode = false; // 产后是否是BABY模式

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_nice_health_data2, null);
        adapter = new HealthPreviewAdapter2(list, getActivity());
        listView = (ListView) rootView.findViewById(R.id.list_view);
        rl_me = (ImageView) rootView.findViewById(R.id.rl_me);
        iv_edit = (ImageView) rootView.findViewById(R.id.iv_edit);
        tv_mama = (TextView) rootView.findViewById(R.id.tv_mama);
        tv_baby = (TextView) rootView.findViewById(R.id.tv_baby);
        home_date = (TextView) rootView.findViewById(R.id.home_date);
        ll_partum = (LinearLayout) rootView.findViewById(R.id.ll_partum);

        rl_me.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        listView.setAdapter(adapter);
        ((View) iv_edit.getParent()).setVisibility(View.GONE);
        // The mama tab starts selected, matching the default isBabyMode of false.
        tv_mama.setSelected(true);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            Log.i("NiceHealthData111", "loadLocalData...");
            // Set the first time the page becomes visible; onResume and refreshData do nothing
            // until then, so no data is loaded for a page that has never been shown.
            isLoaded = true;
            // Both lists are cleared first because loadLocalData only appends to newDataList.
            newDataList.clear();
            adapter.clearData();
            loadLocalData();
            requestHealthDataPreview();
        }
    }

    private boolean isVisibleToUser = false;

    private boolean isLoaded = false;

    @Override
    public void onResume() {
        super.onResume();

        if (isLoaded) {
            Log.i("NiceHealthData111", "onResume...");
            newDataList.clear();
            adapter.clearData();
            loadLocalData();
            requestHealthDataPreview();
        }
    }

    /**
     * Reloads when user info changes, for example when the pregnancy stage changes, but only while
     * this fragment is the visible page.
     */
    public void onEventMainThread(ModifyUserInfoEvent event) {
        if (getUserVisibleHint()) {
            newDataList.clear();
            adapter.clearData();
            loadLocalData();
            requestHealthDataPreview();
        }
    }

    /**
     * Same refresh sequence as onResume; the mama/baby tabs use it after switching isBabyMode.
     */
    private void refreshData() {
        if (isLoaded) {
            Log.i("NiceHealthData111", "onResume...");
            newDataList.clear();
            adapter.clearData();
            loadLocalData();
            requestHealthDataPreview();
        }
    }

    private void loadLocalData() {

        // After pregnancy the date line is replaced by the mama/baby tabs, and the tab listeners
        // are attached only here, so the tabs respond only in that stage.
        if (UserInfoData.afterPregnant()) {
            home_date.setVisibility(View.GONE);
            ll_partum.setVisibility(View.VISIBLE);
            tv_mama.setOnClickListener(this);
            tv_baby.setOnClickListener(this);
        } else {
            home_date.setVisibility(View.VISIBLE);
            ll_partum.setVisibility(View.GONE);
        }

        // 胎儿
        NiceHealthDataPreviewMod fetal = new NiceHealthDataPreviewMod();
        fetal.setTid("fetal");
        fetal.setName(getString(R.string.fetal));
        fetal.setUnit("bpm");
        // Takes up to 8 fetal records; the list is reversed before mapping, so the entries come
        // out in the opposite of the helper's order.
        List<Fetal> fetals = FetalHelper.getLatelyDataOfNumber(8);

        List<CheckData> checkDatas = new ArrayList<>();
        if (fetals != null && fetals.size() > 0) {
            Collections.reverse(fetals);//集合倒序

            for (Fetal fetal1 : fetals) {
                CheckData data = new CheckData();
                // Record "1" marks a real measurement; the placeholder below uses "0", today's
                // date, result "0" and a timestamp of -1 so the card still has one point.
                data.setRecord(String.valueOf("1"));
                data.setCdate(fetal1.getCdate());
                data.setResult(String.valueOf(fetal1.getFetal()));
                data.setCtime_stamp(fetal1.getCtime());
                checkDatas.add(data);
            }
        } else {
            CheckData data = new CheckData();
            data.setRecord(String.valueOf("0"));
            data.setCdate(sf.format(Long.valueOf(new Date().getTime())));
            data.setResult(String.valueOf("0"));
            data.setCtime_stamp(-1L);
            checkDatas.add(data);
        }
        fetal.setData(checkDatas);
        newDataList.add(fetal);

        // 体温
        NiceHealthDataPreviewMod temperature = new NiceHealthDataPreviewMod();
        temperature.setTid("temperature");
        temperature.setName(getString(R.string.bbt_title));
        temperature.setUnit(TemperatureUnit.getCurrentTemperatureUnitString());
        List<Temperature> temperatures = new ArrayList<>();
        // 最近8天, 没有测量的日期沿用前一天的体温
        for (int i = 0; i < 8; i++) {
            Temperature temperature1 = null;
            // Current time in seconds, converted to a date string that dayToDaysFormate shifts by
            // the day offset.
            String standardTime = TimeHelper.getStandardTimeWithYeay(System.currentTimeMillis() / 1000);
            String day = dayToDaysFormate(standardTime, i - 7);
            temperature1 = TiWenHelper.getTemperatureByDate(day);
            // Only readings flagged is_bbt == 1 count. A day without one copies the previous
            // entry's Celsius and Fahrenheit values, with is_bbt 0 and ctime -1, and days before
            // the first real reading are skipped. Example: with readings only at offsets -5 and
            // -2, the list holds offsets -5 through 0 (6 entries), where -4 and -3 copy -5, and -1
            // and 0 copy -2.
            if (temperature1 != null && temperature1.getIs_bbt() == 1) {
                Log.i("ctime", temperature1.getCtime() + "");
                temperatures.add(temperature1);
            } else if (temperatures.size() > 0) {
                Temperature temperature2 = new Temperature();
                Temperature temperature3 = temperatures.get(temperatures.size() - 1);
                temperature2.setCdate(day);
                temperature2.setIs_bbt(0);
                temperature2.setTiwen(temperature3.getTiwen());
                temperature2.setFahrenheit(temperature3.getFahrenheit());
                temperature2.setCtime(-1L);
                temperatures.add(temperature2);
            }

        }

        List<CheckData> checkDatas1 = new ArrayList<>();
        if (temperatures.size() > 0) {
            for (Temperature temperatureMod : temperatures) {
                CheckData data = new CheckData();
                // The record flag is is_bbt, so carried-forward days are marked "0" and real
                // readings "1".
                data.setRecord(String.valueOf(temperatureMod.getIs_bbt()));
                data.setCdate(temperatureMod.getCdate());
                data.setResult(String.valueOf(temperatureMod.getTiwen()));
                data.setFahrenheit(String.valueOf(temperatureMod.getFahrenheit()));
                data.setCtime_stamp(temperatureMod.getCtime());
                checkDatas1.add(data);
            }
        } else {
            // Placeholder used when none of the eight days has a BBT reading.
            CheckData data = new CheckData();
            data.setRecord(String.valueOf("0"));
            data.setCdate(sf.format(Long.valueOf(new Date().getTime())));
            data.setResult(String.valueOf("0"));
            data.setFahrenheit(String.valueOf("0"));
            checkDatas1.add(data);
        }
        temperature.setData(checkDatas1);
        newDataList.add(temperature);


        // 体重
        NiceHealthDataPreviewMod Weight = new NiceHealthDataPreviewMod();
        Weight.setTid("weight");
        Weight.setName(getString(R.string.bind_weight));
        Weight.setUnit("kg");
        // Same mapping as the fetal entries: up to 8 records, reversed, and record "1" for each
        // real value.
        List<Weight> latelyDataOfNumber = WeightHelper.getLatelyDataOfNumber(8);
        List<CheckData> checkDatas2 = new ArrayList<>();
        if (latelyDataOfNumber != null && latelyDataOfNumber.size() > 0) {
            Collections.reverse(latelyDataOfNumber);//集合倒序

            for (Weight weight : latelyDataOfNumber) {
                CheckData data = new CheckData();
                data.setRecord(String.valueOf("1"));
                data.setCdate(weight.getCdate());
                data.setResult(String.valueOf(weight.getWeight()));
                data.setCtime_stamp(weight.getCtime());
                checkDatas2.add(data);
            }
        } else {
            CheckData data = new CheckData();
            data.setRecord(String.valueOf("0"));
            data.setCdate(sf.format(Long.valueOf(new Date().getTime())));
            data.setResult(String.valueOf("0"));
            data.setCtime_stamp(-1L);
            checkDatas2.add(data);
        }
        Weight.setData(checkDatas2);
        newDataList.add(Weight);

        // 宝宝体重
        NiceHealthDataPreviewMod babyWeight = new NiceHealthDataPreviewMod();
        babyWeight.setTid("babyweight");
        // Uses the same display name as the mother's weight; only the tid "babyweight" tells the
        // two apart.
        babyWeight.setName(getString(R.string.bind_weight));
        babyWeight.setUnit("kg");
        List<BabyWeight> latelyDataOfNumber2 = BabyWeightHelper.getLatelyDataOfNumber(8);
        List<CheckData> checkDatas3 = new ArrayList<>();
        if (latelyDataOfNumber2 != null && latelyDataOfNumber2.size() > 0) {
            Collections.reverse(latelyDataOfNumber2);//集合倒序

            for (BabyWeight weight : latelyDataOfNumber2) {
                CheckData data = new CheckData();
                data.setRecord(String.valueOf("1"));
                data.setCdate(weight.getCdate());
                data.setResult(String.valueOf(weight.getWeight()));
                data.setCtime_stamp(weight.getCtime());
                checkDatas3.add(data);
            }
        } else {
            CheckData data = new CheckData();
            data.setRecord(String.valueOf("0"));
            data.setCdate(sf.format(Long.valueOf(new Date().getTime())));
            data.setResult(String.valueOf("0"));
            data.setCtime_stamp(-1L);
            checkDatas3.add(data);
        }
        babyWeight.setData(checkDatas3);
        // Baby weight is appended only after pregnancy in baby mode; the after-pregnancy block
        // below rebuilds the list in any case.
        if (UserInfoData.afterPregnant() && isBabyMode) {
            newDataList.add(babyWeight);
        }

        // During pregnancy, temperature is moved to the end: fetal, temperature, weight becomes
        // fetal, weight, temperature. When the loop reaches temperature again at the last index,
        // it removes it and re-adds it in the same place.
        if (UserInfoData.duringPregnant()) {
            for (int i = 0; i < newDataList.size(); i++) {
                if (newDataList.get(i).getTid().equals("temperature")) {
                    NiceHealthDataPreviewMod remove = newDataList.remove(i);
                    newDataList.add(remove);
                }
            }
        }

        // Before pregnancy, fetal is moved to the end: fetal, temperature, weight becomes
        // temperature, weight, fetal.
        if (UserInfoData.beforePregnant()) {

            for (int i = 0; i < newDataList.size(); i++) {
                if (newDataList.get(i).getTid().equals("fetal")) {
                    NiceHealthDataPreviewMod remove = newDataList.remove(i);
                    newDataList.add(remove);
                }
            }

            // A "fetalmovement" entry is re-added at the end only when the language is Chinese;
            // otherwise it is removed.
            for (int i = 0; i < newDataList.size(); i++) {
                if (newDataList.get(i).getTid().equals("fetalmovement")) {
                    NiceHealthDataPreviewMod remove = newDataList.remove(i);
                    if (LanguageUtil.isChinese()) {
                        newDataList.add(remove);
                    }
                }
            }

        }

        // After pregnancy, the list is rebuilt outright, either with baby weight alone or with
        // weight, temperature and fetal in that order.
        if (UserInfoData.afterPregnant()) {

            if (isBabyMode) {
                newDataList.clear();
                newDataList.add(babyWeight);
            } else {
                newDataList.clear();
                newDataList.add(Weight);
                newDataList.add(temperature);
                newDataList.add(fetal);
            }

        }

        // The adapter was already cleared by the caller, so an empty newDataList would leave the
        // screen empty rather than showing stale entries.
        if (newDataList != null && newDataList.size() > 0) {
            list.clear();
            list.addAll(newDataList);
            if (list.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void requestHealthDataPreview() {
        int net = NetManager.getNetInfo(getActivity());
        // The request is sent only when NetManager.getNetInfo returns 1; for any other value the
        // locally built entries stay on screen.
        if (net == 1) {

            NiceHealthDataApi.getInstance().requestHealthPreview(new NetRequestUtil.ResultListener() {
                @Override
                public void onSuccess(String result) {

                    Log.i("aaaacccc", result);
                    Gson gson = new Gson();

                    // Parses the response body as a JSON array of preview entries.
                    List<NiceHealthDataPreviewMod> fromJson = gson.fromJson(result, new TypeToken<List<NiceHealthDataPreviewMod>>() {
                    }.getType());

                    // A null or empty response leaves the local entries as they are.
                    if (fromJson != null && fromJson.size() > 0) {

                        // 处理fetalmovement
                        for (int i = 0; i < newDataList.size(); i++) {
                            if (newDataList.size() > 0) {
                                if (newDataList.get(i).getTid().equals("fetalmovement")) {
                                    newDataList.remove(i);
                                }
                            }
                        }

                        // Only "fetalmovement" is taken from the server; the server's fetal,
                        // temperature and weight entries are ignored in favour of the local ones.
                        for (int i = 0; i < fromJson.size(); i++) {
                            NiceHealthDataPreviewMod healthDataPreviewMod = fromJson.get(i);
                            if (healthDataPreviewMod.getTid().equals("fetalmovement")) {
                                newDataList.add(fromJson.get(i));
                            }
                        }

                        NiceHealthDataPreviewMod fetal = null;
                        NiceHealthDataPreviewMod temperature = null;
                        NiceHealthDataPreviewMod Weight = null;
                        NiceHealthDataPreviewMod babyWeight = null;
                        NiceHealthDataPreviewMod fetalMovement = null;

                        // Picks out each entry by tid; if a tid occurs more than once, the last
                        // one wins, so the rebuilt list has at most one entry per type.
                        for (NiceHealthDataPreviewMod mod : newDataList) {
                            switch (mod.getTid()) {
                                case "temperature":
                                    temperature = mod;
                                    break;
                                case "fetal":
                                    fetal = mod;
                                    break;
                                case "weight":
                                    Weight = mod;
                                    break;
                                case "babyweight":
                                    babyWeight = mod;
                                    break;
                                case "fetalmovement":
                                    fetalMovement = mod;
                                    break;
                            }


                        }

                        // Rebuilds the list in stage order, skipping any type that was not found.
                        // After pregnancy, this order is weight, temperature, fetal.
                        newDataList.clear();

                        // During pregnancy the order is fetal, weight, temperature, fetal
                        // movement. Before pregnancy it is temperature, weight, fetal, then fetal
                        // movement only in Chinese.
                        if (UserInfoData.duringPregnant()) {
                            if (fetal != null) newDataList.add(fetal);
                            if (Weight != null) newDataList.add(Weight);
                            if (temperature != null) newDataList.add(temperature);
                            if (fetalMovement != null) newDataList.add(fetalMovement);
                        } else if (UserInfoData.beforePregnant()) {
                            if (temperature != null) newDataList.add(temperature);
                            if (Weight != null) newDataList.add(Weight);
                            if (fetal != null) newDataList.add(fetal);
                            if (fetalMovement != null && LanguageUtil.isChinese()) newDataList.add(fetalMovement);
                        } else if (UserInfoData.afterPregnant()) {
                            if (isBabyMode) {
                                if (babyWeight != null) newDataList.add(babyWeight);
                            } else {
                                if (Weight != null) newDataList.add(Weight);
                                if (temperature != null) newDataList.add(temperature);
                                if (fetal != null) newDataList.add(fetal);
                            }

                        }

                        list.clear();
                        list.addAll(newDataList);
                        if (list.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }

                @Override
                public void onFail(String errDes) {
                    // On failure only a toast is shown; the local entries already displayed
                    // remain.
                    ToastUtil.show(getActivity(), R.string.network_request_failed);
                }
            }, null);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_me:
                startActivity(new Intent(getActivity(), MeActivity.class));
                break;
            case R.id.iv_edit:
                // Records an analytics event before opening the drag-sort editor.
                MobclickAgent.onEvent(getActivity(), "HealthData_Edit");
                startActivity(new Intent(getActivity(), NiceDragSortListActivity.class));
                break;

            case R.id.tv_mama:
                // Switches to the mother's entries; refreshData reloads only after the page has
                // once been visible.
                isBabyMode = false;
                tv_mama.setSelected(true);
                tv_baby.setSelected(false);
                refreshData();
                break;

            case R.id.tv_baby:
                // Switches to the baby's weight entry, with the same reload as the mama tab.
                isBabyMode = true;
                tv_mama.setSelected(false);
                tv_baby.setSelected(true);
                refreshData();
                break;

            default:
                break;
        }
    }

    /**
     * Parses a yyyy-MM-dd string, adds days2 days through Calendar, which rolls over month and
     * year boundaries, and rebuilds a zero-padded yyyy-MM-dd string. Example: the last day of a
     * month with days2 = 1 gives day "01" of the next month. Returns null if the input cannot be
     * parsed.
     */
    public static String dayToDaysFormate(String time, int days2) {
        //把日期偏移days2天, 格式化为yyyy-MM-dd
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(time);
            calendar.setTime(date);
            calendar.add(Calendar.DATE, days2);
            int mon = calendar.get(Calendar.MONTH);
            String month = "" + (mon + 1);
            String days = "" + calendar.get(Calendar.DAY_OF_MONTH);
            Log.i("djsklafjldskafas", "mon" + mon + "month" + month);
            // Day numbers 1 to 9 get a leading zero so the result matches the date format used for
            // database lookups.
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                days = "0" + calendar.get(Calendar.DAY_OF_MONTH);
            }
            // Calendar.MONTH is zero-based, so mon < 9 covers months 1 to 9, which need a leading
            // zero; for example mon 8 becomes "09".
            if (mon < 9) {
                month = "0" + (mon + 1);
            }
            return calendar.get(Calendar.YEAR) + "-" + month + "-" + days;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
