/*
 * Provides a loading overlay that inflates the loading layout into itself, takes the fixed id
 * LOADING_ID and starts hidden. show and hide swap visibility between this overlay and a
 * caller-supplied content view. error shows a short Toast. Each of these steps is posted to the
 * view's message queue rather than run directly, so they execute on the UI thread in the order
 * they were called.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;

public class LoadingView extends RelativeLayout {
    /**
     * A fixed id that lets the overlay be found with findViewById.
     */
    public final static int LOADING_ID = 8808;

    private TextView tvLoading;//文字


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
     * The content view is hidden while the overlay is visible. A null view just shows the overlay.
     */
    public void show(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the message and keeps the overlay visible in place of the content. v is used without a
     * null check, so it must not be null here.
     */
    public void error(final String info, final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
                v.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        });
    }

    public void error(final String info) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The reverse of show: the content comes back, if given, and the overlay is hidden.
     */
    public void hide(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != v) {
                    v.setVisibility(View.VISIBLE);
                }
                setVisibility(View.GONE);
            }
        });
    }


    /**
     * 初始化其余控件
     */
    private void initOtherComponent(Context c) {
        // Passing this as the parent attaches the inflated layout's views directly to this
        // RelativeLayout.
        setId(LOADING_ID);
        View rootView = View.inflate(c, R.layout.loading, this);
        tvLoading = (TextView) rootView.findViewById(R.id.tv_loading);
        setVisibility(GONE);
    }


    /**
     * Null clears the label. The call is ignored if the layout had no tv_loading.
     */
    public void setText(String text) {
        if (tvLoading != null) {
            if (text == null) {
                tvLoading.setText("");
            } else {
                tvLoading.setText(text);
            }
        }
    }

}
