package com.zenvorio.thirdparty.localvideoserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the game's local video files on 127.0.0.1: the request path is the file's path on this
 * device (e.g. http://127.0.0.1:8080/sdcard/Android/data/pkg/files/intro.mp4). Video players ask
 * for byte ranges, so a single "Range: bytes=a-b" (or "a-", or "-n") is answered with 206.
 */
class LocalVideoServer extends NanoHTTPD {

    LocalVideoServer(int port) {
        super("127.0.0.1", port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        String mime = getMimeTypeForFile(file.getName());
        long total = file.length();
        long start = 0;
        long end = total - 1;
        String range = session.getHeaders().get("range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            // Only the first range is answered; players ask for one at a time.
            String spec = range.substring("bytes=".length()).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    // "-n": the last n bytes
                    start = Math.max(0, total - Long.parseLong(spec.substring(1)));
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
            } catch (RuntimeException e) {
                // not a byte range we can read: answer with the whole file
                partial = false;
                start = 0;
                end = total - 1;
            }
            if (partial && (start >= total || start > end)) {
                Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + total);
                return response;
            }
        }
        try {
            InputStream in = new FileInputStream(file);
            long skipped = 0;
            while (skipped < start) {
                skipped += in.skip(start - skipped);
            }
            long length = end - start + 1;
            Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime, in, length);
            response.addHeader("Accept-Ranges", "bytes");
            if (partial) {
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + total);
            }
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
