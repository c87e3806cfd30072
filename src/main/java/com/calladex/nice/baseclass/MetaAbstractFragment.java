package com.calladex.nice.baseclass;

import android.support.v4.app.Fragment;

import com.calladex.nice.metamodel.MetaObject;

/**
 * 旧页面（MetaAbstractActivity）里接收加载结果的 Fragment。
 */
public abstract class MetaAbstractFragment extends Fragment {

	/**
	 * 页面加载到的数据。
	 */
	public abstract void getLoadDatas(MetaObject metaObject);
}
