/*
 * Declares the app's custom permission name as a string constant.
 */
package com.alreno.HappyFishing;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alreno.HappyFishing.permission.JPUSH_MESSAGE";
    }
}
