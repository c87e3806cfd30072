/*
 * Shows a bitmap loaded from a URI, going through a memory-cache hit, a running task for the same
 * URI, or a new BitmapLoadTask. The task is wrapped in an AsyncDrawable that the callback sets as
 * the placeholder, so later calls can find that task again through the view's drawable. Each view
 * shares one cancel flag with every task it starts. The flag comes from the hosting activity's
 * adapter when there is one, otherwise from ImageViewLock. initView must run before any
 * setImageUri call, and every constructor does this.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calladex.comperlibrary.bitmap.BitmapCommonUtils;
import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.comperlibrary.bitmap.BitmapSize;
import com.calladex.comperlibrary.bitmap.ComperDefaultBitmapCallback;
import com.calladex.comperlibrary.task.PriorityExecutor;
import com.calladex.nice.background.bitmap.AsyncDrawable;
import com.calladex.nice.background.bitmap.BitmapGlobalConfig;
import com.calladex.nice.background.bitmap.BitmapLoadTask;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.utils.ImageViewLock;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class MetaImageView extends ImageView {

    private Context context;
    private BitmapGlobalConfig globalConfig;
    private BitmapDisplayConfig defaultDisplayConfig;
    /**
     * Shared, not owned: the same AtomicBoolean instance is passed into every BitmapLoadTask this
     * view creates.
     */
    private AtomicBoolean cancelAllTask;

    public MetaImageView(Context context) {
        super(context);
        initView(context);
    }

    public MetaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MetaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stores the application context, but the activity check below uses the raw argument, because
     * an application context is never a MetaAbstractActivity.
     */
    public void initView(Context context) {
        this.context = context.getApplicationContext();

        if (context instanceof MetaAbstractActivity) {
            MetaAbstractActivity activity = (MetaAbstractActivity) context;
            if (activity != null && activity.getAdapter() != null) {
                cancelAllTask = activity.getAdapter().getCancelAllTask();
            } else {
                cancelAllTask = ImageViewLock.cancelAllTask;
            }
        } else {
            cancelAllTask = ImageViewLock.cancelAllTask;
        }

        globalConfig = BitmapGlobalConfig.getInstance(this.context, null);

        defaultDisplayConfig = new BitmapDisplayConfig();
    }

    public void setImageUri(String uri, BitmapLoadCallBack<ImageView> back) {
        setImageUri(uri, null, back);
    }

    public void setImageUri(String uri, BitmapDisplayConfig config, BitmapLoadCallBack<ImageView> back) {
        if (back == null) {
            back = new ComperDefaultBitmapCallback<>();
        }

        // The shared default is cloned because setBitmapMaxSize below mutates the config; without
        // the clone every later call would inherit the previous view-bounded size.
        if (config == null || config == defaultDisplayConfig) {
            config = defaultDisplayConfig.cloneNew();
        }

        // The configured maximum size is narrowed to this view's dimensions before the cache
        // lookup, so the cache is queried with the size the view actually needs.
        BitmapSize size = config.getBitmapMaxSize();
        size = BitmapCommonUtils.optimizeMaxSizeByView(
            this,
            size.getWidth(),
            size.getHeight());
        config.setBitmapMaxSize(size);

        // An empty or null URI reports failure with the failed-load drawable and returns before
        // onPreLoad, so callbacks never see a pre-load for it.
        if (TextUtils.isEmpty(uri)) {
            back.onLoadFailed(this, uri, config.getLoadFailedDrawable());
            return;
        }

        back.onPreLoad(this, uri, config);

        // On a memory hit, started and completed are both delivered synchronously on the calling
        // thread and no task is created.
        Bitmap bitmap = globalConfig.getBitmapCache().getBitmapFromMemCache(uri, config);
        if (bitmap != null) {
            back.onLoadStarted(this, uri, config);
            back.onLoadCompleted(this, uri, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
        } else if (!bitmapLoadTaskExist(this, uri, back)) {
            final BitmapLoadTask<ImageView> loadTask =
                new BitmapLoadTask<>(this, uri, config, back, globalConfig, cancelAllTask);

            // Use the disk cache executor when the file is already on disk and the load executor is busy
            PriorityExecutor executor = globalConfig.getBitmapLoadExecutor();
            File diskCaheFile = getBitmapFileFromDiskCache(uri);
            boolean diskCacheExist = diskCaheFile != null && diskCaheFile.exists();
            if (diskCacheExist && executor.isBusy()) {
                executor = globalConfig.getDiskCacheExecutor();
            }

            Drawable loadingDrawable = config.getLoadingDrawable();

            // The AsyncDrawable is attached before the task starts; this is how
            // bitmapLoadTaskExist finds the running task on a later call for the same view.
            back.setDrawable(this, new AsyncDrawable<>(loadingDrawable, loadTask));
            loadTask.executeOnExecutor(executor);

        }
    }

    public File getBitmapFileFromDiskCache(String uri) {
        return globalConfig.getBitmapCache().getBitmapFileFromDiskCache(uri);
    }

    public void setImageUri(String uri) {
        setImageUri(uri, null, null);
    }

    /**
     * Returns the task only when the callback reports an AsyncDrawable on the container; any other
     * drawable, or a null container, yields null.
     */
    private static <T extends View> BitmapLoadTask<T> getBitmapTaskFromContainer(T container, BitmapLoadCallBack<T> callBack) {
        if (container != null) {
            final Drawable drawable = callBack.getDrawable(container);
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable<T> asyncDrawable = (AsyncDrawable<T>) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    private static <T extends View> boolean bitmapLoadTaskExist(T container, String uri, BitmapLoadCallBack<T> callBack) {
        final BitmapLoadTask<T> oldLoadTask = getBitmapTaskFromContainer(container, callBack);

        if (oldLoadTask != null) {
            final String oldUrl = oldLoadTask.uri;
            // An old task whose URI is empty or different is cancelled with interruption and false
            // is returned, so the caller starts a replacement.
            if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(uri)) {
                oldLoadTask.cancel(true);
            } else {
                return true;
            }
        }

        return false;

    }
}
