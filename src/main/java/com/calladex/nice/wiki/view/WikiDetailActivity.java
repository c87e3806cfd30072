/*
 * Shows one encyclopedia article. Intent extras supply the article id, a source code and an
 * optional title, URL, image and share data; a status POST then sets the like and collect states
 * and starts loading the page into a WebView under a pull-to-zoom header. The source code chosen
 * by the caller decides which URL is built, which header image is used, whether the page title
 * replaces the header title, and which share call the share button makes. The like and collect
 * buttons each POST to the server and change their selected state only when the reply's status is
 * 1. Long-pressing an image in the page offers to save it, and an AsyncTask downloads it to the
 * Download folder.
 */
package com.calladex.nice.wiki.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.RepositoryState;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pop.TzSharePopup;
import com.calladex.nice.view.pulltozoomview.PullToZoomScrollViewEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百科文章详情页
 */
public class WikiDetailActivity extends BaseFragmentActivity {

	private ImageView btnDigg;//点赞
	private ImageView btnCollect;//收藏

	private RelativeLayout bottom;
	private TextView tvTitle;
	private WebView wbArticle;

	/**
	 * Status reply for this article. It stays null until getStatus succeeds, so initData2UI
	 * returns early and sharing falls back to the intent's image URL.
	 */
	private RepositoryState state;

	private RequestQueue requestQueue;

	private float moveHeight;

	private int position = -1;
	private String aid;
	private String intentTitle;
	private String intentUrl;
	private String searchhomelist;
	/**
	 * Source code from the intent, defaulting to 1049. It selects branches in initData2UI, onClick
	 * and onReceivedTitle, and every article opened from an in-page link gets 1056.
	 */
	private int from = 1049;
	private String intentContent;
	/**
	 * Drawable resource used as the share image for codes 1053, 1056 and 1058; it defaults to
	 * recommend_1_small.
	 */
	private  int shareIconId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki_detail);
		// Fills aid, from and the URL, title and image extras that the status request and
		// initData2UI rely on.
		initIntentData();
		// Read before initView because initBottomView hides the collect and like buttons when this
		// is true.
		isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
		
        // The queue has to exist before initData, since getStatus adds its request to it straight
        // away.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        initView();
        initData();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	
	private void initIntentData() {
		Intent intent = getIntent();
		shareIconId=intent.getIntExtra("shareIconId", R.drawable.recommend_1_small);
		from = intent.getIntExtra("from", 1049);
		imageUrl = intent.getStringExtra("imageUrl");
		shareIcon = intent.getStringExtra("shareIcon");
		aid = intent.getStringExtra("aid");
		intentTitle = intent.getStringExtra("title");
		intentUrl = intent.getStringExtra("url");
		searchhomelist = intent.getStringExtra("searchhomelist");
		// position stays -1 and intentContent stays null when these extras are absent.
		if (intent.hasExtra ("position"))
			position = intent.getIntExtra("position", -1);
		if (intent.hasExtra ("content"))
			intentContent = intent.getStringExtra("content");
	}


	private void initData() {
	
		getStatus();
	}
	
	 /**
	  * Posts the article id to the getStatus endpoint and fills the UI only after the reply has
	  * been wrapped in RepositoryState. A failed request therefore shows a toast and loads no
	  * page.
	  */
	 private void getStatus(){
	    	String url = AppConfig.getHostUrl("WomanWiki", "getStatus");
	    	Map<String, String> params = new HashMap<String, String>();
	    	params.put("id", aid);
	    	NormalPostRequest req = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
	    		 @Override
	             public void onResponse(JSONObject response) {
	    			 state = new RepositoryState(response);
	    			 initData2UI();
	             }
	          }, 
	    	  new Response.ErrorListener() {
	              @Override
	              public void onErrorResponse(VolleyError error) {
	            	  ToastUtil.show(getApplicationContext(), "加载失败");
	              }
	          }, params);
	          requestQueue.add(req);
	    }

	//更新UI
	private void initData2UI () {
		// Only reached from the status callback, but still guarded because everything below reads
		// state.
		if (state == null) return;
		btnDigg.setSelected(state.isDigg());
		btnCollect.setSelected(state.isCollect());
		
		// A caller-supplied URL is loaded first. For most codes the switch below then loads the
		// built article URL into the same WebView, replacing it.
		if (this.intentUrl != null && this.intentUrl.length() > 0) {
			wbArticle.loadUrl(this.intentUrl);
		}
		
		// Without an intent title, the server's title is shown and also stored in intentTitle, so
		// share calls that read intentTitle get a value.
		if (this.intentTitle != null && this.intentTitle.length() > 0) {
			tvTitle.setText(this.intentTitle);
		} else {
			tvTitle.setText(state.getTitle());
			this.intentTitle = state.getTitle();
		}
		
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		// Codes 1049–1053 and 1056 all build the article URL from aid, keep it in urlStr, load the
		// intent image into the zoom header and load that URL. Code 1058 only sets the header
		// image, preferring the server's image URL. Any other code does neither.
		switch (from) {
			case 1056:
				urlStr = AppConfig.getWebViewLoadUrlWithAid("NewWiki", aid);
				Log.i("lkdfsnfdsandsanasn", urlStr);
				imageLoader.downLoad(imageUrl, ivZoom, R.drawable.recommend_2_big);
				wbArticle.loadUrl(urlStr);
				break;
			case 1049:
			case 1052:
			case 1053:
				urlStr = AppConfig.getWebViewLoadUrlWithAid("NewWiki", aid);
				imageLoader.downLoad(imageUrl, ivZoom, R.drawable.recommend_2_big);
				wbArticle.loadUrl(urlStr);
				break;
			case 1050:
				urlStr = AppConfig.getWebViewLoadUrlWithAid("NewWiki", aid);
				imageLoader.downLoad(imageUrl, ivZoom, R.drawable.recommend_2_big);
				wbArticle.loadUrl(urlStr);
				break;
			case 1051:
				urlStr = AppConfig.getWebViewLoadUrlWithAid("NewWiki", aid);
				imageLoader.downLoad(imageUrl, ivZoom, R.drawable.recommend_2_big);
				wbArticle.loadUrl(urlStr);
				break;
			case 1058:
				if(this.state.getImageUrl()!=null)
				{
					imageLoader.downLoad(this.state.getImageUrl(), ivZoom, R.drawable.recommend_2_big);
				}
				else 
				{
					imageLoader.downLoad(imageUrl, ivZoom, R.drawable.recommend_2_big);
				}
				break;
		}
	}
	
	/**
	 * Set from the intent in onCreate; when true the collect and like buttons are hidden.
	 */
	private boolean isFromDetail = false;
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.detail_share:
        		// Share arguments depend on the source code. 1049 shares the title currently on
        		// screen, which onReceivedTitle may have replaced, and the server image once
        		// status has loaded. 1053 and 1058 share the intent URL with the drawable icon.
        		// 1056 shares urlStr because its page came from the built URL. 1050–1052 use
        		// shareAdv with the intent's icon string. Any other code shares nothing.
        		switch (from) {
					case 1049:
						new TzSharePopup(this, bottom).shareWiki(intentUrl, tvTitle.getText().toString(), aid, state != null ? state.getImageUrl() : imageUrl, intentContent);
						break;
					case 1053:
						new TzSharePopup(this, bottom).shareWiki(intentUrl, intentTitle, aid, shareIconId, intentContent);
						break;
					case 1058:
						new TzSharePopup(this, bottom).shareWiki(intentUrl, intentTitle, aid, shareIconId, intentContent);
						break;
					case 1056:
						new TzSharePopup(this, bottom).shareWiki(urlStr, intentTitle, aid, shareIconId, intentContent);
						break;
					case 1050:
						new TzSharePopup(this, bottom).shareAdv(intentTitle, intentContent, intentUrl, shareIcon);
						break;
					case 1051:
						new TzSharePopup(this, bottom).shareAdv(intentTitle, intentContent, intentUrl, shareIcon);
						break;
					case 1052:
						new TzSharePopup(this, bottom).shareAdv(intentTitle, intentContent, intentUrl, shareIcon);
						break;
				}
        		break;
        	case R.id.detail_colletion:
        		doCollect();
        		break;
        	case R.id.detail_digg:
        		doDigg();
        		break;
        	case R.id.detail_back:
        		finish();
        		break;
        	case R.id.img_back:
        		finish();
        		break;
			default:
				break;
        }
    }

	/**
	 * Posts a like. A reply with status 1 selects the button; any other status shows the server
	 * message and leaves the button as it was.
	 */
	private void doDigg(){
		String url = AppConfig.getHostUrl("WomanWiki", "setgood");
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("id", aid);
    	NormalPostRequest req = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
    		 @Override
             public void onResponse(JSONObject response) {
    			 try {
					BackMessage msg = new BackMessage(response);
					if  (msg.getStatus() == 1) {
						btnDigg.setSelected(true);
					}
					else {
						ToastUtil.showToast(msg.getMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
             }
          }, 
    	  new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
            	  ToastUtil.show(getApplicationContext(), "操作失败，请重试");
              }
          }, params);
    	  requestQueue.add(req);
	}
	
	/**
	 * The endpoint follows the button's current selection: selected means uncollect, otherwise
	 * collect. The selection flips only when the reply's status is 1, so it tracks the last
	 * confirmed server result.
	 */
	private void doCollect(){
		String url = null;
		if (btnCollect.isSelected()) {
			//取消收藏
			url = AppConfig.getHostUrl("WomanWiki", "uncollect");
		}
		else {
		   url = AppConfig.getHostUrl("WomanWiki", "collect");
		}
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("id", aid);
    	NormalPostRequest req = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
    		 @Override
             public void onResponse(JSONObject response) {
    			 try {
						BackMessage msg = new BackMessage(response);
						if  (msg.getStatus() == 1) {
							btnCollect.setSelected(!btnCollect.isSelected());
						}
						else {
							ToastUtil.showToast(msg.getMessage());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
             }
          }, 
    	  new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
            	  ToastUtil.show(getApplicationContext(), "操作失败，请重试");
              }
          }, params);
    	  requestQueue.add(req);
	}

    private View zoomView;
    private View headView;
    private View contentView;
    private PullToZoomScrollViewEx scrollWikiDetail;
    private RecyclingImageView ivZoom;
    private void initView() {
    	initBottomView();
    	initScrollView();
    }
    
    private void initBottomView(){
    	bottom = (RelativeLayout) findViewById(R.id.bottom);
    	btnDigg = (ImageView) findViewById(R.id.detail_digg);
    	detail_share = (ImageView) findViewById(R.id.detail_share);
    	btnCollect = (ImageView) findViewById(R.id.detail_colletion);
    	moveHeight = bottom.getHeight();
        /**
         * 其实在oncreate当中直接使用bottom.getHeight()可能为0 此时，我们可以用如下方法可以监听到他
         */
    	bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                moveHeight = bottom.getHeight();
            }
        });
    	// Hiding the parents removes each button together with its container from the bar.
    	if (isFromDetail) {
			((View) btnCollect.getParent()).setVisibility(View.GONE);
			((View) btnDigg.getParent()).setVisibility(View.GONE);
		}
    	// In English the share button and its container are hidden entirely.
    	if(LanguageUtil.isEnglish()){
    		((View) detail_share.getParent()).setVisibility(View.GONE);
    	}
    }

	private ImageView detail_share;

	/**
	 * Image URL captured by the last long-press on a page image; SaveImage reads it on a
	 * background thread.
	 */
	private String imgurl = "";
	private String imageUrl;
	private String shareIcon;
	/**
	 * Article URL built in initData2UI; code 1056 shares it instead of the intent URL.
	 */
	String urlStr;

    /**
     * Inflates the zoomable image, the title header and the WebView content separately and hands
     * each one to the pull-to-zoom container.
     */
    private void initScrollView() {
        scrollWikiDetail = (PullToZoomScrollViewEx) findViewById(R.id.scroll_wiki_detail);

        zoomView = getLayoutInflater().inflate(R.layout.zoomview, null, false);
        ivZoom = (RecyclingImageView) zoomView.findViewById(R.id.iv_zoom);

        headView = getLayoutInflater().inflate(R.layout.header, null, false);
        tvTitle = (TextView) headView.findViewById(R.id.tv_article_title);

        contentView = getLayoutInflater().inflate(R.layout.webview_layout, null, false);
        wbArticle = (WebView)contentView.findViewById(R.id.wb_article_detail);

        // Needed so that long-pressing the WebView calls onCreateContextMenu.
        registerForContextMenu(wbArticle);
        initWebView();
        
        scrollWikiDetail.setZoomView(zoomView);
        scrollWikiDetail.setHeaderView(headView);
        scrollWikiDetail.setScrollContentView(contentView);
        scrollWikiDetail.setParallax(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // The header takes the full width and 5/16 of the screen height; for example, a 1920 px
        // tall screen gives 1920 / 16 × 5 = 600 px.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(screenWidth,(int) (screenHeight / 16.0F * 5.0F));
        scrollWikiDetail.setHeaderLayoutParams(localObject);

    }
    
    @Override
    public void finish() {
    	Intent i = new Intent();
 	    i.putExtra("position", this.getIntent().getIntExtra("position", -1));
 	    this.setResult(RESULT_OK, i);
 	    super.finish();
    }
    
    private void initWebView () {
    	wbArticle.getSettings().setJavaScriptEnabled(true);
    	wbArticle.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    	
    	//设置 缓存模式
    	int netState = NetManager.getNetInfo(this);
    	// When NetManager reports 1, the normal cache rules apply; any other value prefers cached
    	// pages and falls back to the network.
    	if (1 == netState) {
    		wbArticle.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    	} else {
    		wbArticle.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	}
    	//开启DOM storage API功能
    	wbArticle.getSettings().setDomStorageEnabled(true);
    	//开启database storage API功能
    	wbArticle.getSettings().setDatabaseEnabled(true);
    	// The database and application caches share one webcache folder under the app's internal
    	// files directory.
    	String cacheDirPath = getFilesDir().getAbsolutePath()+"/webcache";
    	//设置数据库缓存路径
    	wbArticle.getSettings().setDatabasePath(cacheDirPath);
    	//设置Application Caches缓存目录
    	wbArticle.getSettings().setAppCachePath(cacheDirPath);
    	//开启Application Cache功能
    	wbArticle.getSettings().setAppCacheEnabled(true);

        //如果不设置WebViewClient，请求会跳转系统浏览器
        wbArticle.setWebViewClient(new WebViewClient(){
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // A link containing target=wiki and aid= opens a new copy of this activity with
		        // code 1056, using everything after aid= as the id; for example,
		        // ...?target=wiki&aid=42 gives aid 42. Other links load in this WebView. Returning
		        // true in both cases keeps navigation inside the app.
		        if (url != null && url.contains("target=wiki") && url.contains("aid=")) {
			        int index = url.indexOf("aid=");
			        String aid = url.substring(index + 4, url.length());
			        Intent intent = new Intent(WikiDetailActivity.this, WikiDetailActivity.class);
			        intent.putExtra("from", 1056);
			        intent.putExtra("aid", aid);
			        startActivity(intent);
			        Log.d("metaUrl", "url=" + url + ",index=" + index + ",aid=" + aid);
		        } else {
			        wbArticle.loadUrl(url);
		        }
	            //返回true表示在当前webview打开,false表示以系统默认浏览器打开
	            return true;
	        }

        });
        wbArticle.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
	            // For these codes the page's own title replaces the header text when it arrives,
	            // and the 1049 share then uses it.
	            if (from == 1050
			            || from == 1049
			            || from == 1053
			            || from == 1052)
                	tvTitle.setText (title);
            }
        });
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only image hits get the save menu, and their URL is kept in imgurl for SaveImage.
		if (v instanceof WebView) {
			WebView webView = (WebView) v;
			WebView.HitTestResult hitTestResult = webView.getHitTestResult();
			// 没有点击结果，直接返回
			if (hitTestResult == null)
				return;
			switch (hitTestResult.getType()) {
				case WebView.HitTestResult.IMAGE_TYPE:
				case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
					// 这里可以拦截很多类型，我们只处理图片类型就可以了
					imgurl = hitTestResult.getExtra();
					getMenuInflater().inflate(R.menu.webview_save_menu, menu);
					break;
				default:
					break;

			}
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Save starts the background download; cancel returns false and does nothing else.
		switch (item.getItemId()) {
			case R.id.save_pic:
				new SaveImage().execute();
				return true;
			case R.id.cancel_pic:
				return false;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Downloads imgurl into the external Download folder and returns a message, which
	 * onPostExecute shows as a toast on the UI thread.
	 */
	private class SaveImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				String sdCard = Environment.getExternalStorageDirectory().toString();
				//创建下载目录
				File file = new File(sdCard + "/Download");
				if(!file.exists()){
					file.mkdirs();
				}
				//获取扩展名
				int lastIndexOf = imgurl.lastIndexOf(".");
				String substring = imgurl.substring(lastIndexOf);
				File dl = new File(sdCard+"/Download/"+new Date().getTime()+substring);
				InputStream is = null;

				URL url = new URL(imgurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(20000);
					int code = conn.getResponseCode();
					// Any reply other than 200 stops the download and puts the status code in the
					// message; the finally block below still disconnects.
					if (code != HttpURLConnection.HTTP_OK) {
						return "保存失败！" + code;
					}
					is = conn.getInputStream();

					// Copies in 4 KB chunks. The output file is closed even if a read or write
					// fails, and the outer finally closes the input and drops the connection.
					byte[] bs = new byte[1024 * 4];
					int len = 0;
					FileOutputStream os = new FileOutputStream(dl);
					try {
						while ((len = is.read(bs)) != -1) {
							os.write(bs, 0, len);
						}
					} finally {
						os.close();
					}
					result = "图片已保存至：" + dl.getAbsolutePath();
				} finally {
					if (is != null) {
						is.close();
					}
					conn.disconnect();
				}
			} catch (Exception e) {
				result = "保存失败！" + e.getLocalizedMessage();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.show(WikiDetailActivity.this,result);
		}


	}
}
