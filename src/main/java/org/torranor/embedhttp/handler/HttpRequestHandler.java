package org.torranor.embedhttp.handler;

import org.torranor.embedhttp.impl.HttpRequest;
import org.torranor.embedhttp.impl.HttpResponse;

/**
 * Answers the requests it knows; returns null for the others, which the server then offers to the
 * next handler.
 */
public interface HttpRequestHandler {

    HttpResponse handleRequest(HttpRequest request);
}
