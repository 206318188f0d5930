// Stand-in for xUtils 2: a small working replacement written from this app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only POST here; xUtils also defines GET, PUT, DELETE and others.
     */
    public enum HttpMethod {
        POST
    }
}
