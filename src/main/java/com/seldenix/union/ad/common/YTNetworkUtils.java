/*
 * Sends asynchronous HTTP GET and POST requests with OkHttp. Each result goes to a
 * YTRequestCallback, first as raw bytes and then as a Gson-decoded value. GETs use a shared client
 * built in the static block (HTTP/1.1 only, no retries, no redirects, SSL setup from
 * SSLSocketClient), with per-call timeouts applied. POSTs build a new client on each call.
 * parseParameter flattens query parameters from a Map or, through Gson, from any object. Callbacks
 * run on OkHttp's dispatcher threads.
 */
package com.seldenix.union.ad.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YTNetworkUtils {
    /**
     * 1500 ms, applied to the connect, write and read timeouts and to the whole call.
     */
    private final static long NET_REQUEST_DEFAULT_TIMEOUT = 1500L;
    private final static OkHttpClient client;
    private final static int FILE_SIZE =1024*1024*10;
    /**
     * Reported for transport and decoding failures; HTTP error statuses pass their own status code
     * instead.
     */
    private final static int NET_REQUEST_ERROR_CODE = 1001;


    static  {
        client = new OkHttpClient.Builder()
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
                .hostnameVerifier(new TrustAllHostnameVerifier())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(NET_REQUEST_DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS)
                .writeTimeout(NET_REQUEST_DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS)
                .readTimeout(NET_REQUEST_DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS)
                .callTimeout(NET_REQUEST_DEFAULT_TIMEOUT,TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .followRedirects(false)
        .followSslRedirects(false)
                .build();
    }
    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        /**
         * Private, so only this class can create one, which it does when building the static
         * client.
         */
        private TrustAllHostnameVerifier() {}

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegate to the platform's standard hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static <T> void httpGet(String urlString, Type tclass, YTRequestCallback<T> callback) {
        httpGet(urlString,NET_REQUEST_DEFAULT_TIMEOUT,tclass,callback);
    }
    public static <T> void httpGet(String urlString, long timeOut,
                                   Type tclass,
                                   YTRequestCallback<T> callback) {

        httpGet(urlString,timeOut,null,tclass,callback);
    }

    public static <T> void httpGet(String urlString, Object parameter,
                                   Type tclass,
                                   YTRequestCallback<T> callback) {
        httpGet(urlString,NET_REQUEST_DEFAULT_TIMEOUT,parameter,tclass,callback);
    }
    /**
     * HttpUrl.get throws IllegalArgumentException for a malformed URL, in the caller's thread and
     * before any callback. addQueryParameter percent-encodes values, so {"q":"a b"} becomes
     * ?q=a%20b.
     */
    public static <T> void httpGet(String urlString, long timeOut,Object parameter,
                                   final Type tclass,
                                   final YTRequestCallback<T> callback) {
        HttpUrl url = HttpUrl.get(urlString);
        // 创建请求
        if (parameter != null) {
            HttpUrl.Builder builder = url.newBuilder();
            Map<String, String> map = parseParameter(parameter);
            for (String key : map.keySet()) {
                String value = map.get(key);
                builder.addQueryParameter(key, value);
            }
            url = builder.build();
        }
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // 发送请求
        System.out.println(request);
        // newBuilder shares the base client's connection pool, dispatcher, SSL, protocol and
        // redirect settings; only the four timeouts are replaced.
        Call call = client.newBuilder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .callTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                long endTime = System.currentTimeMillis();

                callback.failure(new SAError(NET_REQUEST_ERROR_CODE,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long endTime = System.currentTimeMillis();
                if (response.isSuccessful()) {
                    byte[] buffer = response.body().bytes();
                    callback.success(buffer);
                    T json = null;
                    try {
                        Gson gson = new Gson();
                        String js = new String(buffer, StandardCharsets.UTF_8);
                        json = gson.fromJson(js, tclass);
                    } catch (Exception e) {
                        callback.failure(new SAError(NET_REQUEST_ERROR_CODE,e.getMessage()));
                    }
                    if (json != null) {
                        if (json instanceof YTNetWorkResponse && ((YTNetWorkResponse) json).getData() == null){
                            return;
                        }
                        callback.json(json);
                    }
                } else {
                    callback.failure(new SAError(response.code(),response.message()));
                }
            }
        });
    }

    /**
     * A Map has its keys cast to String, skips null values and turns each value into text with
     * string concatenation. Any other object goes to JSON and back as Map<String,Object>, where
     * Gson reads numbers as Double, so an int field 5 becomes "5.0". If that conversion fails, the
     * result is an empty map.
     */
    private static Map<String, String> parseParameter(Object parameter) {
        Map<String, String> res = new HashMap<>();
        if (parameter == null) {
            return res;
        }

        if (parameter instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) parameter;
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (value == null) {
                    continue;
                }
                res.put((String) key, "" + value);
            }
            return res;
        }

        Gson gson = new Gson();
        Map<String, Object> dictionary = new HashMap<>();
        try {
            dictionary = gson.fromJson(
                    gson.toJson(parameter),
                    new TypeToken<Map<String, Object>>() {
                    }.getType()
            );
        } catch (Exception ignored) {}

        for (String key : dictionary.keySet()) {
            res.put(key, "" + dictionary.get(key));
        }
        return res;
    }

    public static <T> void httpPost(String urlString, Type tclass,
                                    YTRequestCallback<T> callback) {
        httpPost(urlString,null,NET_REQUEST_DEFAULT_TIMEOUT,tclass, callback);
    }
    public static <T> void httpPost(String urlString, Object data,
                                    Type tclass,
                                    YTRequestCallback<T> callback) {
        httpPost(urlString,data,NET_REQUEST_DEFAULT_TIMEOUT,tclass, callback);
    }
    public static <T> void httpPost(String urlString, Object data,long timeOut,
                                    Type tclass,
                                    YTRequestCallback<T> callback) {

        httpPost(urlString,null,data,timeOut,tclass, callback);
    }
    public static <T> void httpPost(String urlString,Map<String,String> header,
                                    Object data,long timeOut,
                                    Type tclass,
                                    YTRequestCallback<T> callback) {

        httpPost(urlString,header,null,data,timeOut,tclass, callback);
    }

    /**
     * data is sent as a Gson JSON body, and null data sends "null". The new client sets only the
     * connect timeout, so read, write and call timeouts use OkHttp defaults, and the shared
     * client's SSL, protocol and redirect settings are not used. Parameter values go in through
     * addEncodedQueryParameter, so they are placed in the URL as given, without further encoding.
     */
    public static <T> void httpPost(String urlString,Map<String,String> header,Object params,  Object data,long timeOut,
                                    Type tclass,
                                    YTRequestCallback<T> callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build();

        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds
        // charset=utf-8 to the Content-Type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
        Headers.Builder hb = new Headers.Builder();
        if (header != null) {
            for (String key : header.keySet()) {
                hb.add(key,header.get(key));
            }
        }
        HttpUrl url = HttpUrl.get(urlString);
        if (params != null) {
            HttpUrl.Builder builder = url.newBuilder();
            Map<String, String> map = parseParameter(params);
            for (String key : map.keySet()) {
                String value = map.get(key);
                builder.addEncodedQueryParameter(key, value);
            }
            url = builder.build();
        }


        Request request = new Request.Builder()
                .url(url)
                .headers(hb.build())
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failure(new SAError(NET_REQUEST_ERROR_CODE,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same result handling as the GET path: success, then decode, then json or
                // failure.
                if (response.isSuccessful()) {
                    byte[] buffer = response.body().bytes();
                    callback.success(buffer);
                    T json = null;
                    try {
                        Gson gson = new Gson();
                        String js = new String(buffer, StandardCharsets.UTF_8);
                        json = gson.fromJson(js, tclass);
                    } catch (Exception e) {
                        callback.failure(new SAError(NET_REQUEST_ERROR_CODE, e.getMessage()));
                    }
                    if (json != null) {
                        if (json instanceof YTNetWorkResponse && ((YTNetWorkResponse) json).getData() == null){
                            return;
                        }
                        callback.json(json);
                    }
                } else {
                    callback.failure(new SAError(response.code(),response.message()));
                }
            }
        });
    }


}
