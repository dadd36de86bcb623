/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.torvero.wzx;

/**
 * app 权限
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torvero.wzx.permission.JPUSH_MESSAGE";
    }
}
