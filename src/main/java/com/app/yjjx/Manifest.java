package com.app.yjjx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name whose prefix is the app's own package.
         */
        public static final String MIPUSH_RECEIVE = "com.app.yjjx.permission.MIPUSH_RECEIVE";
    }
}
