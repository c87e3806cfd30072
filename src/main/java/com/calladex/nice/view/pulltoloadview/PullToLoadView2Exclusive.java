/*
 * A FrameLayout that inflates a swipe-to-refresh layout holding a RecyclerView and a progress bar,
 * and turns gestures into PullCallback2 calls. A pull-down refresh calls onRefresh, and scrolling
 * that comes to rest on the last item shows the progress bar and calls onLoadMore; setComplete
 * hides both indicators afterwards. Once setScale and setAnimDates have supplied a header view,
 * three titles and a header height, the scroll listener also shrinks the header and titles as the
 * list scrolls, using a scroll total that only setInit0 resets.
 */
package com.calladex.nice.view.pulltoloadview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

public class PullToLoadView2Exclusive extends FrameLayout {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private PullCallback2 mPullCallback;    //刷新加载回调
    private final int textViewAsize;//itext布局文本的大小默认
    private View headView;
    private TextView titleA;
    private TextView titleB;
    private TextView titleC;
    private  int headheight;
    private  int titleHeight;
    /**
     * Sum of every vertical scroll delta since construction or the last setInit0; it drives the
     * header shrink.
     */
    private  int scrollY=0;
    private  boolean needScale;
    private DensityUtil dent=new DensityUtil();

    public PullToLoadView2Exclusive(Context context) {
        this(context, null);
    }

    public PullToLoadView2Exclusive(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PullToLoadView2Exclusive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loadview, this, true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        textViewAsize=DensityUtil.dip2px(getContext(),35f);
         init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Index of the last visible item, updated on every onScrolled and read when scrolling
            // settles.
            int lastVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView == null||recyclerView.getAdapter() == null) {
                    return;
                }
                Log.d("yzh", "newState=" + newState + "lastVisibleItem=" +lastVisibleItem+"Itemcount="  + mRecyclerView.getAdapter().getItemCount());
                // Fires each time scrolling settles with the adapter's final item visible; with 20
                // items that means lastVisibleItem is 19.
                if (mPullCallback != null && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mRecyclerView.getAdapter().getItemCount()) {
                    Log.d("yzh", "滚动到最后一行，加载更多");

                    mProgressBar.setVisibility(View.VISIBLE);
                    mPullCallback.onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager must be a GridLayoutManager or a subclass; any other type
                // makes this cast throw.
                lastVisibleItem = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
              // Scaling runs only when needScale is true and all four views are non-null.
              if (needScale){
                  if (headView!=null&& titleA!=null&& titleB!=null&& titleC!=null){
                      scrollY+=dy;
                      Log.d("zqq","scrollY="+scrollY+"dy="+dy);
                      Log.i("dsfkfjslkj",""+titleA.getTextSize());
                      // Shrink the header and titles in proportion to the scrolled distance
                      if (scrollY*0.3<=headheight*8/13){

                          // The header shrinks by 0.3 of the scroll total until that reaches 8/13
                          // of headheight. With headheight 130 the limit is 80: scrollY 100
                          // shrinks it by 30 to 100 px, titleA goes from 35 to 31 (35 minus int
                          // 4.5), titleC from 30 to 27, and titleB's alpha drops to 0.625.
                          ViewGroup.LayoutParams linearParams= headView.getLayoutParams();
                          linearParams.height=headheight-(int)(scrollY*0.3);
                          headView.setLayoutParams(linearParams);
                          titleA.setTextSize(35-(int)(scrollY*12*0.3/(headheight*8/13)));
                          titleC.setTextSize(30-(int)(scrollY*10*0.3/(headheight*8/13)));
                          titleB.setAlpha(1f-(float)(scrollY*0.3/(headheight*8/13)));

                          ViewGroup.LayoutParams linearParamsTitle= titleA.getLayoutParams();
                           linearParamsTitle.height=(int) (titleHeight+(headheight*5/13-titleHeight)*(scrollY*0.3/(headheight*8/13)));
                      }else {
                           // Past the limit every value is clamped to the end state, which matches
                           // what the formulas give at the limit: header 5/13 of headheight, text
                           // sizes 23 and 20, titleB transparent.
                           ViewGroup.LayoutParams linearParams= headView.getLayoutParams();
                           linearParams.height=headheight*5/13;
                           headView.setLayoutParams(linearParams);
                          titleA.setTextSize(23);
                          titleC.setTextSize(20);
                          titleB.setAlpha(0);
                      }
                      // A fully transparent titleB is removed from layout; any other alpha keeps
                      // it visible.
                      if (titleB.getAlpha()==0){
                          titleB.setVisibility(GONE);
                      }else {
                          titleB.setVisibility(VISIBLE);

                      }
                  }

              }
            }
        });
    }

    /**
     * Ends both the load-more and refresh indicators; callers invoke it once their load finishes.
     */
    public void setComplete(){
       mProgressBar.setVisibility(View.GONE);
      mSwipeRefreshLayout.setRefreshing(false);
    }

    public void initLoad() {
        if (mPullCallback != null) {
            // Posting defers the spinner until the layout is attached and measured, while
            // onRefresh below runs at once; nothing happens if no callback has been set yet.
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

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    public void setPullCallback(PullCallback2 callback) {
        mPullCallback = callback;
    }
    public void setScale(boolean needScale,View headView,TextView titleA,TextView titleB,TextView titleC) {
        this.needScale=needScale;
        this.headView=headView;
        this.titleA=titleA;
        this.titleB=titleB;
        this.titleC=titleC;
    }
    /**
     * headheight is the expanded header height in pixels, written into LayoutParams.height and
     * read on each scroll, so it must be set before scaling starts.
     */
    public void setAnimDates(int headheight, int titleHeight) {
        this.headheight=headheight;
        this.titleHeight=titleHeight;
    }
    /**
     * Resets the accumulated scroll so the next shrink starts from the fully expanded header.
     */
    public void setInit0() {
       this.scrollY=0;
    }

}
