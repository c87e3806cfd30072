/*
 * Callbacks a presenter implements to follow the view's lifecycle and trigger server loading.
 */
package com.calladex.nice.baseclass;

import android.content.Intent;

public interface BaseMVPPresenterInterface {

    /**
     * Presenter 跟随 View 生命周期的接口
     */
    public void loadDataFromServer();
    public void onViewCreate(Intent intent);
    public void onViewDestroy();
    public void onViewPause();
    public void onViewResume();
    public void onViewStart();
    public void onViewStop();
}
