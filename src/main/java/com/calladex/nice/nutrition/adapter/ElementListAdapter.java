package com.calladex.nice.nutrition.adapter;

import android.content.Context;

import com.calladex.nice.nutrition.model.CalculateElementItemBean;
import com.calladex.nice.nutrition.model.FoodElementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The nutrients of one food on the detail screen, in the rows of the calculate result.
 */
public class ElementListAdapter extends CalculateElementListAdapter {

    public ElementListAdapter(Context context, List<FoodElementBean> elements) {
        super(context, elements == null ? null : new ArrayList<CalculateElementItemBean>(elements));
    }
}
