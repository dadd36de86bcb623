package com.torvero.wzx;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torvero.wzx.permission.JPUSH_MESSAGE";
    }
}
