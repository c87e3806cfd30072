/*
 * Supplies a grid of thumbnails for the selected images, with an optional trailing "add" tile.
 * getCount decides whether that tile appears and caps the grid at nine images. For each cell, the
 * ViewHolder shows the add icon when the position equals the list size. Otherwise it loads a
 * square thumbnail a quarter of the screen width wide, from the network or from the SD card. The
 * static hasSelected9Pics flag is recomputed on every getCount call.
 */
package com.calladex.nice.view.selectPicture.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.nice.R;
import com.calladex.nice.view.selectPicture.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GridSelectAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	// 选择的图片列表
	private List<ImageItem> selectedImage = new ArrayList<ImageItem>();
	private boolean needShowAdd = true;
	SdcardImageLoader sdcardImageLoader;
	ImageLoader imageLoader;
	
	/**
	 * Becomes true only when the latest getCount call saw exactly nine images with the add tile
	 * enabled.
	 */
	public static boolean hasSelected9Pics = false;

	public GridSelectAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ImageItem> selectedImage) {
		this.selectedImage = selectedImage;
	}

	@Override
	public int getCount() {
		// With the add tile enabled: 1–8 images give size + 1 cells (3 images → 4, the last being
		// the add tile), exactly 9 give 9 cells with no tile, and null, empty or over-9 lists give
		// a single cell.
		hasSelected9Pics=false;
		if (selectedImage != null) {
			if (!needShowAdd) {
				return selectedImage.size();
			}
			if (selectedImage.size() > 0 && selectedImage.size() < 9) {
				return selectedImage.size() + 1;
			} else if (selectedImage.size() == 9) {
				hasSelected9Pics=true;
				return selectedImage.size();
			} else {
				return 1;
			}
		}
		return 1;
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
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.wallet_gridview_image_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.setItemData(position);

		return view;
	}

	public boolean getNeedShowAdd() {
		return needShowAdd;
	}

	public void setNeedShowAdd(boolean needShowAdd) {
		this.needShowAdd = needShowAdd;
	}

	class ViewHolder {
		RecyclingImageView image;

		public ViewHolder(View view) {
			image = (RecyclingImageView) view.findViewById(R.id.item_image);
		}

		void setItemData(int position) {
			// Only the extra cell added by getCount reaches this position.
			if(position == selectedImage.size()){
				image.setBackgroundResource(R.drawable.icon_addpic_unfocused);
			}else{
				int width,height;
				// Gives a square quarter-width cell, e.g. 1080 px wide → 270 × 270. Both loaders
				// are created lazily and kept in adapter fields, so the first size computed is the
				// one they keep.
				width = context.getResources().getDisplayMetrics().widthPixels / 4;
				height = width;
				
				if(sdcardImageLoader==null){
					sdcardImageLoader = new SdcardImageLoader(context,width,height);
				}
				if(imageLoader == null){
					imageLoader = new ImageLoader(context);
				}
				String path = selectedImage.get(position).getPath();
				String downloadUrl = selectedImage.get(position).getDownloadUrl();
				// Network images load by their download URL and local ones by their file path,
				// both with the default image as placeholder.
				if(selectedImage.get(position).getIsNetImage()){
					imageLoader.downLoad(downloadUrl, image, width, height, R.drawable.default_img);
					Log.d("yzh",""+image.getCachePath());
				}else{
					sdcardImageLoader.downLoad(path, image, width, height, R.drawable.default_img);
				}
			}
		}
	}
}
