/*
 * Pages through a list of drawable resource ids, one image per page. instantiateItem builds a
 * vertical, centred LinearLayout, lets a ViewHolder add an ImageView to it and shows the resource
 * at that position. Taps go to an optional ClickPagerItem along with the page position. The layout
 * also serves as the page key, which isViewFromObject and destroyItem rely on.
 */
package com.calladex.nice.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class MetaHomePagerAdapter extends PagerAdapter {

    private List<Integer> resourceIds;
    private Context context;
    private ClickPagerItem clickPagerItem;

    private final static long ONE_DAY = 86400L;

    private long currentTime;

    public MetaHomePagerAdapter(Context context, List<Integer> resourceIds) {
        this.context = context;
        this.resourceIds = resourceIds;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    class ViewHolder {
        ImageView imageView;

        /**
         * Building the holder adds its wrap-content ImageView to the given layout as a side
         * effect.
         */
        public ViewHolder(LinearLayout layout) {
            imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);

            layout.addView(imageView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("select", position + "instantiateItem");
        LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ViewHolder item = new ViewHolder(layout);
        // The holder is kept on the tag of the page layout.
        layout.setTag(item);
        container.addView(layout);
        item.imageView.setImageResource(resourceIds.get(position));

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback field is read at tap time, so a callback set after pages exist
                // still gets clicks; when none is set, taps are ignored.
                if (clickPagerItem != null) {
                    clickPagerItem.onClickItem(position);
                }
            }
        });

        return layout;
    }

    @Override
    public int getCount() {
        // A null or empty id list gives zero pages.
        if (resourceIds != null && resourceIds.size() > 0) {
            return resourceIds.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ClickPagerItem {
        void onClickItem(int position);
    }

    public void setOnClickPagerItem(ClickPagerItem callback) {
        this.clickPagerItem = callback;
    }
}
