/*
 * The envelope of every server answer: {"code":200,"message":"ok","data":...}. Code 200 means the request
 * succeeded; any other code is a business failure whose message is meant for the user.
 */
package com.peldavex.ai.http.model;

public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public boolean isRequestSuccess() {
        return isSuccess();
    }

    public boolean isRequestSucceed() {
        return isSuccess();
    }
}
