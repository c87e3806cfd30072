/*
 * Pairs a view and a presenter for a counting screen: the presenter takes user actions (count,
 * undo one, recount, voice toggle) and unbind, while the view exposes timer text, count, progress,
 * several dialogs and a result page taking the count, a rise count and a times value. Each dialog
 * method takes a DialogCallBack for the user's answer.
 */
package com.calladex.nice.device.model;

import android.content.Context;

import com.calladex.nice.view.dialog.DialogCallBack;

public interface FetalMoveContract {

    interface View {
        Context getContext();
        void showToast(String message);
        void updateMinute(String minute);
        void updateSecond(String second);
        void updateCountView(int count);
        void updateProgress(float progress);
        void showCancelOneCount(boolean isShow);
        void showRecountDialog(DialogCallBack callBack);
        void showVoiceControlDialog(DialogCallBack callBack);
        void updateVoiceControlView(boolean isOff);
        void showWarningDialog(DialogCallBack callBack);
        void showFinishDialog(DialogCallBack callBack);
        void showClickWarning(boolean isShow);
        void toResultPage(int count, int riseCount, long times);
        void finish();
    }

    interface Presenter {
        void unbind();
        void clickCountBtn();
        void clickCancelOneCount();
        void clickRecount();
        void clickVoiceControl();
    }
}
