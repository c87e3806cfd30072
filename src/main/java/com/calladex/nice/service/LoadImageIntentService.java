/*
 * Downloads the image and icon whose URLs come in the "url" and "icon" extras, saving each under
 * FileConfig.APP_PATH_IMAGE and naming each file after the last path segment of its URL.
 */
package com.calladex.nice.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.config.FileConfig;

/**
 *加载图片service
 *
 */
public class LoadImageIntentService extends IntentService {
    /**
     * Kept as fields, so an intent that lacks an extra reuses the value left by an earlier intent
     * handled by the same service instance.
     */
    String imgUrl = "";
    String imgIcon = "";
    public LoadImageIntentService() {
        super("LoadImageIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null)
            return;
        if (intent.hasExtra("url"))
            imgUrl = intent.getStringExtra("url");
        if (intent.hasExtra("icon"))
            imgIcon = intent.getStringExtra("icon");

        // Both URLs are needed; if either one is empty, nothing is downloaded.
        if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(imgIcon))
            return;

        String[] imgName = imgUrl.split("/");
        String[] iconName = imgIcon.split("/");

        NetRequestUtil.getInstance().downloadImageFormNet(imgUrl, imgName[imgName.length - 1] , FileConfig.APP_PATH_IMAGE);
        NetRequestUtil.getInstance().downloadImageFormNet(imgIcon, iconName[iconName.length - 1] , FileConfig.APP_PATH_IMAGE);
    }
}
