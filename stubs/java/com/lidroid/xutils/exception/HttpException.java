// Stand-in for xUtils 2: a small working replacement written from this app's calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
