package com.dalrotec.control.center;

public final class Manifest {
    public static final class permission {
        /**
         * Permission string for cloud-to-device messages, namespaced by the app package.
         */
        public static final String C2D_MESSAGE="com.dalrotec.control.center.permission.C2D_MESSAGE";
    }
}
