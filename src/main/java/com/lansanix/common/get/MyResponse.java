package com.lansanix.common.get;

/**
 * Receives the text a server answered.
 */
public interface MyResponse {
    void response(Object response);
}
