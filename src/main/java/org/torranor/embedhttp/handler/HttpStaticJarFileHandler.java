package org.torranor.embedhttp.handler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.torranor.embedhttp.impl.HttpRequest;
import org.torranor.embedhttp.impl.HttpResponse;
import org.torranor.embedhttp.impl.HttpStatus;

/**
 * Handler for static files from a JAR file
 */
public class HttpStaticJarFileHandler implements HttpRequestHandler {

	private String path;

	/**
	 * No-arg constructor
	 */
	public HttpStaticJarFileHandler() {
		path = "/";
	}

	/**
	 * Path constructor to create a file handler with a base directory
	 * @param path Base directory from within the Jar
	 */
	public HttpStaticJarFileHandler(String path) {
		this.path = path;
	}

	@Override
	public HttpResponse handleRequest(HttpRequest request) {
		// Decoding first means an encoded "%2e%2e" is seen as ".." by the segment check below.
		// URLDecoder also turns '+' into a space.
		final String uri = request.getUri();
		String decoded_uri = null;
		try {
			decoded_uri = URLDecoder.decode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The fallback only restores spaces; other escapes stay encoded.
			decoded_uri = uri.replace("%20", " ");
		}
		// A request with a ".." segment gets null instead of a response.
		if (hasParentSegment(decoded_uri)) {
			return null;
		}
		// With the default base "/", a URI "/css/a.css" loads the resource "/css/a.css".
		final InputStream in = getClass().getResourceAsStream(path + decoded_uri.substring(1));
		return in != null ? new HttpResponse(HttpStatus.OK, in) : null;
	}

	/**
	 * Splits on both '/' and '\', so "a\..\b" is caught as well as "a/../b".
	 */
	private static boolean hasParentSegment(String p) {
		for (String segment : p.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

}
