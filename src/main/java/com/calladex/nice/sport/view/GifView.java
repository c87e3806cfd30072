package com.calladex.nice.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Plays a movement's animated gif from the downloaded sport folder, scaled to fit the view and
 * centred. setPaused(true) holds the current frame.
 */
public class GifView extends View {

    private Movie mMovie;
    private long mMovieStart = 0;
    // Position in the gif (ms) reached when it was paused.
    private int mCurrentAnimationTime = 0;
    private boolean mPaused = false;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    {
        // Movie does not draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Loads folder/fileName; a missing or unreadable file leaves the view empty.
     */
    public void setMoviePath(String folder, String fileName) {
        File file = new File(folder, fileName);
        mMovie = file.exists() ? Movie.decodeFile(file.getAbsolutePath()) : null;
        mMovieStart = 0;
        mCurrentAnimationTime = 0;
        invalidate();
    }

    public void setPaused(boolean paused) {
        if (mPaused && !paused) {
            // Resume from the frame where it stopped.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        mPaused = paused;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentAnimationTime);
        int mw = mMovie.width();
        int mh = mMovie.height();
        if (mw > 0 && mh > 0) {
            float scale = Math.min((float) getWidth() / mw, (float) getHeight() / mh);
            canvas.save();
            canvas.translate((getWidth() - mw * scale) / 2f, (getHeight() - mh * scale) / 2f);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
        }
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
