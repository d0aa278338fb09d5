// Stand-in for EasyHttp's com.hjq.http.config.IRequestBodyStrategy (library not served): how a body is encoded.
package com.hjq.http.config;

public interface IRequestBodyStrategy {
}
