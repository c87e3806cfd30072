/*
 * Reads, replaces and clears the stored list of picked ImageItem objects. Each method builds its
 * own ClassBuffer from the same context and the argument 1, so callers go through these three
 * methods rather than through the items field.
 */
package com.calladex.nice.view.selectPicture.model;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;

import java.util.ArrayList;
import java.util.List;

public class ImageItemData {
	
	//图片列表
	private List<ImageItem> items=new ArrayList<ImageItem>();
	private Context context;
	public ImageItemData(Context context){
		this.context=context;
	}
	
	/**
	 * 获取缓存中的所有图片。
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<ImageItem> getItems() {
		ClassBuffer<ImageItem> clb=new ClassBuffer<ImageItem>(context, 1);
		items = clb.getAllBuffer();
		return items;
	}


	/**
	 * Overwrites the whole store. The buffer is cleared before the items are put back in list
	 * order, so the caller must pass the complete list, not just new entries.
	 */
	public void saveItems (List<ImageItem> it){
		ClassBuffer<ImageItem> clb=new ClassBuffer<ImageItem>(context, 1);
		clb.clearAllBuffer();
		for(ImageItem m:it){
			clb.putRequest(m);
		}
	}
	
	public void cleanItemsBuffer(){
		ClassBuffer<ImageItem> clb=new ClassBuffer<ImageItem>(context, 1);
		clb.clearAllBuffer();
	}
}
