package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calladex.nice.nutrition.model.NutritionAddTypeBean;

import java.util.List;

/**
 * The three pages of the add screen: 0 recent records, 1 common foods, 2 recipes, in the order of
 * its tabs. Each page gets a list filled from the sort reply.
 */
public class NutritionAddPagerAdapter extends PagerAdapter {

    private List<View>           pagers;
    private Context              context;
    private NutritionAddTypeBean addTypeBean;

    public NutritionAddPagerAdapter(List<View> pagers, Context context, NutritionAddTypeBean addTypeBean) {
        this.pagers = pagers;
        this.context = context;
        this.addTypeBean = addTypeBean;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pagers.get(position);
        // The pages share one plain layout, so the list is added to the page the first time.
        RecyclerView list = (RecyclerView) page.getTag();
        if (list == null) {
            list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            ((ViewGroup) page).addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setTag(list);
        }
        if (position == 0) {
            list.setAdapter(new NutritionElementRecordRecentAdapter(context, addTypeBean.getHistory()));
        } else if (position == 1) {
            list.setAdapter(new NutritionElementRecordCommandAdapter(context, addTypeBean.getCommon()));
        } else {
            list.setAdapter(new NutritionElementRecordRecipeAdapter(context, addTypeBean.getRecipes()));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
