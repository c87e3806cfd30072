/*
 * Shows and dismisses Bluetooth dialogs for an activity: one asks to switch the adapter on, and
 * one reports a lost connection. Each show method keeps the dialog it creates in a field so the
 * matching close method can dismiss it later. For the lost-connection dialog, a separate flag
 * records whether it is open, and both its buttons and closeBluetoothDisConnectedDialog clear that
 * flag. That dialog's OK button either closes the activity or posts a DialogCloseToEvent on the
 * default EventBus, depending on two flags passed when it is shown.
 */
package com.calladex.nice.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.calladex.nice.R;
import com.calladex.nice.device.model.DialogCloseToEvent;
import com.calladex.nice.view.dialog.CustomDialog;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;

import de.greenrobot.event.EventBus;

public class CheckBluetoothState {
    /**
     * Named true/false values, used both as the open state of the lost-connection dialog and as
     * flags passed to the dialog setters.
     */
    private static final boolean dialogBOpen = true;
    private static final boolean dialogBClose = false;
    private int dialogDismissTo = 1;
    private DialogTwoButton dialogTwoButton;
    private CustomDialog customDialogA;
    private CustomDialog customDialogB;
    private CustomDialog customDialogC;
    /**
     * True only between showing the lost-connection dialog and dismissing it through a button or
     * the close method.
     */
    private boolean dialogBState = false;

    public CheckBluetoothState() {
    }

    public void setDialogDismissTo(int strategy) {
        dialogDismissTo = strategy;
    }

    public void closeStartBluetoothDialog(BluetoothAdapter mBluetoothAdapter) {
        // Does nothing when no adapter is passed, or when the start dialog was never shown or is
        // already hidden.
        if (mBluetoothAdapter != null) {
            if (dialogTwoButton != null && dialogTwoButton.isShowing()) {
                dialogTwoButton.dismiss();
            }
        }
    }

    public void showStartBluetoothDialog(Activity activity, BluetoothAdapter mBluetoothAdapter) {
        if (mBluetoothAdapter != null) {
            // Each call creates a new dialog and replaces the field, so the close method only
            // reaches the latest one.
            dialogTwoButton = new DialogTwoButton(activity, R.style.dialog2,
                    new DialogCallBack() {
                        @Override
                        public void OkDown() {
                            // Confirming turns the adapter on directly through
                            // BluetoothAdapter.enable.
                            mBluetoothAdapter.enable();
                        }
                    });
            dialogTwoButton.setTitle(activity.getString(R.string.notice));
            dialogTwoButton.setContent(activity.getString(R.string.open_bluetooth_tips), dialogBOpen);
            dialogTwoButton.show();
        }
    }

    public void showBluetoothDisConnectedDialog(final Activity activity, String bluetoothName, String okStr, String cancelStr,
                                                String title, final boolean needStartDeviceDetail, final boolean needCurActivity, String plusStr, String content) {
        // Skipped for a null or finishing activity, so no dialog is attached to an activity that
        // is going away.
        if (activity != null && !activity.isFinishing()) {
            customDialogB = new CustomDialog(activity, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    customDialogB.dismiss();
                    dialogBState = dialogBClose;
                    // The OK outcomes are: both flags true posts the close event;
                    // needStartDeviceDetail alone finishes the activity; needCurActivity alone
                    // also finishes it; with neither flag set, the dialog is only dismissed.
                    if (needStartDeviceDetail) {
                        if (needCurActivity) {
                            //关闭全部
                            DialogCloseToEvent event = new DialogCloseToEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            activity.finish();
                        }
                    } else {

                        if (needCurActivity) {

                            //关闭当前界面
                            activity.finish();
                        }
                    }
                }

                @Override
                public void CancelDown() {
                    customDialogB.dismiss();
                    dialogBState = dialogBClose;
                }
            });
            customDialogB.show();
            // The state is set right after show, so closeBluetoothDisConnectedDialog treats the
            // dialog as open from this point on.
            dialogBState = dialogBOpen;
            customDialogB.setCustomButtonOk(activity.getString(R.string.close), dialogBOpen);
            customDialogB.setCustomButtonCancel(activity.getString(R.string.cancel), dialogBClose);
            customDialogB.setCustomTitle(activity.getString(R.string.lose_connection), dialogBOpen);
            customDialogB.setCustomContent(bluetoothName, okStr, cancelStr, title, dialogBOpen);
        }
    }

    public boolean closeBluetoothDisConnectedDialog() {
        if (customDialogB != null) {
            // Returns true only when this call dismissed an open dialog, so the caller can tell
            // whether anything was closed.
            if (dialogBState) {
                dialogBState = dialogBClose;
                customDialogB.dismiss();
                return true;
            }
        }
        return false;
    }

}
