package com.calladex.nice.view.selectPicture.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.view.selectPicture.adapter.SelectPicAdapter;
import com.calladex.nice.view.selectPicture.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：选择图片. A grid of the phone's pictures, newest first, with a camera cell in front.
 * Subclasses fill the grid in setAdapter and handle back/save in onClick; the save button is
 * hidden until a subclass shows it.
 */
public class SelectPicActivity extends MetaAbstractActivity implements View.OnClickListener {

	protected TextView title;
	protected TextView save;
	protected View back;
	protected GridView selectGrid;
	// 拍照保存的文件
	protected File mCameraFile;

	@Override
	public int getLayoutId() {
		return R.layout.select_pic;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		save = (TextView) findViewById(R.id.save);
		back = findViewById(R.id.back);
		selectGrid = (GridView) findViewById(R.id.select_grid);
		save.setVisibility(View.GONE);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setAdapter();
		setClickEvent();
	}

	protected void setAdapter() {
		List<ImageItem> list = getListImageItem();
		// Position 0 of the grid is the camera cell.
		list.add(0, new ImageItem());
		selectGrid.setAdapter(new SelectPicAdapter(this, list));
	}

	protected void setClickEvent() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	/**
	 * The pictures in the phone's media store, newest first.
	 */
	protected List<ImageItem> getListImageItem() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setId(cursor.getInt(0));
				item.setPath(cursor.getString(1));
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Opens the camera; the photo goes to mCameraFile and the result comes back with requestCode.
	 */
	public void getPicFromCapture(int requestCode) {
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() {
		return null;
	}
}
