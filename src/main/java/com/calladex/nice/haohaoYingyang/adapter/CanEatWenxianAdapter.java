package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;

import com.calladex.nice.haohaoYingyang.model.NewCanEatDetailBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The references of a "can I eat it" detail ("ckwx"), one text row each, shown as untitled
 * paragraphs of the detail list.
 */
public class CanEatWenxianAdapter extends NewCanEatDetailAdapter {

    public CanEatWenxianAdapter(Context context, JSONArray ckwx) {
        super(context, toList(ckwx));
    }

    private static List<NewCanEatDetailBean.Content> toList(JSONArray ckwx) {
        List<NewCanEatDetailBean.Content> list = new ArrayList<>();
        for (int i = 0; i < ckwx.length(); i++) {
            NewCanEatDetailBean.Content content = new NewCanEatDetailBean.Content();
            content.setSegment(ckwx.optString(i));
            list.add(content);
        }
        return list;
    }
}
