package com.calladex.nice.background.api;

import com.calladex.nice.metamodel.MetaObject;

/**
 * 胎心相关的接口: saving and reading fetal heart rates. Implemented by MetaApi.ApiFetals.
 */
public interface ApiFetal {

	MetaObject addFetal(String fetal);

	MetaObject getFetals(String date);

	MetaObject getDaysFetals(String time);
}
