/*
 * Runs a home screen with two linked pagers: a per-day summary pager (hometop3) and a week-strip
 * calendar pager, both centred on the selected date held in ctime. initData reads the user's stage
 * flag and expected date, resets ctime to today and calls updateTopView. updateTopView rebuilds
 * both adapters with at most a previous, current and next entry, each kept only if checkLBorder or
 * checkRBorder allows it. A swipe on either pager moves ctime by one day or one week. When that
 * pager goes idle it is rebuilt around the new date, and the flags mCalendarScrollByPage and
 * mAnimScroll keep moves started by code from being handled as user swipes. Gestures on the outer
 * scroll view fade header items, and a long enough pull asks the hosting HomeActivity to check
 * devices.
 */
package com.calladex.nice.home.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragment;
import com.calladex.nice.calender.view.HaoHaoCalenderActivity;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.DeviceListActivity;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.haohaoYingyang.view.CanEatActivity;
import com.calladex.nice.haohaoYingyang.view.NewCanEatActivity;
import com.calladex.nice.haohaoYingyang.view.NutritionRecordResultActivity;
import com.calladex.nice.haohaoYingyang.view.YingYangChaXun;
import com.calladex.nice.home.adapter.CalendarPagerAdapter;
import com.calladex.nice.home.adapter.HomeTop3PagerAdapter;
import com.calladex.nice.home.model.CalendarBean;
import com.calladex.nice.home.model.CalendarPage;
import com.calladex.nice.home.model.CalendarPickCallback;
import com.calladex.nice.home.model.HomeUserInfo;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.setting.view.MigrateActivity;
import com.calladex.nice.sport.view.SportMainActivity;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.userInfo.view.MeActivity;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.AutoHeightViewPager;
import com.calladex.nice.view.ScrollControlViewPager;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pullToRefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Relies on state inherited from BaseFragment: mPrepared and mFetchedData gate data loading,
 * context is used for resources, and lazyFetchData is the hook for the first load.
 */
public class MetaHomeFragment extends BaseFragment {

    /**
     * Date in yyyy-MM-dd form. It is read by the stage 2 border checks and by getInfoDuring, which
     * parses it with getTwoDay.
     */
    private String user_expected_date;
    /**
     * Created on the first setHomePager call and reused after that. pagerScrollToDate dereferences
     * it, so a home pager build must come first.
     */
    private HomeTop3PagerAdapter pagerAdapter;
    private ImageView rl_me;
    private PullToRefreshScrollView home_scrollview;
    private ImageView home_calendar;
    private RelativeLayout yundong_rl;
    private RelativeLayout yingyang_can_eat_new, yingyang_chaxun_new, yingyang_jilu_new;
    private AutoHeightViewPager hometop3;
    private View top_title_line;
    private TextView home_date, home_text;
    /**
     * Must hold a numeric string before any border check or list build runs, because those paths
     * call Integer.parseInt on it. initData sets it from the user record.
     */
    private String state_flag = "";
    /**
     * Selected date in yyyy-MM-dd form, shared by both pagers. Every day move, week move or
     * calendar pick rewrites it, and initData resets it to today.
     */
    private String ctime;
    private ImageView mBackTodayIv;

    /**
     * Left limit for stage 0: the registration date moved back six months. If reading or parsing
     * the registration time throws, it falls back to a fixed early date.
     */
    private String registerBefore6;
    private TextView tv_migrate;

    private DialogTwoButton dialog_migrate;
    /**
     * Holds 43 entries, read at indices 0 to 42. getInfoDuring clamps its week count into that
     * range before indexing.
     */
    private int[] babyHeight = {0, 0, 0, 0, 2, 3, 5, 12, 16, 23, 31, // 0-10
            50, 54, 74, 87, 101, 116, 130, 140, 153, 256,
            267, 278, 289, 300, 346, 356, 366, 376, 386,
            399, 411, 424, 437, 450, 462, 474, 486, 498,
            507, 512, 517, 522
    };
    private RelativeLayout home_top_bg;

    private ScrollControlViewPager mCalendarViewPager;
    private CalendarPagerAdapter mCalendarPagerAdapter;
    private View mIndicator;
    private View mCalendarIndicatorView;
    /**
     * Column index last sent to setIndicator. It starts at 0, so if the first date also maps to 0,
     * no indicator animation runs.
     */
    private int mPickedDayOfWeek;
    /**
     * Computed on the first setIndicator call: one seventh of the screen width.
     */
    private int mWeekItemWidth;
    /**
     * Left inset that centres a 24dp indicator inside one column.
     */
    private int mWeekItemOffset;
    /**
     * Set while an indicator animation is running. setIndicator drops any request that arrives
     * before the fraction passes 0.9.
     */
    private boolean mAnimationShowing;

    /**
     * Set just before calendarScrollTo moves the calendar in code, so the calendar's
     * onPageSelected skips that move. It is cleared when the calendar reaches idle.
     */
    private boolean mCalendarScrollByPage;
    /**
     * True during the animated move in pagerScrollToDate, so hometop3's onPageSelected ignores the
     * page changes that move produces.
     */
    private boolean mAnimScroll;

    private View mMaskView;
    /**
     * Measured height of hometop3, updated on every layout. setHeight does nothing until both this
     * and mUsableScreenHeight are positive.
     */
    private int mAdapterHeight;
    /**
     * Height of the mask view, measured once after the first layout.
     */
    private int mUsableScreenHeight;

    private TextView mPullTipsTv;
    private TextView mUpTipsTv;
    private RelativeLayout mSynTipsRl;
    /**
     * Resting bounds of the sync tips box. They are captured on the first pull while the rect is
     * still empty, and pullScrollFinish uses them to restore the box.
     */
    private Rect mTipsRect = new Rect();

    /**
     * Covers the scroll view with a loading view until initData calls showContentView.
     */
    private LoadingHelper mLoadingHelper = new LoadingHelper();

    /**
     * Inflates the layout, binds views, attaches listeners, shows the loading view and computes
     * registerBefore6. Data is not loaded here; that waits for lazyFetchData.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.metahomefragment, null);
        hometop3 = (AutoHeightViewPager) view.findViewById(R.id.hometop3);
        home_date = (TextView) view.findViewById(R.id.home_date);
        home_text = (TextView) view.findViewById(R.id.home_text);
        yingyang_can_eat_new = (RelativeLayout) view.findViewById(R.id.yingyang_can_eat_new);
        yingyang_chaxun_new = (RelativeLayout) view.findViewById(R.id.yingyang_chaxun_new);
        yingyang_jilu_new = (RelativeLayout) view.findViewById(R.id.yingyang_jilu_new);
        yundong_rl = (RelativeLayout) view.findViewById(R.id.yundong_rl);
        rl_me = (ImageView) view.findViewById(R.id.rl_me);
        home_calendar = (ImageView) view.findViewById(R.id.home_calendar);
        home_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.home_scrollview);
        mMaskView = view.findViewById(R.id.mask);
        mPullTipsTv = (TextView) view.findViewById(R.id.tv_pull_tips);
        mUpTipsTv = (TextView) view.findViewById(R.id.tv_up_tips);
        mSynTipsRl = (RelativeLayout) view.findViewById(R.id.rl_syn_tips);
        home_top_bg = (RelativeLayout) view.findViewById(R.id.home_top_bg);
        top_title_line = view.findViewById(R.id.top_line);
        mBackTodayIv = (ImageView) view.findViewById(R.id.iv_back_today);
        mCalendarViewPager = (ScrollControlViewPager) view.findViewById(R.id.vp_calendar);
        mCalendarIndicatorView = view.findViewById(R.id.ll_calender);
        mIndicator = view.findViewById(R.id.indicator);

        // Only attaches listeners at this point. The tv_migrate field that the scroll callbacks
        // use is bound further down, before any scroll event can arrive.
        initListener();
        ImageView iv_sport = (ImageView) view.findViewById(R.id.iv_sport);
        // The image variant depends on whether the app language is Chinese.
        iv_sport.setImageResource(LanguageUtil.isChinese() ? R.drawable.home_sport_title : R.drawable.home_sport_title_en);
        MobclickAgent.onEvent(getActivity(), "MainPage");

        mLoadingHelper.onCreateView(inflater, home_scrollview);
        mLoadingHelper.showLoadingView();

        try {
            // The stored ctime is in seconds, so it is multiplied by 1000 to get milliseconds. A
            // null user or a non-numeric value throws here and sends control to the fallback.
            long register = Long.parseLong(UserInfoData.getUserInfo().getCtime()) * 1000;
            registerBefore6 = DateUtils.format(register, "yyyy-MM-dd");
            // Calendar clamps the day when months are subtracted, so 2020-08-31 moved back six
            // months gives 2020-02-29.
            registerBefore6 = monthToMonths(registerBefore6, -6);
        } catch (Exception e) {
            registerBefore6 = "2000-01-01";
        }
        tv_migrate = (TextView) view.findViewById(R.id.tv_migrate);
        // Opens the same screen as the dialog's OK button.
        tv_migrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go2migrateDetail();
            }
        });

        return view;
    }

    /**
     * Shows the migration dialog every time the view is created. The dialog object itself is built
     * only once.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMigrateDialog();
    }

    private void showMigrateDialog() {
        // Built once per fragment instance and reused, so later calls only show it again.
        if (dialog_migrate == null) {
            dialog_migrate = new DialogTwoButton(getActivity(), R.style.dialog2,
                    new DialogCallBack() {
                        @Override
                        public void OkDown() {
                            super.OkDown();
                            go2migrateDetail();
                        }
                    });
            dialog_migrate.setTitle(getResources().getString(R.string.notice1));
            dialog_migrate.setContent(getResources().getString(R.string.migrate_desc), true);
            dialog_migrate.setButtonText(getResources().getString(R.string.see_detail), getResources().getString(R.string.cancel));
        }
        dialog_migrate.show();
    }

    private void go2migrateDetail() {
        startActivity(new Intent(getActivity(), MigrateActivity.class));
    }

    /**
     * First data load, triggered through BaseFragment's lazy-fetch mechanism.
     */
    @Override
    protected void lazyFetchData() {
        initData();
    }

    /**
     * Reloads only after the first fetch has happened. Because initData resets ctime, resuming
     * always returns the screen to today.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFetchedData) {
            initData();
        }
    }

    /**
     * Dismisses the migration dialog if one was ever built, since the fragment is going away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog_migrate != null) {
            dialog_migrate.dismiss();
        }
    }


    /**
     * Returns early while there is no user record or the view is not prepared. The stage flag and
     * expected date are stored before updateTopView because its border checks read them.
     */
    public void initData() {
        UserInfo userInfo = UserInfoData.getUserInfo();
        if(userInfo == null || (!mPrepared)){
            return;
        }
        state_flag = userInfo.getUser_stage_flag();
        user_expected_date = userInfo.getUser_expected_date();
        ctime = DateUtils.getCurrentDate("yyyy-MM-dd");
        home_date.setText(DateUtils.getDateFromCnWithoutDay(ctime));
        // Moves the weekday indicator before the pagers are rebuilt around today.
        updatePickDayOfWeek(ctime);
        updateTopView();
        // Swaps the loading view for the content once both pagers are built.
        mLoadingHelper.showContentView();
    }


    /**
     * Stretches hometop3 to the usable height when its content is shorter, and tells it to stop
     * re-measuring. For example, content of 900 px with 1200 px usable gives height 1200. The next
     * layout then reports 1200, which is not below 1200, so nothing changes again.
     */
    private void setHeight() {
        if (mAdapterHeight <= 0 || mUsableScreenHeight <= 0) {
            return;
        }
        if (mAdapterHeight < mUsableScreenHeight) {
            ViewGroup.LayoutParams lp = hometop3.getLayoutParams();
            lp.height = mUsableScreenHeight;
            hometop3.setLayoutParams(lp);
            hometop3.setNoReMeasure(true);
        }
    }

    /**
     * Offered when no device address is stored. Its OK button opens the device list.
     */
    private void showPromptDialog() {
        DialogTwoButton dialog1 = new DialogTwoButton(getActivity(), R.style.dialog2, false, new DialogCallBack() {
            @Override
            public void OkDown() {
                startActivity(new Intent(getActivity(), DeviceListActivity.class));
            }
        });
        dialog1.setTitle(getActivity().getString(R.string.notice));
        dialog1.setContent(getActivity().getString(R.string.device_not_bind_text), true);
        dialog1.setButtonText(getActivity().getString(R.string.start_bind), getActivity().getString(R.string.binding_cancel));
        dialog1.show();
    }

    public void initListener() {
        // Opens the sport screen if any one of the three device address fields is non-empty. With
        // no device info, or all three fields empty, it shows the bind prompt instead.
        yundong_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = 0;
                DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
                if (deviceInfo != null) {
                    String macByy = deviceInfo.getMacByy();
                    String macTxy = deviceInfo.getMacTxy();
                    String macTzc = deviceInfo.getMacTzc();
                    if (!TextUtils.isEmpty(macByy)) {
                        count++;
                    }
                    if (!TextUtils.isEmpty(macTxy)) {
                        count++;
                    }
                    if (!TextUtils.isEmpty(macTzc)) {
                        count++;
                    }
                }
                if (count > 0) {
                    Intent intent = new Intent(getActivity(), SportMainActivity.class);
                    startActivity(intent);
                } else {
                    showPromptDialog();
                }
            }
        });

        home_scrollview.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {

            // Drives header effects from the vertical scroll offset y, converted to dp. One
            // thresholds line is shown above zero, the date is swapped for text at 500 or more,
            // and the items fade out up to 27.
            @Override
            public void onScrollChanged(PullToRefreshScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // 滚动时的逻辑
                int height = DensityUtil.px2dip(getActivity(), y);
                if (height > 0) {
                    top_title_line.setVisibility(View.VISIBLE);
                } else {
                    top_title_line.setVisibility(View.GONE);
                }
                if (height >= 500) {
                    home_text.setVisibility(View.VISIBLE);
                    home_date.setVisibility(View.GONE);
                } else {
                    home_date.setVisibility(View.VISIBLE);
                    home_text.setVisibility(View.GONE);
                }
                if (y > 0) {
                    // Moves the background at half the scroll speed using integer division. For
                    // example, y = 101 gives a translation of -50.
                    home_top_bg.setTranslationY(-y / 2);
                } else {
                    home_top_bg.setTranslationY(0);
                }
                // Above 27dp both items are hidden. Between 0 and 27 they fade linearly: at 9dp
                // the alpha is 1 - 9/27, about 0.67. At 0 or below they are fully shown.
                if (height > 27) {
                    tv_migrate.setAlpha(0);
                    tv_migrate.setVisibility(View.GONE);
                    mCalendarIndicatorView.setAlpha(0);
                    mCalendarIndicatorView.setVisibility(View.GONE);
                } else if (height > 0) {
                    mCalendarIndicatorView.setAlpha(1 - height / 27f);
                    tv_migrate.setAlpha(1 - height / 27f);
                } else {
                    tv_migrate.setAlpha(1);
                    tv_migrate.setVisibility(View.VISIBLE);
                    mCalendarIndicatorView.setAlpha(1);
                    mCalendarIndicatorView.setVisibility(View.VISIBLE);
                }
            }

            // Shows the sync tips while the view is pulled down. At 70dp or more the tips box is
            // fully opaque and its text switches to the release hint.
            @Override
            public void onPullScroll(int distance) {
                int dp = DensityUtil.px2dip(getActivity(), distance);
                if (dp > 0) {
                    mSynTipsRl.setVisibility(View.VISIBLE);
                    int maxdp = 70;
                    // Records the tips box's laid-out bounds the first time it is shown, so every
                    // later offset starts from the same base.
                    if (mTipsRect.isEmpty()) {
                        mTipsRect.set(mSynTipsRl.getLeft(), mSynTipsRl.getTop(), mSynTipsRl.getRight(), mSynTipsRl.getBottom());
                    }
                    if (dp >= maxdp) {
                        mPullTipsTv.setVisibility(View.INVISIBLE);
                        mUpTipsTv.setVisibility(View.VISIBLE);
                        mSynTipsRl.setAlpha(1f);
                    } else {
                        // Fades the box in with the pull. For example, 35dp gives an alpha of
                        // 35/70 = 0.5.
                        mSynTipsRl.setAlpha((float) dp / maxdp);
                    }
                    // Moves the box down by 40% of the raw pull in pixels. For example, a pull of
                    // 200 px moves it 80 px.
                    mSynTipsRl.layout(mTipsRect.left,
                            mTipsRect.top + (int) (0.4f * distance),
                            mTipsRect.right,
                            mTipsRect.bottom + (int) (0.4f * distance));
                } else {
                    mSynTipsRl.setVisibility(View.GONE);
                }
            }

            // Restores the tips box and its text. A release at 70dp or more asks the host to check
            // devices, but only when the host is a HomeActivity.
            @Override
            public void pullScrollFinish(int distance) {
                mSynTipsRl.layout(mTipsRect.left, mTipsRect.top, mTipsRect.right, mTipsRect.bottom);
                mPullTipsTv.setVisibility(View.VISIBLE);
                mUpTipsTv.setVisibility(View.INVISIBLE);
                if (DensityUtil.px2dip(getActivity(), distance) >= 70 &&
                        getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).checkUpdateDevice();
                }
            }
        });

        // Returns to today by re-running initData, which resets ctime and rebuilds both pagers.
        mBackTodayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        rl_me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MeActivity.class);
                startActivity(intent);
            }
        });

        // Records an analytics event before opening the calendar screen.
        home_calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_calendar");
                Intent intent = new Intent(getActivity(), HaoHaoCalenderActivity.class);
                startActivity(intent);
            }
        });


        yingyang_can_eat_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses between two food screens based on the app language.
                if (LanguageUtil.isChinese()) {
                    Intent intent = new Intent(getActivity(), CanEatActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewCanEatActivity.class);
                    startActivity(intent);
                }
            }
        });

        yingyang_jilu_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NutritionRecordResultActivity.class);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                // Clears a stored meal value after the record screen has been started.
                SharedPreferencesUtil.put("object2", "NICE_CURRENT_MEAL", null);
            }
        });
        yingyang_chaxun_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YingYangChaXun.class);
                startActivity(intent);
            }
        });


        // Measures the mask once to learn the usable screen height. It then hides the mask and
        // removes the listener so the measurement is not repeated.
        mMaskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mUsableScreenHeight = mMaskView.getMeasuredHeight();
                mMaskView.setVisibility(View.GONE);
                mMaskView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setHeight();
            }
        });

        // This listener stays registered, so mAdapterHeight follows every change in the summary
        // pager's height.
        hometop3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAdapterHeight = hometop3.getHeight();
                setHeight();
            }
        });

        hometop3.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Turns a user swipe into a one-day move of ctime. In a three-page adapter, page 0 is
            // the previous day, 1 is the current day and 2 is the next day.
            @Override
            public void onPageSelected(int position) {
                // state is the listener's own field below. Its default of 0 equals
                // SCROLL_STATE_IDLE, so selections made by setCurrentItem while no drag is under
                // way are ignored.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    return;
                if (mAnimScroll) {
                    return;
                }
                // Despite its name, this flag is set when the new date is the last one reachable
                // in the swipe direction, and it triggers the no-more toast.
                boolean leftChanged = false;
                if (position == 0) {
                    // Looks two days back: after moving to ctime-1, the toast appears if ctime-2
                    // fails the left check. For example, moving from 03-10 to 03-09 shows the
                    // toast when 03-08 is blocked.
                    leftChanged = !checkLBorder(dayToDaysFormate(ctime, -2));
                    String ctime2 = dayToDaysFormate(ctime, -1);
                    // When stepping back from weekday 0 to weekday 6, the calendar strip also
                    // moves one page left.
                    if (DateUtils.getDayOfWeek(ctime) == 0 && DateUtils.getDayOfWeek(ctime2) == 6) {
                        calendarScrollTo(true);
                    }
                    ctime = ctime2;
                    updatePickDayOfWeek(ctime);
                } else if (pagerAdapter.getCount() == 3 && position == 1) {
                } else {
                    // Reached for page 2 of three pages, or page 1 of two pages when ctime was the
                    // first page. Both cases mean the next day.
                    leftChanged = !checkRBorder(dayToDaysFormate(ctime, 2));
                    String ctime2 = dayToDaysFormate(ctime, 1);
                    // When stepping forward from weekday 6 to weekday 0, the calendar strip moves
                    // one page right.
                    if (DateUtils.getDayOfWeek(ctime) == 6 && DateUtils.getDayOfWeek(ctime2) == 0) {
                        calendarScrollTo(false);
                    }
                    ctime = ctime2;
                    updatePickDayOfWeek(ctime);
                }
                if (leftChanged) {
                    ToastUtil.showToast(R.string.no_more);
                }
                home_date.setText(DateUtils.getDateFromCnWithoutDay(ctime));
                setBackToday();
            }

            // Last scroll state this listener has seen. onPageSelected reads it to tell user drags
            // from programmatic selections.
            private int state;

            // On reaching idle, the adapter is rebuilt so the new ctime again sits between its
            // neighbours.
            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
                SharedPreferencesUtil.put("object2", "HOME_VIEWPAGER_ALPHA_FLAG", false);
                if (state == 0) {
                    setHomePager();
                }
            }

            // Locks the calendar pager while this pager is between pages, so the two cannot be
            // dragged at once.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCalendarViewPager.setScrollable(positionOffset == 0);
            }
        });

        mCalendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int state;

            // Mirrors the lock in the other direction: hometop3 is frozen while the calendar is
            // between pages.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                hometop3.setScrollable(positionOffset == 0);
            }

            // Turns a week swipe into a jump of ctime, normally by seven days. On a page with
            // disabled days, the target is moved to the nearest enabled weekday.
            @Override
            public void onPageSelected(int pagePos) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                // Skips page changes made by calendarScrollTo, which follow a day move that has
                // already updated ctime.
                if (mCalendarScrollByPage) {
                    return;
                }
                int pageCount = mCalendarPagerAdapter.getCount();
                // With three pages, page 1 is the week that is already shown.
                if (pageCount == 3 && pagePos == 1) {
                    return;
                }
                int borderPageIndex = mCalendarPagerAdapter.borderPageIndex();
                int outsideMovePages = -7;
                if (pagePos == borderPageIndex) {
                    CalendarPage page = mCalendarPagerAdapter.borderPage();
                    int borderDayOfWeek = page.getBorderDayOfWeek();
                    // Turns the border column into the nearest enabled column. On a left border it
                    // takes the day after the last disabled one; otherwise it takes the day before
                    // the first disabled one.
                    borderDayOfWeek = borderDayOfWeek + (page.getBorderLeft() ? 1 : -1);
                    // DAY_OF_WEEK minus 1 gives 0 for Sunday up to 6 for Saturday, whatever the
                    // locale.
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    String time = dayToDaysFormate(ctime, pagePos > 0 ? 7 : outsideMovePages);
                    calendar.setTimeInMillis(DateUtils.getStringToDate(time));
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    // Example: ctime is a Wednesday (3) and the previous week is disabled through
                    // Thursday (4), so borderDayOfWeek is 5. The date seven days back is a
                    // Wednesday, and 5 > 3, so two days are added, landing on that week's Friday.
                    if ((pagePos == 0 && borderDayOfWeek > dayOfWeek)
                            || (pagePos == pageCount - 1 && borderDayOfWeek < dayOfWeek)) {
                        calendar.add(Calendar.DAY_OF_MONTH, borderDayOfWeek - dayOfWeek);
                        time = DateUtils.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
                        pagerScrollToDate(time, false);
                    } else {
                        pagerScrollToDate(time, false);
                    }
                } else if (pagePos == 0) {
                    // A week page with no disabled days moves exactly seven days back.
                    String time = dayToDaysFormate(ctime, -7);
                    pagerScrollToDate(time, false);
                } else if (pagePos == pageCount - 1) {
                    // A week page with no disabled days moves exactly seven days forward.
                    String time = dayToDaysFormate(ctime, 7);
                    pagerScrollToDate(time, false);
                }
            }

            // At idle, the code-move flag is cleared and the strip is rebuilt around the new
            // ctime.
            @Override
            public void onPageScrollStateChanged(int newState) {
                state = newState;
                if (newState == ViewPager.SCROLL_STATE_IDLE) {
                    if (mCalendarScrollByPage) {
                        mCalendarScrollByPage = false;
                    }
                    setCalendarPager();
                }
            }
        });
    }

    /**
     * Moves the calendar strip one page after a 50 ms delay on the calling thread's looper. The
     * flag is set inside the runnable, right before the move it covers.
     */
    private void calendarScrollTo(final boolean left) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCalendarScrollByPage = true;
                int newIndex = mCalendarViewPager.getCurrentItem() + (left ? -1 : 1);
                mCalendarViewPager.setCurrentItem(newIndex);
            }
        }, 50);
    }

    /**
     * Reports whether date is allowed on the early side. Stage 0 compares whole months with
     * registerBefore6 and ignores the day, so with a limit of 2020-02-29, 2020-02-01 gives a
     * difference of 0 and is allowed. Stage 2 requires a non-null difference of at most 281, stage
     * 3 requires a birthday difference of at least 1, and any other stage has no limit.
     */
    private boolean checkLBorder(String date) {
        int i = Integer.parseInt(state_flag);
        switch (i) {
            case 0:
                int diff = getTwoMonth(date, registerBefore6);
                return diff >= 0;
            case 2:
                Integer interval = DateUtils.differentDays(date, user_expected_date);
                return interval != null && interval <= 281;
            case 3:
                return getDiffWithBabyBirthday(date) >= 1;
            default:
                return true;
        }
    }

    /**
     * Reports whether date is allowed on the late side. Stage 2 requires a non-null difference
     * from the expected date of at most 21, stage 3 requires a birthday difference of at most 999,
     * and other stages have no limit.
     */
    private boolean checkRBorder(String date) {
        int i = Integer.parseInt(state_flag);
        switch (i) {
            case 0:
                return true;
            case 2:
                Integer interval = DateUtils.differentDays(user_expected_date, date);
                return interval != null && interval <= 21;
            case 3:
                return getDiffWithBabyBirthday(date) <= 999;
            default:
                return true;
        }
    }

    /**
     * Slides the indicator's left margin from its current value to the target column over 150 ms.
     */
    private void setIndicator(int position) {
        if (mAnimationShowing) {
            return;
        }
        mAnimationShowing = true;
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();
        if (mWeekItemWidth == 0) {
            // Example: a 1080 px screen gives columns of 154 px. If 24dp is 72 px, the offset is
            // (154 - 72) / 2 = 41.
            mWeekItemWidth = context.getResources().getDisplayMetrics().widthPixels / 7;
            mWeekItemOffset = (mWeekItemWidth - DensityUtil.dip2px(context, 24)) / 2;
        }
        final int from = params.leftMargin;
        // With those numbers, column 3 gives 3 * 154 + 41 = 503. Halfway through the animation
        // from 41, the margin is 272.
        final int to = position * mWeekItemWidth + mWeekItemOffset;
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(0, 1);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                params.leftMargin = (int) (from * (1 - fraction) + to * fraction);
                mIndicator.setLayoutParams(params);
                if (fraction > 0.9) {
                    mAnimationShowing = false;
                }
            }
        });
        animator.start();
    }

    /**
     * Animates only when the weekday actually changes, which avoids redundant animations when the
     * date moves within the same column.
     */
    private void updatePickDayOfWeek(String ctime) {
        int select = DateUtils.getDayOfWeek(ctime);
        if (select != mPickedDayOfWeek) {
            mPickedDayOfWeek = select;
            setIndicator(mPickedDayOfWeek);
        }
    }

    /**
     * Sets the stage's background, shows the calendar button only for stage 0 and rebuilds both
     * pagers. It then reapplies the scroll-based visibility, because a rebuild fires no scroll
     * event.
     */
    public void updateTopView() {
        home_top_bg.setBackgroundResource("2".equals(state_flag) ? R.drawable.home_top_bg_during : R.drawable.home_top_bg_before);
        ((View) home_calendar.getParent()).setVisibility("0".equals(state_flag) ? View.VISIBLE : View.GONE);
        setHomePager();
        setCalendarPager();

        int y = home_scrollview.getScrollY();
        int height = DensityUtil.px2dip(getActivity(), y);
        if (height > 27) {
            tv_migrate.setAlpha(0);
            tv_migrate.setVisibility(View.GONE);
            mCalendarIndicatorView.setAlpha(0);
            mCalendarIndicatorView.setVisibility(View.GONE);
        } else if (height > 0) {
            tv_migrate.setAlpha(1 - height / 27f);
            mCalendarIndicatorView.setAlpha(1 - height / 27f);
        } else {
            tv_migrate.setAlpha(1);
            tv_migrate.setVisibility(View.VISIBLE);
            mCalendarIndicatorView.setAlpha(1);
            mCalendarIndicatorView.setVisibility(View.VISIBLE);
        }
        if (height > 0) {
            top_title_line.setVisibility(View.VISIBLE);
        } else {
            top_title_line.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the day pager around ctime. With two entries and yesterday blocked, ctime is entry
     * 0; otherwise it is entry 1. With a single entry, ViewPager clamps index 1 back to 0.
     */
    private void setHomePager() {
        List<HomeUserInfo> userInfoList = getHomeUserInfoList();
        if (pagerAdapter == null) {
            pagerAdapter = new HomeTop3PagerAdapter(getActivity(), state_flag, userInfoList);
        } else {
            pagerAdapter.setDateFlag(userInfoList, state_flag);
        }
        pagerAdapter.setCtime(DateUtils.getStringToDate(ctime));
        hometop3.setAdapter(pagerAdapter);

        if (userInfoList.size() == 2 && !checkLBorder(dayToDaysFormate(ctime, -1))) {
            hometop3.setCurrentItem(0);
        } else {
            hometop3.setCurrentItem(1);
        }
    }

    /**
     * Rebuilds the week strip around ctime. A pick on a different day scrolls the day pager with
     * animation.
     */
    private void setCalendarPager() {
        List<CalendarPage> pages = getCalendarPages();
        if (mCalendarPagerAdapter == null) {
            mCalendarPagerAdapter = new CalendarPagerAdapter(context, pages, new CalendarPickCallback() {
                @Override
                public void pick(String time) {
                    if (!ctime.equals(time)) {
                        pagerScrollToDate(time);
                    }
                }
            });
        } else {
            mCalendarPagerAdapter.setPages(pages);
        }
        mCalendarViewPager.setAdapter(mCalendarPagerAdapter);

        int currentPage = 1;
        // Two pages whose first page has a border day means the current week was the one kept at
        // index 0.
        if (pages.size() == 2 && pages.get(0).getBorderDayOfWeek() != -1) {
            currentPage = 0;
        } else {
            currentPage = 1;
        }
        mCalendarViewPager.setCurrentItem(currentPage);
        setBackToday();
    }

    /**
     * Builds the day entries for the current stage. An unrecognised stage yields an empty list.
     */
    private List<HomeUserInfo> getHomeUserInfoList() {
        int i = Integer.parseInt(state_flag);
        List<HomeUserInfo> userInfoList = new ArrayList<>();
        switch (i) {
            case 0:
                userInfoList = getUserInfoBefore();
                break;
            case 2:
                userInfoList = getUserInfoDuring();
                break;
            case 3:
                userInfoList = getUserInfoAfter();
                break;
        }
        return userInfoList;
    }

    /**
     * Builds up to three weeks. The previous week is added only if the current week's Sunday
     * passes the left check, and the next week only if its Saturday passes the right check. For
     * example, ctime 2024-03-13 is a Wednesday (3), so the checks use 03-10 and 03-16.
     */
    private List<CalendarPage> getCalendarPages() {
        List<CalendarPage> pages = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(DateUtils.getStringToDate(ctime));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        CalendarPage page = null;
        String dateopstring = dayToDaysFormate(ctime, -dayOfWeek);
        if (checkLBorder(dateopstring)) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            page = getPage(calendar);
            pages.add(page);
        }
        // Resets to ctime because the previous-week step above may have moved the calendar.
        calendar.setTimeInMillis(DateUtils.getStringToDate(ctime));
        page = getPage(calendar);
        pages.add(page);
        dateopstring = dayToDaysFormate(ctime, 6 - dayOfWeek);
        if (checkRBorder(dateopstring)) {
            calendar.setTimeInMillis(DateUtils.getStringToDate(ctime));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            page = getPage(calendar);
            pages.add(page);
        }
        return pages;
    }

    /**
     * Builds seven cells from Sunday to Saturday for the week containing the calendar's date. Each
     * cell is marked as today or disabled as needed.
     */
    private CalendarPage getPage(Calendar calendar) {
        String ctimePage = DateUtils.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
        int startWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        CalendarPage page = new CalendarPage();
        List<CalendarBean> list = new ArrayList<>();
        for (int days = 0; days < 7; days++) {
            CalendarBean bean = new CalendarBean();
            String dateString = dayToDaysFormate(ctimePage, days - startWeekday);
            bean.setDate(dateString);
            // A differentDays result of 1 against today marks the cell as today, the same test
            // setBackToday uses for ctime.
            if (1 == getDiffWithToday(dateString)) {
                bean.setToday(true);
                page.setContainToday(true);
            }
            bean.setDayOfWeek(days);
            boolean left = !checkLBorder(dateString);
            boolean right = !checkRBorder(dateString);
            if (left || right) {
                bean.setDisable(true);
                // Set for each disabled cell, so it ends up holding the last disabled cell's left
                // or right flag.
                page.setBorderLeft(left);
                // Left-disabled cells keep overwriting, so the last one wins. A right-disabled
                // cell is stored only while the value is still -1. So Sun–Tue blocked on the left
                // gives 2, and Thu–Sat blocked on the right gives 4.
                if (left || -1 == page.getBorderDayOfWeek()) {
                    page.setBorderDayOfWeek(days);
                }
            }
            list.add(bean);
        }
        page.setList(list);
        return page;
    }

    /**
     * Returns -1 when differentDays yields null. The stored user record must not be null here.
     */
    private int getDiffWithBabyBirthday(String time) {
        Integer interval = DateUtils.differentDays(UserInfoData.getUserInfo().getUserBabyBirthday(), time);
        if (interval != null) {
            return interval;
        }
        return -1;
    }

    /**
     * Returns -1 when differentDays yields null.
     */
    private int getDiffWithToday(String time) {
        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
        Integer interval = DateUtils.differentDays(today, time);
        if (interval != null) {
            return interval;
        }
        return -1;
    }

    /**
     * Writes the same preference flag that a page scroll-state change writes.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferencesUtil.put("object2", "HOME_VIEWPAGER_ALPHA_FLAG", false);
    }

    /**
     * Calendar picks use the animated variant.
     */
    private void pagerScrollToDate(String time) {
        pagerScrollToDate(time, true);
    }

    /**
     * Jumps the day pager to time and rebuilds its adapter. The animated form first places the
     * pager at a side page, 0 or 2 depending on the sign of the day difference, then after 5 ms
     * slides it to the middle page. At the first allowed day it goes from page 1 to page 0
     * instead.
     */
    private void pagerScrollToDate(final String time, boolean animScroll) {
        home_date.setText(DateUtils.getDateFromCnWithoutDay(time));
        updatePickDayOfWeek(time);

        int currentPosition = 2;
        Integer differentDays = DateUtils.differentDays(ctime, time);
        if (differentDays != null && differentDays > 0) {
            currentPosition = 0;
        }
        // ctime must be updated before the adapter data below is rebuilt, because
        // getHomeUserInfoList builds its entries around ctime.
        ctime = time;
        setBackToday();
        pagerAdapter.setCtime(DateUtils.getStringToDate(ctime));
        pagerAdapter.setDateFlag(getHomeUserInfoList(), state_flag);
        hometop3.setAdapter(pagerAdapter);
        // At the first allowed day there is no previous entry, so the target date sits at index 0
        // instead of 1.
        final int position = isLeftBorder(time) ? 1 : 0;
        if (animScroll) {
            mAnimScroll = true;
            hometop3.setCurrentItem(position == 1 ? 1 : currentPosition);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hometop3.setCurrentItem(position == 0 ? 1 : 0, true);
                    mAnimScroll = false;
                    ctime = time;
                    home_date.setText(DateUtils.getDateFromCnWithoutDay(time));
                }
            }, 5);
        } else {
            // The non-animated path lands directly on the target: 0 at the first allowed day,
            // otherwise 1.
            hometop3.setCurrentItem(position == 1 ? 0 : 1);
        }
    }

    /**
     * Hides the back-to-today button's container when ctime is today, using the code's same-day
     * result of 1.
     */
    private void setBackToday() {
        String today = DateUtils.getCurrentDate("yyyy-MM-dd");
        Integer diff = DateUtils.differentDays(ctime, today);
        if (diff != null && diff == 1) {
            ((View) mBackTodayIv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mBackTodayIv.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for the first allowed day: the date itself passes the left check and the day
     * before does not.
     */
    private boolean isLeftBorder(String ctime) {
        return checkLBorder(ctime) && !checkLBorder(dayToDaysFormate(ctime, -1));
    }

    // 已生育
    public List<HomeUserInfo> getUserInfoAfter() {
        // Builds the previous, current and next day entries. The current day is always included,
        // and its neighbours are included only if they pass the border checks.
        List<HomeUserInfo> userInfoList = new ArrayList<HomeUserInfo>();
        String dt = dayToDaysFormate(ctime, -1);
        if (checkLBorder(dt)) {
            userInfoList.add(getInfoAfter(dt));
        }
        userInfoList.add(getInfoAfter(ctime));
        dt = dayToDaysFormate(ctime, 1);
        if (checkRBorder(dt)) {
            userInfoList.add(getInfoAfter(dt));
        }
        return userInfoList;
    }

    /**
     * Stores the day's birthday difference, or -1 if it cannot be computed, together with the
     * date.
     */
    private HomeUserInfo getInfoAfter(String date) {
        int days = getDiffWithBabyBirthday(date);
        HomeUserInfo bean = new HomeUserInfo();
        bean.setDays(String.valueOf(days));
        bean.setCtime_stamp(date);
        return bean;
    }

    // 未怀孕
    public List<HomeUserInfo> getUserInfoBefore() {
        // Same shape as the stage 3 list: current day always, neighbours only within the borders.
        List<HomeUserInfo> userInfoList = new ArrayList<HomeUserInfo>();
        String dt = dayToDaysFormate(ctime, -1);
        if (checkLBorder(dt)) {
            userInfoList.add(getInfoBefore(dt));
        }
        userInfoList.add(getInfoBefore(ctime));
        dt = dayToDaysFormate(ctime, 1);
        if (checkRBorder(dt)) {
            userInfoList.add(getInfoBefore(dt));
        }
        return userInfoList;
    }

    /**
     * Looks up the day's stored temperature and builds an entry with blank fields when there is
     * none. It also sets a status and tip from the day type returned by TiWenHelper.
     */
    private HomeUserInfo getInfoBefore(String date) {
        DecimalFormat dfs = new DecimalFormat("0.00");
        // Converts to seconds before passing the value to the time formatter.
        long syncTimeMSec = DateUtils.getStringToDate(date) / 1000;
        Temperature selectTemperature = TiWenHelper.getTemperatureByDate(TimeHelper.getStandardTimeWithYeay(syncTimeMSec));
        HomeUserInfo bean = new HomeUserInfo();
        if (selectTemperature == null) {
            bean.setTiWen("");
            bean.setTimeHM("");
            bean.setUnit("");
            bean.setFahrenheit("");
        } else {
            String hour = TimeHelper.getStandardTimeOnlyHour(selectTemperature.getCtime());
            String mm = TimeHelper.getStandardTimeOnlyMM(selectTemperature.getCtime());
            int hourInt = Integer.parseInt(hour);
            // Hours above 12 are shifted down and marked pm, so hour 15 is shown as 3 with unit
            // pm.
            if (hourInt > 12) {
                hourInt = hourInt - 12;
                hour = hourInt + "";
                bean.setUnit("pm");
            } else {
                bean.setUnit("am");
            }
            bean.setTiWen(dfs.format(selectTemperature.getTiwen()));
            bean.setFahrenheit(dfs.format(selectTemperature.getFahrenheit()));
            bean.setTimeHM(hour + ":" + mm);
        }
        String date_str = TiWenHelper.getBBTTypeForHome(date);
        // Two specific type strings give status 2 with the type as the tip. Any other value gives
        // status 1, and the returned string is stored as the day count.
        if (date_str.equals("易孕期") || date_str.equals("排卵日")) {
            bean.setStatus("2");
            bean.setTip(date_str);
            bean.setTip1("当日怀孕几率较高");
        } else {
            bean.setStatus("1");
            bean.setTip("距离下次易孕期时间");
            bean.setDays(date_str);
        }
        return bean;
    }

    // 怀孕中
    public List<HomeUserInfo> getUserInfoDuring() {
        // Same shape as the other lists: current day always, neighbours only within the borders.
        List<HomeUserInfo> userInfoList = new ArrayList<HomeUserInfo>();
        String dt = dayToDaysFormate(ctime, -1);
        if (checkLBorder(dt)) {
            userInfoList.add(getInfoDuring(dt));
        }
        userInfoList.add(getInfoDuring(ctime));
        dt = dayToDaysFormate(ctime, 1);
        if (checkRBorder(dt)) {
            userInfoList.add(getInfoDuring(dt));
        }
        return userInfoList;
    }

    /**
     * Computes the remainder 281 minus the days from date to the expected date, then splits it
     * into weeks and days. Example: expected 2024-10-01 and date 2024-03-14 are 201 days apart, so
     * 80 remain, giving 11 weeks and 3 days and reading babyHeight[11] = 50.
     */
    private HomeUserInfo getInfoDuring(String date) {
        HomeUserInfo bean = new HomeUserInfo();
        int day = getTwoDay(user_expected_date, date);
        int day_last_type = 281;
        day_last_type = day_last_type - day;
        int week_last = day_last_type / 7;
        int days = day_last_type % 7;
        int babyLong;
        // Clamps the week index to the table's range of 0 to 42. A negative remainder can still
        // give negative week and day strings.
        if (week_last > 42) {
            babyLong = babyHeight[42];
        } else if (week_last <= 0) {
            babyLong = babyHeight[0];
        } else {
            babyLong = babyHeight[week_last];
        }
        int expected_date = day;
        // Dates after the expected date give a non-positive day count, which is shown as 0.
        if (expected_date <= 0) {
            expected_date = 0;
        }
        bean.setWeeks(week_last + "");
        bean.setDays(days + "");
        bean.setBabyLong(babyLong + "");
        bean.setExpected_date(expected_date + "");
        return bean;
    }

    // 计算两个时间差，返回的是的天数
    public static int getTwoDay(String date1, String date2) {
        // Both dates parse to local midnight, so the raw difference is whole days except across a
        // daylight-saving change, where rounding absorbs the 23- or 25-hour day.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date endDate = null;
        java.util.Date date = null;
        long day = -10000;
        try {
            date = myFormatter.parse(date1);
            endDate = myFormatter.parse(date2);
            long diff = date.getTime() - endDate.getTime();
            // Milliseconds are converted to whole days by rounding. The result is date1
            // minus date2, and -10000 is returned if either string fails to parse.
            day = Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            return (int) day;
        }
        return (int) day;
    }

    /**
     * Shifts a yyyy-MM-dd date by num days and zero-pads the month and day. For example,
     * 2024-02-28 plus 2 gives 2024-03-01. If parsing fails, it returns the text of the error
     * string resource instead of a date.
     */
    private String dayToDaysFormate(String date, int num) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        try {
            date1 = simpleDateFormat.parse(date);
            calendar.setTime(date1);
            calendar.add(Calendar.DATE, num);
            int month = calendar.get(Calendar.MONTH);
            String month_str = (month + 1) + "";
            String days = calendar.get(Calendar.DATE) + "";
            if (calendar.get(Calendar.DATE) < 10) {
                days = "0" + calendar.get(Calendar.DATE);
            }
            if (month < 9) {
                month_str = "0" + (month + 1);
            }
            date = calendar.get(Calendar.YEAR) + "-"
                    + month_str + "-" + days;
        } catch (ParseException e) {
            e.printStackTrace();
            date = getString(R.string.error);
        }
        return date;
    }

    /**
     * Shifts a yyyy-MM-dd date by num months, with Calendar clamping the day to the end of the
     * month. It pads the result and handles failure the same way as dayToDaysFormate.
     */
    private String monthToMonths(String date, int num) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        try {
            date1 = simpleDateFormat.parse(date);
            calendar.setTime(date1);
            calendar.add(Calendar.MONTH, num);
            int month = calendar.get(Calendar.MONTH);
            String month_str = (month + 1) + "";
            String days = calendar.get(Calendar.DATE) + "";
            if (calendar.get(Calendar.DATE) < 10) {
                days = "0" + calendar.get(Calendar.DATE);
            }
            if (month < 9) {
                month_str = "0" + (month + 1);
            }
            date = calendar.get(Calendar.YEAR) + "-"
                    + month_str + "-" + days;
        } catch (ParseException e) {
            e.printStackTrace();
            date = getString(R.string.error);
        }
        return date;
    }

    /**
     * Returns the month difference date1 minus date2 and ignores the day of the month. For
     * example, 2021-01-31 against 2020-11-01 gives 12 + (0 - 10) = 2. A parse failure returns
     * -10000, which stage 0's left check treats as blocked.
     */
    public static int getTwoMonth(String date1, String date2) {
        int y, m;
        int y1, m1;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar d1 = Calendar.getInstance();
        Calendar d2 = Calendar.getInstance();
        try {
            d1.setTime(myFormatter.parse(date1));
            d2.setTime(myFormatter.parse(date2));
            y = d1.get(Calendar.YEAR);
            y1 = d2.get(Calendar.YEAR);
            m = d1.get(Calendar.MONTH);
            m1 = d2.get(Calendar.MONTH);
            if (y == y1) {
                return m - m1;
            } else {
                return (y - y1) * 12 + (m - m1);
            }
        } catch (Exception e) {
            return -10000;
        }
    }


}
