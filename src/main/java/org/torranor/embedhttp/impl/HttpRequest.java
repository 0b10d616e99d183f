package org.torranor.embedhttp.impl;

/**
 * HTTP request as the server hands it to a handler: the path asked for, without the query string.
 */
public class HttpRequest {

    private final String uri;

    public HttpRequest(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
