/*
 * A dialog with a fixed layout and a single button that only closes it, built through the nested
 * Builder. create() inflates the layout, attaches it to a new dialog with the Dialog style, wires
 * the button to dismiss and makes the dialog cancelable.
 */
package com.calladex.nice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calladex.nice.R;

public class CalendarAskDialog extends Dialog {
    private Context context;

    public CalendarAskDialog(Context context) {
        super(context);
    }

    public CalendarAskDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CalendarAskDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the context and keeps a reference to the last dialog it created, so callers can reach
     * that dialog later through getPromptDialog.
     */
    public static class Builder {

        private Context context;
        private CalendarAskDialog dialog;

        private String message;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @return this builder
         */
        public Builder setMessage(int message) {
            // Resolves the resource id to text at once with the builder's context; an unknown id
            // makes the resource lookup throw.
            this.message = context.getText(message).toString();
            return this;
        }


        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Returns null until create() has run; each call to create() replaces the dialog returned
         * here.
         */
        public CalendarAskDialog getPromptDialog(){
            return dialog;
        }

        /**
         * Creates a new dialog on every call. The button with id btn_ok in the inflated layout is
         * found before the layout is attached, and clicking it only dismisses the dialog, with no
         * listener called.
         */
        public CalendarAskDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CalendarAskDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.calendar_ask_dialog, null);
            Button btn_know=(Button) layout.findViewById(R.id.btn_ok);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button

            btn_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // set the content view
            dialog.setContentView(layout);
            // The back key can cancel the dialog.
            dialog.setCancelable(true);
            return dialog;
        }
    }
}
