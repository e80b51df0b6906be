/*
 * Sends a JSON POST through one shared HTTP/1.1 client and returns the body as a UTF-8 string,
 * turning any non-2xx status into an IOException.
 */
package com.eltavel.outpatient.api.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutionException;

/**
 * HTTP 请求工具
 */
public class HttpUtils {

    /**
     * The 10-second limit covers only connecting; each request sets its own 30-second overall
     * timeout.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private HttpUtils() {
    }

    /**
     * 以 JSON 发送 POST 请求，返回响应体；非 2xx 响应抛出 IOException
     */
    public static String post(String url, String jsonBody) throws IOException, ExecutionException, InterruptedException {
        // A null body is sent as an empty string.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(30))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody == null ? "" : jsonBody, StandardCharsets.UTF_8))
                .build();
        // Blocks on the future, so callers wait as with a synchronous send; transport errors and
        // timeouts surface as ExecutionException.
        HttpResponse<String> response = CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).get();
        // Only 200–299 pass; for example, a 302 or 404 throws with the status and URL.
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("请求失败，HTTP " + response.statusCode() + "：" + url);
        }
        return response.body();
    }
}
