package com.calladex.nice.haohaoAI.model;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.baseclass.AppConfig;

import java.util.Map;

/**
 * Server calls of the voice assistant. Singleton.
 */
public class AIApi {

    private static AIApi instance = new AIApi();

    private final String MOD_AI          = "AI";
    private final String ACT_AI_HOMEPAGE = "homepage";
    private final String ACT_AI_ASK      = "understand";

    private AIApi() {
    }

    public static AIApi getInstance() {
        return instance;
    }

    /**
     * The assistant's start page: {title, tips:[...]}.
     */
    public void requestHomePage(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {
        String hostUrl = AppConfig.getHostUrl(MOD_AI, ACT_AI_HOMEPAGE);
        NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
    }

    /**
     * Sends the recognized sentence ("s") and gets {action, action_type, date} back.
     */
    public void requestAI(Map<String, String> params, NetRequestUtil.ResultListener resultListener) {
        String hostUrl = AppConfig.getHostUrl(MOD_AI, ACT_AI_ASK);
        NetRequestUtil.getInstance().postRequest(hostUrl, params, resultListener);
    }
}
