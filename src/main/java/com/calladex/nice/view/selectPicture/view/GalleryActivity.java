/*
 * Full-screen pager preview with two modes, chosen by the "type" extra. In photo mode it shows the
 * single camera file from "path", and OK appends it to the ImageItemData store. In list mode it
 * creates one empty page per stored item. An image is loaded into a page only when updateImage
 * runs for it: through ImageLoader by download URL for network items, otherwise through
 * SdcardImageLoader by path. Delete removes a page and the stored item at the same index, which
 * keeps page index i aligned with store index i. The counter text comes from R.string.pager_number
 * with a 1-based index.
 */
package com.calladex.nice.view.selectPicture.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.view.selectPicture.adapter.MyPageAdapter;
import com.calladex.nice.view.selectPicture.model.ImageItem;
import com.calladex.nice.view.selectPicture.model.ImageItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
* 功能介绍：图片展示
*/
public class GalleryActivity extends MetaAbstractActivity implements View.OnClickListener{
	/**	图片预览														  */
	
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private TextView number;
	private ImageView back;
	private Button ok;
	private Button delete;
	private   String photoPath;
	private   boolean isPhoto;
	private  List<View> views=new ArrayList<View>();
	private  int position;
	SdcardImageLoader sdcardImageLoader=null;
	private  ImageLoader imageLoader;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both loaders must exist before initMyData, because photo mode loads its image through
		// sdcardImageLoader during creation.
		if(sdcardImageLoader==null){
			sdcardImageLoader=new SdcardImageLoader(this, 
					this.getResources().getDisplayMetrics().widthPixels,this.getResources().getDisplayMetrics().heightPixels);
		}
		if(imageLoader ==null){
			imageLoader = new ImageLoader(this);
		}
		// Extras are read first because isPhoto decides the mode, and the views are looked up next
		// because both modes change the visibility of ok, delete and number.
		getExtra();
		//找到控件
		initMyView();
		//获取已选择的图片，填充图片
		initMyData();
		setPagerListner();
	}
	
	private void getExtra(){
		Intent intent=getIntent();
		// Each field changes only when its extra is present, so a missing extra leaves isPhoto
		// false, photoPath null or position 0.
		if(intent.hasExtra("type"))
			isPhoto=intent.getBooleanExtra("type",false);
		if(intent.hasExtra("path"))
			photoPath=intent.getStringExtra("path");
		if(intent.hasExtra("position")){
			this.position=intent.getIntExtra("position",0);
			Log.d("yzh", position+"收到");
		}
	}
	
	private void initMyView(){
		pager=(ViewPagerFixed)findViewById(R.id.viewPager);
		ok=(Button)findViewById(R.id.button_ok);
		ok.setOnClickListener(this);
		delete=(Button)findViewById(R.id.but_delete);
		delete.setOnClickListener(this);
		number=(TextView)findViewById(R.id.number);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	private void initMyData(){
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> selectedImageList = loader.getItems();
		if(isPhoto){
			initPhotoPreview();
		}else{
			initAllPicsView();
		}
		if(adapter==null){
			// The adapter wraps the views list that was filled just above, so the page-building
			// calls must come before it.
			adapter=new MyPageAdapter(views);
		}
		pager.setAdapter(adapter);
		
		String text=String.format(getString(R.string.pager_number),""+(position+1), ""+adapter.getCount());
		number.setText(text);
	}
	
	private void initPhotoPreview(){
		ok.setVisibility(View.VISIBLE);
		ok.setText("确定");
		delete.setVisibility(View.GONE);
		number.setVisibility(View.GONE);
		View contentView = LayoutInflater.from(GalleryActivity.this).inflate
				(R.layout.image_item, null);
		RecyclingImageView imageView = (RecyclingImageView)contentView.findViewById(R.id.image); 
		
		sdcardImageLoader.downLoad(photoPath, imageView,R.drawable.default_img);
		views.add(contentView);
	}
	
	private void initAllPicsView(){
		ok.setVisibility(View.GONE);
		delete.setVisibility(View.VISIBLE);
		number.setVisibility(View.VISIBLE);
		LayoutInflater inflater= LayoutInflater.from(this);
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> selectedImageList = loader.getItems();
		// The pages are blank here. updateImage fills the page for an index on resume and on each
		// page change, so unseen pages load nothing.
		for(int i = 0; i < selectedImageList.size();i++){
			View contentView = inflater.inflate
					(R.layout.image_item, null);
			views.add(contentView);
		}
	}
	protected void onResume() {
		super.onResume();
		if(!isPhoto){
			// Clamps a stale grid position to the last page. With 3 pages and position 5, position
			// becomes 2.
			if(position>=views.size()){
				position=views.size()-1;
			}
			pager.setCurrentItem(position);	
			updateImage(position);
		}
	}
	
	/**
	 * Appends a new selected item, with id -1 and the photo flag set, to the end of the stored
	 * list, then rewrites the whole store.
	 */
	private void addPhoto(String path){
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> list = loader.getItems();
		ImageItem item = new ImageItem();
		item.setId(-1);
		item.setIsSelect(true);
		item.setPath(path);
		item.setIsPhoto(true);
		list.add(item);
		loader.saveItems(list);
	}
	private void setPagerListner(){
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				updateImage(index);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int index, float offset, int offsetPixels) {
				
			}
		});
	}
	
	/**
	 * Re-reads the store on every call and uses index for both views and the stored list, so index
	 * has to be valid in both.
	 */
	private void updateImage(int index){
		String text=String.format(getString(R.string.pager_number),""+(index+1),""+adapter.getCount());
		number.setText(text);
		RecyclingImageView imageView = (RecyclingImageView)views.get(index).findViewById(R.id.image); 
		//加载图片
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> itemList =  loader.getItems();
		if(itemList.get(index).getIsNetImage()){
			imageLoader.downLoad(itemList.get(index).getDownloadUrl(), imageView,R.drawable.default_img);
		}else{
			sdcardImageLoader.downLoad(itemList.get(index).getPath(), imageView,R.drawable.default_img);
		}
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.but_delete:
			deleteItem();
			break;
		case R.id.button_ok:
			// OK is visible only in photo mode. Without a path it just closes the screen.
			if(photoPath!=null){
				addPhoto(photoPath);
			}
			finish();
			break;
		}		
		
	}
	
	private void deleteItem(){
		ImageItemData loader = new ImageItemData(this);
		List<ImageItem> selected = loader.getItems();
		int index=pager.getCurrentItem();
		// Deleting the last remaining page clears the store completely and closes the preview.
		if(views.size()==1){
			loader.cleanItemsBuffer();
			finish();
		}else{
			// The page and the stored item are removed at the same index, so the alignment between
			// pager and store holds.
			views.remove(index);
			selected.remove(index);
			loader.saveItems(selected);
			pager.removeAllViews();
			adapter.setListViews(views);
			adapter.notifyDataSetChanged();
			// Keeps the index on a page that still exists. Deleting page 2 of 3 leaves 2 pages, so
			// the index falls back to 1.
			index=index>=adapter.getCount()?adapter.getCount()-1:index;
			updateImage(index);	
		}
		String text=String.format(getString(R.string.pager_number),
				""+(pager.getCurrentItem()+1), ""+adapter.getCount());
		number.setText(text);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The screen finishes on Back, and the key event is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void initData(Bundle bundle) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.preview;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}
}
