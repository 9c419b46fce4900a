/*
 * Holds the two custom permission name strings as constants, grouped in a nested permission class.
 */
package com.ixtevan.sjkd.lsb;

public final class Manifest { 
    public static final class permission {
        public static final String MMOAUTH_CALLBACK="com.ixtevan.sjkd.lsb.permission.MMOAUTH_CALLBACK";
        public static final String MM_MESSAGE="com.ixtevan.sjkd.lsb.permission.MM_MESSAGE";
    }
}
