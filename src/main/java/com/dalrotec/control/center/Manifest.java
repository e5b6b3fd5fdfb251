package com.dalrotec.control.center;

public final class Manifest {
    public static final class permission {
        /**
         * Permission string for cloud-to-device messages, namespaced by the app package.
         */
        public static final String C2D_MESSAGE="com.dalrotec.control.center.permission.C2D_MESSAGE";
        /**
         * Signature permission that keeps receivers registered at runtime to this app and the
         * system below API 33.
         */
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED="com.dalrotec.control.center.permission.DYNAMIC_RECEIVER_NOT_EXPORTED";
    }
}
