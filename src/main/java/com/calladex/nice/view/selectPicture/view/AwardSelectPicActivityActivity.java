/*
 * Runs the album picker on top of SelectPicActivity. It marks the pictures already in the
 * ImageItemData store as selected, and Save merges the user's choices back into that store. A
 * photo just taken with the camera is handed on to GalleryActivity in single-photo mode.
 */
package com.calladex.nice.view.selectPicture.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.view.selectPicture.adapter.SelectPicAdapter;
import com.calladex.nice.view.selectPicture.model.ImageItem;
import com.calladex.nice.view.selectPicture.model.ImageItemData;

import java.util.ArrayList;
import java.util.List;

public class AwardSelectPicActivityActivity extends SelectPicActivity{
	
	protected List<ImageItem> photoList=new ArrayList<ImageItem>();
	private SelectPicAdapter adapter;
	private  boolean isPhoto;
	private int defaultCount;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurTitle();
		
	}
	
	
	private void setCurTitle(){
	    title.setText("相册");
	    save.setVisibility(View.VISIBLE);
	}
	
	protected void setAdapter(){
		super.setAdapter();
		// Only the first call builds the list and the adapter. Later calls reuse them, so
		// selection state set by the user survives a second setAdapter.
		if(adapter==null){
			//adapter传入记录的数据和默认的几张预览图片
			this.defaultCount = getIntent().getIntExtra("defaultCount",0);
			photoList=getListImageItem();
			if(photoList == null){
				photoList = new ArrayList<ImageItem>();
			}
			// Inserts an empty ImageItem at index 0, so the real pictures start at position 1 in
			// both photoList and the adapter.
			photoList.add(0, new ImageItem());
			if(isHasBuffer()){
				ImageItemData loader = new ImageItemData(this);
				List<ImageItem> list = loader.getItems();
				setSelected(list);
			}
			Log.d("imagecount", "defaultCount"+defaultCount);
			adapter=new SelectPicAdapter( AwardSelectPicActivityActivity.this, defaultCount , photoList);
		}
		selectGrid.setAdapter(adapter);
	}
	
	/**
	 * Matches stored items to album items by path. The break stops after the first album item with
	 * an equal path, so at most one album item is marked for each stored entry.
	 */
	private void setSelected(List<ImageItem> res){
		for(ImageItem item : res){
			for(ImageItem photo : photoList){
 				if(item.getPath().equals(photo.getPath())){		
 					Log.d("selecte", item.getIsSelect()+"item");
					photo.setIsSelect(true);
					break;
				}
			}
		}
	}
	
	private boolean isHasBuffer(){
		boolean isHave = false;
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> list = loader.getItems();
		if(list != null && list.size()>0){
			isHave = true;
		}
		return isHave;
	}
	
	protected void setClickEvent(){
		super.setClickEvent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 257) {
			//拍照成功后进入预览界面
			if(mCameraFile != null && mCameraFile.exists()){
				Intent intent = new Intent(this,GalleryActivity.class);
				String path = mCameraFile.getAbsolutePath();
				isPhoto = true;
				intent.putExtra("type", isPhoto);
				intent.putExtra("path", path);
				Log.d("path", path);
				this.startActivity(intent);
				AwardSelectPicActivityActivity.this.finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back:
			//back按钮不保存选中数据
			AwardSelectPicActivityActivity.this.finish();
			break;
		case R.id.save:
			//保存选中的数据
			saveSelectedPics();
			AwardSelectPicActivityActivity.this.finish();
			break;
		}		
	}
	
	/**
	 * 保存上次活动的列表的选择状态记录功能
	 * 思路分析：
	 * 	1、新增的内容保存
	 * 	2、删除的内容清楚
	 */
	private void saveSelectedPics(){
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> itemList = new ArrayList<ImageItem>();
		// Merges instead of overwriting, so stored entries whose paths are not in photoList are
		// kept. Example: stored [a, b] with album a selected, b unselected and c selected gives a
		// kept, b removed and c appended, so [a, c].
		if(isHasBuffer()){
			itemList = loader.getItems();
			for(ImageItem item : photoList){
				//一个标志，方便标注当前图片是否已被记录
				boolean isHave = false;
				for(ImageItem it : itemList){
					if(it.getPath().equals(item.getPath())&&item.getIsSelect()==false){
						itemList.remove(it);
						// Leaving the for-each loop right after remove avoids the
						// ConcurrentModificationException that the next iteration over itemList
						// would throw.
						break;
					}else{
						if(item.getIsSelect() && it.getPath().equals(item.getPath())){
							isHave = true;
							break;
						}
					}
				}
				if(isHave ==false&&item.getIsSelect() ==true){
					itemList.add(item);
				}
				
			}
			
		}else{
			// With an empty store, the selected album items are copied in photoList order.
			for(ImageItem it:photoList){
				if(it.getIsSelect()){
					itemList.add(it);
				}
			}
		}
		loader.saveItems(itemList);
		
	}
	

}
