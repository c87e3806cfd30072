/*
 * Inserts one Tongfang row holding the current user's uid, parsed as an int, the given date string
 * and a fixed 1.
 */
package com.calladex.nice.greendao;

import com.calladex.nice.activate.model.Token;

public class TongfangHelper {
	/** 记录统仿时间戳  */
public static void setTongFangData(String cdate){
	Tongfang tf=new Tongfang(null, Integer.parseInt(Token.getInstance().getUid()), cdate, 1);
	DBHelper.getInstance().getTongfangDao().insert(tf);
}
}
