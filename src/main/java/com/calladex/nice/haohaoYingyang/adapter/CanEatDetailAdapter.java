package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;

import com.calladex.nice.haohaoYingyang.model.NewCanEatDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

/**
 * The paragraphs of a "can I eat it" detail ("content" of WomanFoodAsk/detail). The items are the
 * same {title, segment} as in the English detail, so the rows are those of NewCanEatDetailAdapter.
 */
public class CanEatDetailAdapter extends NewCanEatDetailAdapter {

    public CanEatDetailAdapter(Context context, JSONArray content) {
        super(context, toList(content));
    }

    private static List<NewCanEatDetailBean.Content> toList(JSONArray content) {
        return new Gson().fromJson(content.toString(), new TypeToken<List<NewCanEatDetailBean.Content>>() {
        }.getType());
    }
}
