package com.calladex.nice;

/**
 * 声明权限
 *
 * @category Manifest permission declare
 */
public final class Manifest {

    public static final class permission {

        /**
         * This is the full permission name, prefixed by the com.calladex.nice package.
         */
        public static final String JPUSH_MESSAGE = "com.calladex.nice.permission.JPUSH_MESSAGE";
    }

}
