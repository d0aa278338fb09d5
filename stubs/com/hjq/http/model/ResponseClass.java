// Stand-in for EasyHttp's com.hjq.http.model.ResponseClass (library not served): subclassed anonymously so that
// execute() can read the type to parse from the generic superclass.
package com.hjq.http.model;

public abstract class ResponseClass<T> {
}
