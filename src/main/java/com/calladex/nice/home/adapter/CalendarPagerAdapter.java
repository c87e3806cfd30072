/*
 * Feeds a ViewPager one week per page. Each page inflates seven weekday cells and fills them from
 * the page's CalendarBean list, placing each bean by its day-of-week number. Enabled cells report
 * their date to the CalendarPickCallback when tapped, while disabled ones are greyed and get no
 * listener. borderPage and borderPageIndex find the first page whose border day is set, and
 * setPages swaps in a new page list.
 */
package com.calladex.nice.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.home.model.CalendarBean;
import com.calladex.nice.home.model.CalendarPage;
import com.calladex.nice.home.model.CalendarPickCallback;
import com.calladex.nice.utils.LanguageUtil;

import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<CalendarPage> mPages;
    private CalendarPickCallback mCallback;

    public CalendarPagerAdapter(Context context, List<CalendarPage> pages, CalendarPickCallback callback) {
        mContext = context;
        mPages = pages;
        mCallback = callback;
    }

    public void setPages(List<CalendarPage> pages) {
        mPages = pages;
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first page whose getBorderDayOfWeek is not -1, or null when no
     * page has one.
     */
    public CalendarPage borderPage() {
        for (CalendarPage p : mPages) {
            if (-1 != p.getBorderDayOfWeek()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Index of that page in mPages, or -1 when no page has a border day.
     */
    public int borderPageIndex() {
        CalendarPage page = borderPage();
        if (borderPage() != null) {
            return mPages.indexOf(page);
        }
        return -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarPage page = mPages.get(position);

        // A fresh view is inflated for every page, so a cell never keeps a listener from another
        // page.
        View view = View.inflate(mContext, R.layout.adapter_calendar_page, null);
        TextView tvSun = (TextView) view.findViewById(R.id.tv_sun);
        TextView tvMon = (TextView) view.findViewById(R.id.tv_mon);
        TextView tvTue = (TextView) view.findViewById(R.id.tv_tue);
        TextView tvWed = (TextView) view.findViewById(R.id.tv_wed);
        TextView tvThu = (TextView) view.findViewById(R.id.tv_thu);
        TextView tvFri = (TextView) view.findViewById(R.id.tv_fri);
        TextView tvSat = (TextView) view.findViewById(R.id.tv_sat);
        for (CalendarBean bean : page.getList()) {
            // 0 is Sunday through 5 for Friday; 6 and any other value land in the Saturday cell.
            // Two beans with the same number write the same cell, and the later one wins.
            switch (bean.getDayOfWeek()) {
                case 0:
                    setText(tvSun, bean);
                    break;
                case 1:
                    setText(tvMon, bean);
                    break;
                case 2:
                    setText(tvTue, bean);
                    break;
                case 3:
                    setText(tvWed, bean);
                    break;
                case 4:
                    setText(tvThu, bean);
                    break;
                case 5:
                    setText(tvFri, bean);
                    break;
                default:
                    setText(tvSat, bean);
                    break;
            }
        }
        container.addView(view);
        return view;
    }

    private void setText(TextView view, final CalendarBean bean) {
        if (bean.isDisable()) {
            view.setTextColor(Color.parseColor("#c7c7c7"));
            view.setText(bean.getInfo());
        } else {
            // Today shows "今" when the language is Chinese and the bean's own text otherwise, in
            // fake bold either way.
            if (bean.isToday()) {
                view.setText(LanguageUtil.isChinese() ? "今" : bean.getInfo());
                view.getPaint().setFakeBoldText(true);
            } else {
                view.setText(bean.getInfo());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is captured per cell, so each cell reports its own date.
                    mCallback.pick(bean.getDate());
                }
            });
        }
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the inflated view as the
        // key.
        return view == object;
    }
}
