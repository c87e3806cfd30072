/*
 * A two-button dialog with content text, an optional answer line and an optional title image. The
 * view is inflated in the constructor, so the chained setters can fill it before the dialog is
 * shown. onCreate attaches that view as the dialog's content. Either button first dismisses the
 * dialog, then reports through the DialogCallBack: Cancel calls CancelDown and OK calls OkDown.
 * setHomePageLayerBean fills the image, content and button texts from a
 * MarketInfo.HomePageLayerBean. show() widens the window to full width with 80 dp of side padding.
 */
package com.calladex.nice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.MarketInfo;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.github.mikephil.charting.utils.Utils;
import com.squareup.picasso.Picasso;

public class MarketInfoDialog extends Dialog implements DialogInterface{
    private Context ctx;
    private DialogCallBack mCallback;
    private TextView mContentTv,mAnswerTv;
    private Button mCancelBtn, mOkBtn;
    private View mDialogView;
    private MarketInfo.HomePageLayerBean homePageLayerBean;
    private ImageView mTitleIv;

    /**
     * callback is stored as given and called on each button click, so it must not be null.
     */
    public MarketInfoDialog(Context context, DialogCallBack callback) {
        super(context, R.style.dialog2);
        this.ctx = context;
        mCallback = callback;
        initView(context);
    }

    private void initView(Context context) {
        mDialogView = LayoutInflater.from(context).inflate(R.layout.market_dialog_two_button, null);
        mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
        mCancelBtn = (Button) mDialogView.findViewById(R.id.dialog_two_cancel);
        mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
        mAnswerTv = (TextView) mDialogView.findViewById(R.id.tv_answer);
        mTitleIv = (ImageView) mDialogView.findViewById(R.id.title_image);


        // The dialog is dismissed before the callback runs, so the callback can show another
        // dialog without this one staying on screen.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.CancelDown();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.OkDown();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view built in initView is reused here, so text or images set before the first show
        // are kept.
        setContentView(mDialogView);
    }

    public MarketInfoDialog setContentTextViewGravity(int gravity){
        if(mContentTv == null){
            return this;
        }
        mContentTv.setGravity(gravity);
        return this;
    }

    public MarketInfoDialog setContent(String content, boolean showContent) {
        mContentTv.setText(content);
        if (showContent)
            mContentTv.setVisibility(View.VISIBLE);
        else
            mContentTv.setVisibility(View.GONE);
        return this;
    }

    public TextView getContentTv(){
        return mContentTv;
    }

    public MarketInfoDialog setButtonText(String okText, String cancelText) {
        mOkBtn.setText(okText);
        mCancelBtn.setText(cancelText);
        return this;
    }

    public MarketInfoDialog setTitleIv(int res){
        mTitleIv.setVisibility(View.VISIBLE);
        mTitleIv.setImageResource(res);
        return this;
    }

    /**
     * An empty or null answer leaves the answer line as it was. Otherwise it is made visible and
     * filled.
     */
    public MarketInfoDialog setAnswer(String answer) {
        if(!TextUtils.isEmpty(answer)){
            if(mAnswerTv.getVisibility() == View.GONE )
                mAnswerTv.setVisibility(View.VISIBLE);
            mAnswerTv.setText(answer);
        }
        return this;
    }

    /**
     * The bean is stored even when null. A null bean leaves every view unchanged. Otherwise
     * Picasso loads the image asynchronously into the title image.
     */
    public void setHomePageLayerBean(MarketInfo.HomePageLayerBean layerBean){
        this.homePageLayerBean = layerBean;
        if(homePageLayerBean == null)
            return;
        mTitleIv.setVisibility(View.VISIBLE);
        Picasso.with(ctx).load(layerBean.getImage()).into(mTitleIv);
        mContentTv.setText(layerBean.getContent());
        mCancelBtn.setText(layerBean.getBtn_cancel_text());
        mOkBtn.setText(layerBean.getBtn_confirm_text());

    }

    public MarketInfo.HomePageLayerBean getHomePageLayerBean(){
        return homePageLayerBean;
    }
    /**
     * The window attributes and decor padding are changed after super.show(). The result is a
     * centred, full-width window whose content is inset 80 dp on each side and as tall as it
     * needs.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding((int) Utils.convertDpToPixel(80), 0, (int) Utils.convertDpToPixel(80), 0);
        getWindow().setAttributes(attributes);
    }
}
