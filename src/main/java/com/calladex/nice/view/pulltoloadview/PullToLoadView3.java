/*
 * A FrameLayout that inflates a swipe-to-refresh layout holding a ListView and a progress bar, and
 * reports gestures to a PullCallback2. Pulling down calls onRefresh, while letting the list come
 * to rest with its final row visible shows the progress bar and calls onLoadMore. setComplete
 * hides both indicators, and initLoad starts a refresh from code.
 */
package com.calladex.nice.view.pulltoloadview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calladex.nice.R;

public class PullToLoadView3  extends FrameLayout {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private PullCallback2 mPullCallback;    //刷新加载回调

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    public PullToLoadView3(Context context) {
        this(context, null);
    }
    public PullToLoadView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PullToLoadView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loadviewlistview, this, true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The ListView is found under the id recyclerView in the loadviewlistview layout.
        mListView = (ListView) findViewById(R.id.recyclerView);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);

        init();

    }
    private void init() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullCallback != null) {
                    mPullCallback.onRefresh();}
            }
        });
        initDefaultColorSchemeResources();


      mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Last visible position, refreshed on every onScroll callback and compared when
            // scrolling stops.
            int lastVisibleItem=0;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (absListView==null ||absListView.getAdapter()==null){
                    return;
                }
                // Loads more only when the list is idle and the last visible position is count
                // minus one, for example position 9 of 10 rows; this repeats each time the list
                // settles there.
                if (mPullCallback != null && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (lastVisibleItem+1)==mListView.getAdapter().getCount()){
                    Log.d("yzh","滚动到最后一行，加载更多");
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPullCallback.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem=mListView.getLastVisiblePosition();
            }
        });
    }
    /**
     * Call after onRefresh or onLoadMore finishes to hide the refresh spinner and the progress
     * bar.
     */
    public void setComplete(){
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void initLoad() {
        if (mPullCallback != null) {
            // The spinner is posted so it shows after layout, while onRefresh is called
            // immediately; without a callback nothing starts.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mPullCallback.onRefresh();}
    }
    public void initDefaultColorSchemeResources() {
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    public void setColorSchemeResources(int... colorResIds) {
        mSwipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public ListView getListview() {
        return mListView;
    }


    public void setPullCallback(PullCallback2 callback) {
        mPullCallback = callback;
    }

}
