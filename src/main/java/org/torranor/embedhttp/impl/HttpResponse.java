package org.torranor.embedhttp.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP Response to give back to the client
 */
public class HttpResponse {

    /**
     * Headers map
     */
    private Map<String, List<Object>> headers = new HashMap<String, List<Object>>();

    /**
     * Length of the response
     */
    private long responseLength = 0;

    /**
     * Response status
     */
    private HttpStatus status;


    /**
     * Response object (can be anything)
     */
    private Object response;

    /**
     * Create an empty HTTP response
     */
    public HttpResponse() {
        // An empty body keeps the default length of 0.
        this.status = HttpStatus.OK;
        this.response = "";
    }

    /**
     * Create an empty HTTP response with a status
     *
     * @param status The Response's status
     */
    public HttpResponse(HttpStatus status) {
        this.status = status;
        response = "";
    }

    /**
     * Create a non-empty HTTP response with a status and stream as response
     *
     * @param status   Status
     * @param response Stream to use
     */
    public HttpResponse(HttpStatus status, InputStream response) {
        this.status = status;
        this.response = response;

        try {
            // available() is only an estimate of the readable bytes. If it throws, the length
            // stays 0 until setResponseLength is called.
            this.responseLength = response.available();
        } catch (IOException e) {
        }
    }

    /**
     * Create a non-empty HTTP response with a status and string as response
     *
     * @param status   Status
     * @param response String to use
     */
    public HttpResponse(HttpStatus status, String response) {
        this.status = status;
        this.response = response;
        try {
            // The length counts UTF-8 bytes, not characters: "é" gives 2, not 1.
            this.responseLength = response.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            // This falls back to the character count, which only matches the byte count for ASCII
            // text.
            this.responseLength = response.length();
        }
    }

    /**
     * Create a non-empty HTTP response with a status and byte array as response
     *
     * @param status   Status
     * @param response byte array to use
     */
    public HttpResponse(HttpStatus status, byte[] response) {
        this.status = status;
        this.response = response;
        this.responseLength = response.length;
    }

    /**
     * Get the status
     *
     * @return Status assigned to the response
     */
    public HttpStatus getStatus() {
        return status;
    }

    /**
     * Add a cookie to the response
     *
     * @param cookie Cookie to use
     */
    public void addCookie(HttpCookie cookie) {
        addHeader("Set-Cookie", cookie.toHeader());
    }

    /**
     * Add a header to the response
     *
     * @param name  Name of the header
     * @param value Value of the header
     */
    public void addHeader(String name, Object value) {
        // Values are kept per name in the order added, so a name such as Set-Cookie can repeat.
        List<Object> vals = headers.get(name);
        if (vals == null) {
            headers.put(name, vals = new ArrayList<Object>());
        }
        vals.add(value);
    }

    /**
     * Get a specified header
     *
     * @param name Name of the header
     * @return Values of the header
     */
    public List<Object> getHeaders(String name) {
        // Returns null when no value was added under this name.
        return headers.get(name);
    }

    /**
     * Get the headers map
     *
     * @return All headers in a Map (String -> Object)
     */
    public Map<String, List<Object>> getHeaders() {
        // This is the live map, so changes to it change the headers sent.
        return headers;
    }

    /**
     * Get the response
     *
     * @param <T> To prevent having to cast it
     * @return Response object (e.g. may be anything but casted to that type)
     */
    @SuppressWarnings("unchecked")
    public <T> T getResponse() {
        // The cast is unchecked; asking for the wrong type fails with ClassCastException where the
        // result is used.
        return (T) response;
    }

    /**
     * @param response The response to set
     */
    public void setResponse(String response) {
        this.response = response;
        try {
            this.responseLength = response.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            this.responseLength = response.length();
        }
    }

    /**
     * @param response The response to set
     */
    public void setResponse(InputStream response) {
        this.response = response;
        try {
            // Like the stream constructor, an IOException leaves the previous length unchanged.
            this.responseLength = response.available();
        } catch (IOException e) {
        }
    }

    /**
     * @return the responseLength
     */
    public long getResponseLength() {
        return responseLength;
    }

    /**
     * @param responseLength the response length
     */
    public void setResponseLength(long responseLength) {
        this.responseLength = responseLength;
    }
}
