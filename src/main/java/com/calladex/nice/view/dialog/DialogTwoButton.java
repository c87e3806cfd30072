/*
 * A confirm dialog with OK and Cancel buttons whose layout is inflated in the constructor, so its
 * chainable setters work before show(). Each button dismisses the dialog and then calls the
 * matching DialogCallBack method. The cancelable flag given to the constructor decides in onCreate
 * whether the back key and touches outside can close the dialog. Each setter returns the dialog so
 * calls can be chained.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;

public class DialogTwoButton extends Dialog implements DialogInterface {

    private DialogCallBack mCallback;
    private Button mOkBtn;
    private Button mCancelBtn;
    private TextView mContentTv;
    private TextView mTitleTv;
    private View mDialogView;
    /**
     * False unless the four-argument constructor passes true; onCreate reads it once.
     */
    private boolean cancelable;
    private TextView mAnswerTv;
    private ImageView title_image;
    private RelativeLayout title_rl;

    /**
     * Leaves cancelable false, so a dialog built this way cannot be closed by the back key or by
     * touching outside.
     */
    public DialogTwoButton(Context context, int theme, DialogCallBack callback) {
        super(context, theme);
        mCallback = callback;
        initView(context);
    }

    public DialogTwoButton(Context context, int theme, boolean cancelable, DialogCallBack callback) {
        super(context, theme);
        mCallback = callback;
        this.cancelable = cancelable;
        initView(context);
    }

    private void initView(Context context) {
        mDialogView =

                LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);

        mTitleTv = (TextView) mDialogView.findViewById(R.id.dialog_two_title);
        mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
        mCancelBtn = (Button) mDialogView.findViewById(R.id.dialog_two_cancel);
        mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
        mAnswerTv = (TextView) mDialogView.findViewById(R.id.tv_answer);
        title_image = (ImageView) mDialogView.findViewById(R.id.title_image);
        title_rl = (RelativeLayout) mDialogView.findViewById(R.id.title_rl);
        // Both buttons call the callback without a null check, so the callback must not be null.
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
        setContentView(mDialogView);
        // When the flag is true, the Dialog defaults are kept and nothing is changed here.
        if (!cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    public DialogTwoButton setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public DialogTwoButton setContent(String content, boolean isVisibility) {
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

    /**
     * The first argument labels the OK button and the second the Cancel button.
     */
    public DialogTwoButton setButtonText(String okText, String cancelText) {
        mOkBtn.setText(okText);
        mCancelBtn.setText(cancelText);
        return this;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * Makes the title image visible and sets the drawable resource; nothing in this class hides it
     * again.
     */
    public DialogTwoButton setTitleImage(int id) {
        title_image.setVisibility(View.VISIBLE);
        title_image.setImageResource(id);
        return this;
    }

    /**
     * Shows or hides the title container view; hidden means GONE, so it takes no space in the
     * layout.
     */
    public DialogTwoButton setTitleVisible(boolean visible) {
        if (visible) {
            title_rl.setVisibility(View.VISIBLE);
        } else {
            title_rl.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Null or empty text is ignored and leaves the previous answer and its visibility as they
     * were. A non-empty answer makes the view visible, and this method never hides it again.
     */
    public DialogTwoButton setAnswer(String answer) {
        if (!TextUtils.isEmpty(answer)) {
            if (mAnswerTv.getVisibility() == View.GONE) {
                mAnswerTv.setVisibility(View.VISIBLE);
            }
            mAnswerTv.setText(answer);
        }

        return this;
    }
}
