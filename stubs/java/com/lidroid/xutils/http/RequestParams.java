// Stand-in for xUtils 2: a small working replacement written from this app's calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, Object> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    // The same parameters for loopj, which does the actual (multipart when a file is given) request.
    public com.loopj.android.http.RequestParams toLoopjParams() throws FileNotFoundException {
        com.loopj.android.http.RequestParams p = new com.loopj.android.http.RequestParams();
        for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
            if (e.getValue() instanceof File) {
                p.put(e.getKey(), (File) e.getValue());
            } else {
                p.put(e.getKey(), (String) e.getValue());
            }
        }
        return p;
    }
}
