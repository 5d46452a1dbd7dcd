/*
 * Builds a multipart/form-data body from form parameters and an optional file stream, using a
 * random boundary per instance. Constructors encode the parameter section, file part header and
 * closing marker to bytes up front, and writeTo emits them in order with the file bytes streamed
 * between header and marker. getContentLength reads the whole file into memory to count it and
 * swaps in an in-memory copy so writeTo can still send the same bytes.
 */
package com.renrelor.network.entity;

import com.renrelor.exception.InternalException;
import com.renrelor.network.MultipartUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.AbstractHttpEntity;

public class MultipartFormEntity extends AbstractHttpEntity {


    /**
     * Fresh random boundary per entity, used in every encoded section and in the Content-Type
     * header, so all of them must come from the same instance.
     */
    private String boundary = UUID.randomUUID().toString();

    /**
     * Encoded parameter section, or null when no parameters were given.
     */
    private byte[] paramsBytes;

    /**
     * Encoded header of the file part, set only by the stream constructor.
     */
    private byte[] fileHeaderBytes;

    private byte[] trailerBytes;

    /**
     * Encoded closing boundary, written last.
     */
    private byte[] endBytes;

    /**
     * File content; read once, either by getContentLength (which then replaces it with an
     * in-memory copy) or by writeTo.
     */
    private InputStream inputStream;

    /**
     * Parameters-only body; when params is null, the body is only the end marker.
     */
    public MultipartFormEntity(List<? extends NameValuePair> params, String contentType) {
        try {
            String parmasString = null;
            if (params != null) {
                try {
                    parmasString = MultipartUtil.formatParams(params, boundary);
                } catch (IllegalArgumentException e) {
                    throw new InternalException(-65534, e);
                }

                try {
                    // contentType is used as the charset name for String.getBytes, not as a MIME
                    // type; an unknown charset becomes an InternalException.
                    paramsBytes = parmasString.getBytes(contentType);
                } catch (UnsupportedEncodingException e) {
                    throw new InternalException(-65534, e);
                }

            }
            try {
                endBytes = MultipartUtil.formatEnd(boundary).getBytes(contentType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The Content-Type header is derived from the boundary so receivers can split the
            // parts.
            setContentType(MultipartUtil.getContentType(boundary));
        } catch (Throwable e) {
            // Rethrows anything, including the InternalException above, without wrapping.
            MultipartFormEntity.<RuntimeException>throwUnchecked(e);
        }

    }

    public MultipartFormEntity(List<? extends NameValuePair> params, InputStream is,
                               String type, String fileName, String contentType) {

        try {
            String parmasString = null;
            if (params != null) {
                try {
                    parmasString = MultipartUtil.formatParams(params, boundary);
                } catch (IllegalArgumentException e) {
                    throw new InternalException(-65534, e);
                }

                try {
                    paramsBytes = parmasString.getBytes(contentType);
                } catch (UnsupportedEncodingException e) {
                    throw new InternalException(-65534, e);
                }

            }
            try {
                // The file part header carries the given type and file name; both encodings use
                // the same charset name.
                fileHeaderBytes = MultipartUtil.formatFileHeader(boundary, type, fileName).getBytes(contentType);
                endBytes = MultipartUtil.formatEnd(boundary).getBytes(contentType);
            } catch (UnsupportedEncodingException e) {
                throw new InternalException(-65534, e);
            }
            // The stream is only stored here; nothing is read until getContentLength or writeTo.
            this.inputStream = is;
            setContentType(MultipartUtil.getContentType(boundary));
        } catch (Throwable e) {
            MultipartFormEntity.<RuntimeException>throwUnchecked(e);
        }

    }

    @Override
    public boolean isRepeatable() {

        return false;
    }

    /**
     * Total bytes to be sent; the file part is read into memory so its full length is known.
     */
    @Override
    public long getContentLength() {
        long curLength = 0;
        try {
            if (inputStream != null) {
                curLength += paramsBytes == null ? 0 : paramsBytes.length;
                curLength += fileHeaderBytes.length;
                curLength += endBytes.length;
                curLength += trailerBytes == null ? 0 : trailerBytes.length;
                // Buffer the entire stream to learn its size; for example params of 120 bytes, a
                // header of 80, a file of 1000 and an end marker of 40 total 1240.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] tmp = new byte[4096];
                int l;
                while ((l = inputStream.read(tmp)) != -1) {
                    buffer.write(tmp, 0, l);
                }
                // Replace the consumed stream with the buffered bytes so writeTo still has content
                // to send.
                inputStream = new ByteArrayInputStream(buffer.toByteArray());
                curLength += buffer.size();
            } else {
                curLength += paramsBytes == null ? 0 : paramsBytes.length;
                curLength += endBytes.length;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return curLength;
    }

    @Override
    public InputStream getContent() {

        // No readable view of the body is offered; callers must use writeTo.
        return null;
    }

    @Override
    public void writeTo(OutputStream out) {
        try {
            // Order is parameters, file header, file bytes, end marker; without a file only the
            // parameters and the end marker are written.
            if (paramsBytes != null) {
                out.write(paramsBytes);
            }
            if (fileHeaderBytes != null && fileHeaderBytes.length > 0) {
                out.write(fileHeaderBytes);
            }

            if (inputStream != null) {

                if (trailerBytes == null || trailerBytes.length == 0) {
                    // Copy the file in 4096-byte chunks, then close the body with the end marker
                    // and return early so the marker isn't written twice.
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    while ((l = inputStream.read(tmp)) != -1) {
                        out.write(tmp, 0, l);
                    }
                    out.write(endBytes);
                    out.flush();
                    return;
                } else {
                    out.write(trailerBytes);
                }
            }
            out.write(endBytes);
            out.flush();
        } catch (Throwable e) {
            MultipartFormEntity.<RuntimeException>throwUnchecked(e);
        }

    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void throwUnchecked(Throwable e) throws E {
        throw (E) e;
    }


}
