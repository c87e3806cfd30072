/*
 * Shows a full-screen photo viewer that pages through photos. onCreate reads the "index" and
 * "photolist" extras from the launching intent. It then sets up a pager whose adapter creates one
 * PhotoView per page and loads that photo's URL through BitmapUtils. A "n / total" counter follows
 * the selected page, and one shared loading overlay is shown when a page is created and hidden
 * when a load completes or fails. A second loading path also exists: a worker thread posts to
 * ResultHandler, and a helper converts a drawable to a bitmap.
 */
package com.calladex.nice.view.selectPicture;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.metamodel.Photo;
import com.calladex.nice.utils.AsyncImageLoader;
import com.calladex.nice.view.HackyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends MetaAbstractActivity {
	private ViewPager mViewPager;
	private TextView tvIndex;
	/**
	 * Holds the page to open first; it stays 0 when the intent has no "index" extra.
	 */
	private int index;
	/**
	 * The launching intent must supply this list, because onCreate and getCount call size() on it
	 * without a null check.
	 */
	private List<Photo> photolist;
	private BitmapUtils btmUtil;
	private LinearLayout lyLoading;
	/**
	 * Created in onCreate on the main thread, so messages sent from getDrawable's worker thread
	 * are handled on the UI thread.
	 */
	private ResultHandler resultHandler;

	@Override
	public int getLayoutId() {
		return R.layout.activity_view_pager;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return null;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		tvIndex = (TextView) findViewById(R.id.tv_image_index);
		if (getIntent().hasExtra("index")) {
			index = getIntent().getIntExtra("index", -1);
		}
		if (getIntent().hasExtra("photolist")) {
			photolist = getIntent().getParcelableArrayListExtra("photolist");
		}
		resultHandler = new ResultHandler();
		lyLoading = (LinearLayout) findViewById(R.id.ly_loading);
		btmUtil = new BitmapUtils(getApplicationContext());
		lyLoading.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// The adapter is set first, so the requested position exists when the pager jumps to it.
		mViewPager.setCurrentItem(index);
		// A single photo hides the counter; otherwise it is 1-based, e.g. index 2 of 5 photos
		// shows "3 / 5".
		if (photolist.size() == 1) {
			tvIndex.setVisibility(View.GONE);
		} else {
			tvIndex.setText((index + 1) + " / " + photolist.size());
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvIndex.setText((position + 1) + " / " + photolist.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		System.err.println("index" + index);
	}

	class SamplePagerAdapter extends PagerAdapter {

		public SamplePagerAdapter() {
		}

		@Override
		public int getCount() {
			return photolist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh view. The overlay is shared, so the first load callback to
			// finish hides it even if a neighbouring page is still loading.
			PhotoView photoView = new PhotoView(container.getContext());
			lyLoading.setVisibility(View.VISIBLE);
			btmUtil.display(photoView, photolist.get(position).getUrl(),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							lyLoading.setVisibility(View.GONE);
							// A null bitmap is treated like a failed load: the error toast is
							// shown and the view stays empty.
							if (bitmap == null) {
								Toast.makeText(ViewPagerActivity.this,
										R.string.wc_itme_img_error,
										Toast.LENGTH_LONG).show();
								return;
							}
							photoView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							lyLoading.setVisibility(View.GONE);
							Toast.makeText(ViewPagerActivity.this,
									R.string.wc_itme_img_error,
									Toast.LENGTH_LONG).show();
						}
					});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setId(position);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the page key.
			return view == object;
		}
	}

	@SuppressLint("HandlerLeak")
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lyLoading.setVisibility(View.GONE);
			// The worker thread passes the view in msg.obj and the loaded drawable in the view's
			// tag; what == 1 marks a finished load, and a null tag means nothing was loaded.
			PhotoView iv = (PhotoView) msg.obj;
			if (msg.what == 1) {
				if (iv.getTag() == null) {
					Toast.makeText(ViewPagerActivity.this,
							R.string.wc_itme_img_error, Toast.LENGTH_LONG)
							.show();
					return;
				}
				iv.setImageDrawable((Drawable) iv.getTag());
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Loads the URL off the main thread, stores the result in the view's tag, then posts a what =
	 * 1 message so ResultHandler sets the image on the UI thread.
	 */
	private void getDrawable(final String url, final PhotoView photoView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = resultHandler.obtainMessage();
				System.err.println("url  " + url);
				Drawable drawable = AsyncImageLoader.loadImageFromUrl(url);
				photoView.setTag(drawable);
				msg.obj = photoView;
				msg.what = 1;
				msg.sendToTarget();
			}
		}).start();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable would not know the area to paint, so it would not fill the
		// new bitmap.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

}
