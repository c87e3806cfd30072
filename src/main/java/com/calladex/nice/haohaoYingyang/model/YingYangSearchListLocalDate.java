/*
 * Keeps a list of strings in a ClassBuffer built from the given context and capacity: saveList
 * replaces the buffer's whole content with the new list, and getList reads every entry back from
 * it.
 */
package com.calladex.nice.haohaoYingyang.model;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;

import java.util.List;

public class YingYangSearchListLocalDate {
    private Context context;
    private ClassBuffer<String> buffernewhome;
    private List<String> list;

    public YingYangSearchListLocalDate(Context context, int capacity){
        this.context = context;
        buffernewhome = new ClassBuffer<String>(context, capacity);
    }

    public List<String> getList(){
        return buffernewhome.getAllBuffer();
    }

    public void saveList(List<String> list){
        // A null list leaves the stored entries untouched instead of clearing them.
        if(list == null){
            return;
        }
        // Clearing first makes each save a full replacement, so entries from an earlier save never
        // mix with the new ones.
        buffernewhome.clearAllBuffer();
        for(String str: list){
            buffernewhome.putRequest(str);
        }
    }
}
