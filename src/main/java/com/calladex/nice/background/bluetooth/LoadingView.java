/*
 * A RelativeLayout that inflates the bluloading layout into itself and stays hidden until asked.
 * show and hide swap its visibility with that of a content view, error shows a short toast, and
 * changeTitle sets the text of the load_title label. The visibility and toast calls are queued
 * with post, so they run on the view's UI thread and can be called from a background thread.
 */
package com.calladex.nice.background.bluetooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;

/**
 * 加载动画布局
 */
public class LoadingView extends RelativeLayout {

	public static final int LOADING_ID = 8808;
	
	private TextView loadTitle;
	
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOtherComponent(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOtherComponent(context);
	}

	public LoadingView(Context context) {
		super(context);
		initOtherComponent(context);
	}
	
	/**
	 * 显示加载动画
	 */
	public void show(final View view){
		post(new Runnable() {
			@Override
			public void run() {
				if(view != null){
					view.setVisibility(View.GONE);
					LoadingView.this.setVisibility(View.VISIBLE);
				}
				else{
					LoadingView.this.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 显示错误信息
	 */
	public void error(final String info,final View v){
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
				// Unlike show, this uses v without a null check, so callers of this overload must
				// pass a view.
				v.setVisibility(View.GONE);
				LoadingView.this.setVisibility(View.VISIBLE);
			}
		});
	}
	public void error(final String info){
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 隐藏加载动画
	 */
	public void hide(final View v){
		post(new Runnable() {
			@Override
			public void run() {
				if(v != null){
					// A null v only hides the loading view.
					v.setVisibility(View.VISIBLE);
				}
				LoadingView.this.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 修改加载动画的内容
	 */
	public void changeTitle(String title){
		// loadTitle stays null if the inflated layout has no load_title view, and then the call
		// does nothing.
		if(loadTitle != null){
			loadTitle.setText(title);
		}
	}
	
	private void initOtherComponent(Context context){
		View view = View.inflate(context, R.layout.bluloading, this);
		loadTitle = (TextView) view.findViewById(R.id.load_title);
		setVisibility(View.GONE);
	}

}
