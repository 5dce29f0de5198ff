/*
 * HTTP method names as string constants, which ApiTask compares with equals.
 */
package com.fenrevik.app.api;

public interface RequestMethod {
    String POST = "POST";
    String GET = "GET";
}
