package com.obmetra.radio.c550s;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Package-prefixed permission name, the form C2D messaging expects.
         */
        public static final String C2D_MESSAGE = "com.obmetra.radio.c550s.permission.C2D_MESSAGE";
    }
}
