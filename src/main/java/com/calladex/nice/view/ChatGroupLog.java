/*
 * A plain View whose three constructors and onDraw only delegate to View, so it draws nothing
 * beyond what View itself draws.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ChatGroupLog extends View{

    public ChatGroupLog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ChatGroupLog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ChatGroupLog(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
