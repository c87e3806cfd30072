/*
 * Backs a picture-picker grid where position 0 is a camera tile and every other position is a
 * checkable SD-card thumbnail. Each constructor subtracts one from MAX_SELECT for every photo
 * already stored in ImageItemData, so the limit shrinks by what was picked before. Each ViewHolder
 * binds one cell. Its click handlers toggle the item's selection, and setClickEvent keeps the
 * adapter-wide count within the limit.
 */
package com.calladex.nice.view.selectPicture.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.nice.R;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.selectPicture.model.ImageItem;
import com.calladex.nice.view.selectPicture.model.ImageItemData;
import com.calladex.nice.view.selectPicture.view.AwardSelectPicActivityActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectPicAdapter extends BaseAdapter {
	private Context context;

	private List<ImageItem> photoList = new ArrayList<ImageItem>();

	/**
	 * Number of currently selected pictures, shared by all view holders; the three-argument
	 * constructor can seed it.
	 */
	private int count = 0;

	public SelectPicAdapter(Context c, List<ImageItem> imgList) {
		context = c;
		photoList = imgList;

		ImageItemData items = new ImageItemData(c);
		List<ImageItem> itemSrc = new ArrayList<ImageItem>();
		itemSrc = items.getItems();
		for (ImageItem item : itemSrc) {
			if (item.getIsPhoto()) {
				// Floors the limit at 0, e.g. 3 stored photos lower 8 to 5.
				if (MAX_SELECT > 0) {
					MAX_SELECT--;
				}
			}
		}

	}

	public SelectPicAdapter(Context c, int count, List<ImageItem> imgList) {
		context = c;
		photoList = imgList;

		this.count = count;

		ImageItemData items = new ImageItemData(c);
		List<ImageItem> itemSrc = new ArrayList<ImageItem>();
		itemSrc = items.getItems();
		for (ImageItem item : itemSrc) {
			if (item.getIsPhoto()) {
				if (MAX_SELECT > 0) {
					MAX_SELECT--;
				}
			}
		}
	}

	/**
	 * Field initializers run before the constructor bodies, so the decrement loops always start
	 * from 8.
	 */
	public int MAX_SELECT = 8;

	@Override
	public int getCount() {
		// The first list entry is drawn as the camera tile, not as a photo, so the list is
		// expected to hold a placeholder at index 0.
		if (photoList != null && photoList.size() > 0) {
			return photoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null) {
			view = inflater.inflate(R.layout.select_pic_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.setItemData(position);
		return view;
	}

	class ViewHolder {
		RecyclingImageView icon;
		CheckBox check;
		SdcardImageLoader loader;

		public ViewHolder(View view) {
			icon = (RecyclingImageView) view.findViewById(R.id.icon);
			check = (CheckBox) view.findViewById(R.id.check_box);
		}

		void setItemData(final int position) {
			
			
			
			int phoneWidth = context.getResources().getDisplayMetrics().widthPixels;
			int phoneHeight = context.getResources().getDisplayMetrics().heightPixels;
			
			// Both sides use a third of the screen width, giving square cells, e.g. 1080 px → 360
			// × 360.
			int IMAGE_WIDTH = (phoneWidth)/3;
			int IMAGE_HEIGHT = (phoneWidth)/3;
			
			// Each holder creates its loader once, on its first bind, so the loader keeps that
			// first size.
			if(loader==null){
				loader = new SdcardImageLoader(context,IMAGE_WIDTH,IMAGE_HEIGHT);
			}
			ViewGroup.LayoutParams params = icon.getLayoutParams();
			params.width = IMAGE_WIDTH;  
			params.height = IMAGE_HEIGHT;  
			icon.setLayoutParams(params);  
			
			final ImageItem item = photoList.get(position);
			if (position == 0) {
				
				icon.setImageResource(R.drawable.xiangji);
				check.setVisibility(View.GONE);
			}else{
				loader.downLoad(item.getPath(), icon, R.drawable.ic_launcher);
				check.setVisibility(View.VISIBLE);
			}
			
			// The checked state is reapplied on every bind because a recycled cell keeps the state
			// from the last position it showed.
			if(position != 0){
				if(item.getIsSelect()){
					check.setChecked(true);
				}else{
					check.setChecked(false);
				}
			}else{
				check.setChecked(false);
			}
			
			Log.d("select", ""+position+item.getIsSelect());
			
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The camera opens only when the context is that activity; otherwise a tap at
					// position 0 toggles the checkbox like any other cell.
					if(context instanceof AwardSelectPicActivityActivity&&position == 0){
						((AwardSelectPicActivityActivity) context).getPicFromCapture(257);
					}else{
						// The icon toggles the checkbox by hand before setClickEvent, while a
						// checkbox tap has already toggled itself, so both paths see the new
						// state.
						check.setChecked(!check.isChecked());
						setClickEvent(item);
					}
					
				}
			});
			
			check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setClickEvent(item);
				}
			});
		
		}

		/**
		 * Moves the shared count by one and never lets it drop below 0.
		 */
		public void changeCount(boolean isAdd){
			if (isAdd) {
				count++;
			}else{
				count--;
				if(count < 0){
					count = 0;
				}
			}
		}
		
		/**
		 * Allows a change while count ≤ MAX_SELECT, so with the limit at 8 a ninth pick still
		 * passes (8 → 9) and the tenth is refused.
		 */
		public boolean canSelected(){
			if (count <= MAX_SELECT) {
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * When allowed, the item's flag follows the checkbox and the count moves up or down by
		 * one. When over the limit, a new check is undone with a toast, and an uncheck only lowers
		 * the count. Example: the limit is 8 and the count is 9, so picking again is refused;
		 * unchecking one brings the count to 8, and picking is allowed again.
		 */
		public void setClickEvent(ImageItem item){
			
			Log.d("imagecount",""+count);
			if(canSelected()){
				item.setIsSelect(check.isChecked());
				changeCount(check.isChecked());
			}else{
				if(check.isChecked()){//因为已经由select状态转换过来了
					ToastUtil.show(context, "最多只能选9张图");
					check.setChecked(false);
					item.setIsSelect(false);
				}else{
					changeCount(false);
				}
					
			
			}
			
			Log.d("select", item.getIsSelect()+"click");
			
		}
	}

}
