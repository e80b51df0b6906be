/*
 * Request wrapper that reads the whole body into memory once, at construction. Every later
 * getInputStream or getReader call replays the body from its first byte, so the filter, aspects
 * and Spring MVC's message converters can each read it in full.
 */
package com.eltavel.outpatient.web.mvc.config.exceptionConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;

/**
 * 缓存请求体的请求包装：构造时一次读完请求体，之后可重复读取（异常处理中记录请求体用）
 */
public class ContentCachingRequestWrapper extends HttpServletRequestWrapper {

    private final byte[] body;

    public ContentCachingRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // The entire body is buffered with no size limit, and the original stream is left fully
        // consumed.
        this.body = IOUtils.toByteArray(request.getInputStream());
    }

    /**
     * Returns the internal array itself, so changing its bytes changes what later readers see.
     */
    public byte[] getBody() {
        return body;
    }

    @Override
    public ServletInputStream getInputStream() {
        // A new stream on each call starts at offset 0, which makes repeated reads possible.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                // True once every cached byte has been read, and immediately for an empty body.
                return inputStream.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Non-blocking reads are not supported; a caller that registers a listener gets an
                // exception.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                // Returns -1 at the end of the body, as InputStream requires.
                return inputStream.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return inputStream.read(b, off, len);
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        // Falls back to UTF-8 when the request declares no encoding. An unknown encoding name
        // makes Charset.forName throw.
        String encoding = getCharacterEncoding();
        Charset charset = encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }
}
