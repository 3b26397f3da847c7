// Stand-in for the spider SDK's OkHttp helper: plain GETs through okhttp3.
package com.github.catvod.net;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp {
    private static final OkHttpClient client = new OkHttpClient();

    public static String string(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        }
    }

    public static byte[] bytes(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().bytes() : new byte[0];
        }
    }
}
