/*
 * A one-button dialog that inflates its layout in the constructor, so its chainable setters work
 * before show(); onCreate only installs that view. Clicking OK dismisses the dialog unless
 * setDismissAfterClick(false) was called, then calls the callback when there is one. Each setter
 * returns the dialog so calls can be chained.
 */
package com.calladex.nice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;

public class DialogSingleButton extends Dialog implements DialogInterface {

    private DialogCallBack mCallback;
    private Button mOkBtn;
    private TextView mContentTv;
    private TextView mTitleTv;
    private View mDialogView;
    private TextView mAnswerTv;
    private ImageView mTitleIv;
    /**
     * True by default; when false, OK leaves the dialog open and the caller must dismiss it.
     */
    private boolean needAutoDismiss=true;

    /**
     * Always uses the dialog2 theme; a null callback is allowed because the click handler checks
     * for it.
     */
    public DialogSingleButton(Context context, DialogCallBack callback) {
        super(context, R.style.dialog2);
        mCallback = callback;
        initView(context);
    }

    private void initView(Context context) {
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_one_button, null);
        mTitleTv = (TextView) mDialogView.findViewById(R.id.dialog_two_title);
        mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
        mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
        mAnswerTv = (TextView) mDialogView.findViewById(R.id.tv_answer);
        mTitleIv= (ImageView) mDialogView.findViewById(R.id.title_image);
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so a callback that shows another dialog
                // runs after this one starts closing.
                if(needAutoDismiss) {
                    dismiss();
                }
                if (mCallback != null) {
                    mCallback.OkDown();
                }
            }
        });
    }

    /**
     * 是否在点击确定按钮后自动消失，默认为自动消失
     * @param dismiss true为点击后自动消失
     */
    public void setDismissAfterClick(boolean dismiss){
        needAutoDismiss=dismiss;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    public DialogSingleButton setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    /**
     * 设置内容文本的gravity属性。
     *
     * @param gravity 内容的gravity
     * @return 当前对话框
     */
    public DialogSingleButton setContentTextViewGravity(int gravity) {
        // Guards only the content view; the other setters assume their views were found in the
        // layout.
        if (mContentTv == null) return this;
        mContentTv.setGravity(gravity);
        return this;

    }

    /**
     * Passing false sets GONE, so the content takes no space in the layout.
     */
    public DialogSingleButton setContent(String content, boolean isVisibility) {
        mContentTv.setText(content);
        if (isVisibility) {
            mContentTv.setVisibility(View.VISIBLE);
        } else {
            mContentTv.setVisibility(View.GONE);
        }
        return this;
    }

    public TextView getContentTv() {
        return mContentTv;
    }

    public DialogSingleButton setButtonText(String text) {
        mOkBtn.setText(text);
        return this;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * Makes the title image visible and sets the drawable resource; nothing in this class hides it
     * again.
     */
    public DialogSingleButton setTitleIv(int res){
        mTitleIv.setVisibility(View.VISIBLE);
        mTitleIv.setImageResource(res);
        return this;
    }

    /**
     * Null or empty text is ignored and leaves the previous answer and its visibility as they
     * were. A non-empty answer makes the view visible, and this method never hides it again.
     */
    public DialogSingleButton setAnswer(String answer) {
        if (!TextUtils.isEmpty(answer)) {
            if (mAnswerTv.getVisibility() == View.GONE) {
                mAnswerTv.setVisibility(View.VISIBLE);
            }
            mAnswerTv.setText(answer);
        }

        return this;
    }
}
