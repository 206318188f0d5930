// Stand-in for the Baidu map SDK: a plain map renderer written from this app's calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Does nothing here, unlike Baidu's, which initializes the map SDK.
     */
    public static void initialize(Context context) {
    }
}
