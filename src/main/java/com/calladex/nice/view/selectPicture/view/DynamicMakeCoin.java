/*
 * Shows the compose screen with a grid of the pictures held in the ImageItemData store. The grid
 * is rebuilt in onResume, so changes made in the picker or the gallery show up on return. Tapping
 * the last cell opens the picker while the limits allow, and any other cell opens GalleryActivity
 * at that index. The MetaAbstractActivity hooks are stubs.
 */
package com.calladex.nice.view.selectPicture.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.view.selectPicture.adapter.GridSelectAdapter;
import com.calladex.nice.view.selectPicture.model.ImageItem;
import com.calladex.nice.view.selectPicture.model.ImageItemData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
* 功能介绍：发布动态界面
*/
public class DynamicMakeCoin extends MetaAbstractActivity implements View.OnClickListener{
	private GridView gridView;
	private TextView back;
	private TextView send;
	private TextView edit;
	private GridSelectAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_coin);
		initMyView();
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
		// The layout is set directly with setContentView in onCreate.
		return 0;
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
	
	protected void onResume() {
		super.onResume();
		// Reloading here, not in onCreate, makes additions from AwardSelectPicActivityActivity and
		// deletions from GalleryActivity appear when this screen comes back to the front.
		initMyData();
	};
	
	private void initMyView() {
		gridView = (GridView) this.findViewById(R.id.selected_pics_gridview);
		back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		send = (TextView) this.findViewById(R.id.send);
		send.setOnClickListener(this);
		edit = (TextView) this.findViewById(R.id.edit_content);	
	}
	
	private void initMyData(){
		List<ImageItem> list=getSelectedImage();
		// One adapter is kept across resumes and only its list is replaced. The click listener is
		// simply set again each time.
		if(adapter==null){
			adapter=new GridSelectAdapter(DynamicMakeCoin.this);
		}
		adapter.setList(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view,int position, long id) {
				// The picker opens only for the last cell, only while the grid has nine or fewer
				// cells, and only while the static GridSelectAdapter.hasSelected9Pics flag is
				// false.
				if (position==adapter.getCount()-1
						&&adapter.getCount()<=9
						&&!GridSelectAdapter.hasSelected9Pics) {
					startActivity(new Intent(DynamicMakeCoin.this,AwardSelectPicActivityActivity.class));
					return ;
				}
				// Only "position" is sent, not "type", so GalleryActivity opens in its list mode
				// and uses this grid index as its index into the store.
				Intent intent=new Intent(DynamicMakeCoin.this,GalleryActivity.class);
				intent.putExtra("position", position);
				Log.d("yzh", position+"被点击");
				startActivity(intent);
			}
		});
		
	}
	
	private List<ImageItem> getSelectedImage(){
		List<ImageItem> selectedImageList = new ArrayList<ImageItem>();
		ImageItemData loader = new ImageItemData(this);
		selectedImageList = loader.getItems();
		return selectedImageList;
	}
	
	
	/**
	 * Copies the byte array into a file named filename under getFilesDir(), in chunks of up to
	 * 1024 bytes. It returns the file's path, or an empty string if an IOException or
	 * NullPointerException occurs.
	 */
	public String storeImgToRomByStream(byte[] data,String filename, Context context){
        String url = "";
        int count = 1024;
        try {
            InputStream is = new ByteArrayInputStream(data);

            File cacheDir = context.getFilesDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File f = new File(cacheDir.getAbsoluteFile() + "/" + filename);
            if (!f.exists()) {
                f.createNewFile();
            }

            // A new FileOutputStream truncates an existing file, so a file with the same name is
            // overwritten, not appended to.
            OutputStream os = new FileOutputStream(f);
            int length = 0;
            byte read[] = new byte[count];
            while ((length = is.read(read, 0, read.length)) != -1) {
                os.write(read, 0, length);
            }
            os.flush();
            os.close();
            is.close();
            url = f.getPath();
        } catch( MalformedURLException me ) {
        	Log.d("ImageUtil", "下载图片的url出现问题！",me );
        } catch( IOException ioe ) {
        	Log.d("ImageUtil", "图片的数据流出现问题！",ioe );
        } catch( NullPointerException npe){
        	Log.d("ImageUtil", "空指针异常！",npe );
        }
        return url;
    }

}
