/*
 * Serves static files from a zip archive through the ZipVFS instance that the constructor sets up
 * with the archive and a root path. Each request URI is URL-decoded, refused if any segment is
 * "..", and looked up in the archive without its leading slash. A found entry is returned with OK
 * status, its archive size, CORS headers and a CSS type where needed. Lookup exceptions give a 500
 * response, and a missing entry gives null.
 */
package org.torranor.embedhttp.handler;

import com.qd.vfs.ZipVFS;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;

import org.torranor.embedhttp.impl.HttpRequest;
import org.torranor.embedhttp.impl.HttpResponse;
import org.torranor.embedhttp.impl.HttpStatus;

public class HttpStaticZipHandler implements HttpRequestHandler {

    private ZipVFS vfs = null;

    public HttpStaticZipHandler(final String zip_path, final String root_path) throws IOException, ZipException {
        vfs = ZipVFS.getInstance();
        vfs.initRootFile(new ZipFile(zip_path), root_path);
    }

    @Override
    public HttpResponse handleRequest(final HttpRequest request) {
        final String uri = request.getUri();
        String decoded_uri = null;
        try {
            decoded_uri = URLDecoder.decode(uri, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // This fallback decodes only "%20"; any other escapes stay as they are.
            decoded_uri = uri.replace("%20", " ");
        }
        String filePath = decoded_uri.toString();
        // The check runs on the decoded text and splits on both slash kinds, so "/a/%2E%2E/b" and
        // "/a\..\b" both return null.
        if (hasParentSegment(filePath)) {
            return null;
        }
        ZipInputStream zis = null;
        try {
            // "/css/site.css" is looked up as "css/site.css".
            filePath = filePath.startsWith("/") ? filePath.substring(1) : filePath;
            zis = vfs.getFileInputStream(filePath);
        } catch (final IOException e) {
            e.printStackTrace();
            return new HttpResponse(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.INTERNAL_SERVER_ERROR.toString());
        } catch (final ZipException e) {
            e.printStackTrace();
            return new HttpResponse(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.INTERNAL_SERVER_ERROR.toString());
        }

        if (zis != null) {
            try {
                final HttpResponse response = new HttpResponse(HttpStatus.OK, zis);
                // Replaces the stream's available() estimate from the constructor with the entry's
                // real size.
                response.setResponseLength(vfs.getFileSize(filePath));
                if (decoded_uri.endsWith(".css")) {
                    response.addHeader("Content-Type", "text/css");
                }
                response.addHeader("Access-Control-Allow-Origin", "*");
                response.addHeader("Access-Control-Allow-Headers", "X-Requested-With");
                response.addHeader("Access-Control-Allow-Methods", "GET,POST,OPTIONS");
                return response;
            } catch (final IOException e) {
                e.printStackTrace();
                try {
                    zis.close();
                } catch (final IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
        return null;
    }

    private static boolean hasParentSegment(final String p) {
        for (final String segment : p.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }
}
