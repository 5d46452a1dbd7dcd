package com.renrelor.network;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Pieces of a multipart/form-data body. Every part starts with CRLF and its boundary line, and the
 * end marker starts with CRLF too, so a body of parameters and one of parameters plus a file both
 * close correctly.
 */
public class MultipartUtil {

    public static String formatParams(List<? extends NameValuePair> params, String boundary) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            // Thrown before anything is returned, so a partial body is never produced.
            if (param.getName() == null) {
                throw new IllegalArgumentException("parameter without a name");
            }
            // With boundary B and a=1 this gives "\r\n--B\r\nContent-Disposition: form-data;
            // name=\"a\"\r\n\r\n1". A null value is sent as empty.
            sb.append("\r\n--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.getName()).append("\"\r\n\r\n")
                    .append(param.getValue() == null ? "" : param.getValue());
        }
        return sb.toString();
    }

    /**
     * Header of the file part, sent as form field "file" with the given MIME type.
     */
    public static String formatFileHeader(String boundary, String type, String fileName) {
        return "\r\n--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + type + "\r\n\r\n";
    }

    public static String formatEnd(String boundary) {
        // With boundary B: "\r\n--B--\r\n", which closes the last part.
        return "\r\n--" + boundary + "--\r\n";
    }

    public static String getContentType(String boundary) {
        // boundary must be the same string passed to the format methods.
        return "multipart/form-data; boundary=" + boundary;
    }
}
