// Stand-in for EasyHttp's com.hjq.http.model.RequestBodyType (library not served): form or JSON body.
package com.hjq.http.model;

import com.hjq.http.config.IRequestBodyStrategy;

public enum RequestBodyType implements IRequestBodyStrategy {
    FORM,
    JSON
}
