/*
 * Shows a paged blacklist fetched from the server in a pull-to-load list, with placeholder text
 * when there are no rows. onCreate wires the views and then sets the pull callback. Refresh asks
 * for page 1, and load-more asks for the next page until nowPage reaches totalPages. Each
 * successful response replaces listBean and itemBeans, ends the loading indicator and calls
 * setData, which toggles the placeholder and either creates the adapter or hands it the new list.
 * The Volley queue is created on the first request, shared with the adapter and stopped in
 * onDestroy.
 */
package com.calladex.nice.setting.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.setting.adapter.BlackListAdapter;
import com.calladex.nice.setting.model.BlackListBean;
import com.calladex.nice.setting.model.BlackListItemBean;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BlackList extends BaseFragmentActivity {
	private TextView title=null;
	private TextView nodatas=null;
    /**
     * Last parsed server response. Its page counters drive load-more and its row count drives the
     * placeholder; it is null until the first response arrives.
     */
    private BlackListBean listBean=null;
    private BlackListAdapter adapter=null;
    private List<BlackListItemBean> itemBeans;
	private PullToLoadView2 pullToLoadView=null;
	private GridLayoutManager layoutManager;
	private RecyclerView recyclerView=null;
	private RequestQueue requestQueue=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist);
		initView();
		initData();
		initPullToLoadView();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestQueue!=null){
			requestQueue.stop();
		}
	}
   public void initView(){
	   pullToLoadView=(PullToLoadView2) findViewById(R.id.pull_to_load_View);
	   title=(TextView) findViewById(R.id.title);
       nodatas=(TextView) findViewById(R.id.nodatas);
   }
   public void initData(){
	   title.setText("黑名单列表");
   }
   private void initPullToLoadView(){
		recyclerView=pullToLoadView.getRecyclerView();
		if(layoutManager==null){
			// A span count of 1 makes the grid a single-column list.
			layoutManager=new GridLayoutManager(this, 1);
		}
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		pullToLoadView.setPullCallback(new PullCallback2() {
			@Override
			public void onLoadMore() {
				// Example: with nowPage 2 and totalPages 3 the next request is for page 3. With
				// nowPage 3 the indicator is stopped and a no-more-content toast is shown instead.
				int nowPage=listBean.getNowPage();
				int totalPage=listBean.getTotalPages();
				Log.d("yzh", "totalPage="+totalPage+"nowPage="+nowPage+"totalcount="+listBean.getTotalRows());
				if(nowPage<totalPage){
					nowPage++;
				    requestBlacklist(nowPage);
				}else{
					pullToLoadView.setComplete();
					ToastUtil.show(BlackList.this, "没有更多内容了哦...");	
				}
			}
			@Override
			public void onRefresh() {
				requestBlacklist(1);
				
			}
		});
		pullToLoadView.initLoad();
	}
   private void setData() {
	   // onCreate calls this before any response exists, so returning here leaves the placeholder
	   // and adapter untouched until data arrives.
	   if(listBean==null)
		   return;
	   if(listBean.getTotalRows()>0)
	      nodatas.setVisibility(View.GONE);
	   else
	      nodatas.setVisibility(View.VISIBLE);
       // The adapter is built once, with the shared request queue. Later responses only swap its
       // list, so the RecyclerView keeps the same adapter.
       if(adapter==null){
           adapter=new BlackListAdapter(this,itemBeans,requestQueue);
           recyclerView.setAdapter(adapter);
       }else{
           adapter.setList(itemBeans);
       }
   }
   private void requestBlacklist(int pager) {
		if(requestQueue==null){
			requestQueue=Volley.newRequestQueue(this);
		}
		String url=AppConfig.getHostUrl("WomanMember", "blacklist");
		Map<String, String> map=new HashMap<String, String>();
		map.put("page", ""+pager);
		NormalPostRequest request=new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
                Gson gson=new Gson();
                // Gson maps the whole JSON body onto BlackListBean, replacing the previous bean
                // and its item list rather than appending to them.
                listBean=gson.fromJson(response.toString(), BlackListBean.class);
                itemBeans=listBean.getData();
                pullToLoadView.setComplete();
                setData();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToLoadView.setComplete();
				ToastUtil.show(BlackList.this, "加载失败，请稍后重试");
			}
		}, map);
		requestQueue.add(request);
	}
	
	@Override
	public void onClick(View view){
       if(view.getId()==R.id.img_back){
       	   finish();
       }
   }   
}
