package org.torranor.embedhttp.impl;

/**
 * Cookie to send back with a response (see HttpResponse.addCookie).
 */
public class HttpCookie {

    private final String name;
    private final String value;

    public HttpCookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return the value of the Set-Cookie header
     */
    public String toHeader() {
        return name + "=" + value;
    }
}
