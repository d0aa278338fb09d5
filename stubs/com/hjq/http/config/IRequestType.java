// Stand-in for EasyHttp's com.hjq.http.config.IRequestType (library not served): an api that picks its body encoding.
package com.hjq.http.config;

public interface IRequestType {

    IRequestBodyStrategy getBodyType();
}
