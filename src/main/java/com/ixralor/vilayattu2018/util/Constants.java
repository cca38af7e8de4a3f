/*
 * Shared keys for Intent extras and Realm queries, plus a native ad count; INTENT_ID and ID both
 * hold id.
 */
package com.ixralor.vilayattu2018.util;

public class Constants {

    public static final String INTENT_ID = "id";
    public static final String INTENT_CATEGORY = "category";
    // RealmVideo field names used in queries.
    public static final String ID = "id";
    public static final String CATEGORY_NAME = "videoCategory";
    public static final int NATIVE_AD_COUNT = 4;
}
