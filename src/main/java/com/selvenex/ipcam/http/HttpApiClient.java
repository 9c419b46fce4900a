/*
 * Wraps Retrofit for three GET lookups keyed by a device uid: device info, TCP server and TCP
 * info. The constructor builds one Retrofit instance against the base URL, with a converter that
 * turns each body into a String. Each public method runs its call with execute(), which blocks the
 * calling thread, so on Android these must run off the main thread. A non-2xx reply comes back as
 * a Response whose body() is null rather than as an exception. Only transport failures throw
 * IOException.
 */
package com.selvenex.ipcam.http;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The DDNS server's and the TCP relay's HTTP lookups. The base URL carries the scheme; each call is
 * synchronous and hands back the raw body as a String.
 */
public class HttpApiClient {

    interface Api {
        @GET("device/info")
        Call<String> getDeviceInfo(@Query("uid") String uid, @Query("type") String type, @Query("ver") String ver);

        @GET("device/tcpserver")
        Call<String> getTcpServer(@Query("uid") String uid);

        @GET("device/tcpinfo")
        Call<String> getTcpInfo(@Query("uid") String uid);
    }

    private final Api api;

    public HttpApiClient(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new StringConverterFactory())
                .build();
        api = retrofit.create(Api.class);
    }

    public Response<String> getDeviceInfo(String uid, String type, String ver) throws IOException {
        return api.getDeviceInfo(uid, type, ver).execute();
    }

    public Response<String> getTcpServer(String uid) throws IOException {
        return api.getTcpServer(uid).execute();
    }

    public Response<String> getTcpInfo(String uid) throws IOException {
        return api.getTcpInfo(uid).execute();
    }

    /**
     * Reads a response body as plain text.
     */
    static final class StringConverterFactory extends retrofit2.Converter.Factory {
        @Override
        public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(java.lang.reflect.Type type,
                java.lang.annotation.Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory doesn't handle the type. With only this
            // factory registered, a non-String return type would find no converter.
            if (type != String.class) {
                return null;
            }
            return new retrofit2.Converter<okhttp3.ResponseBody, String>() {
                @Override
                public String convert(okhttp3.ResponseBody value) throws IOException {
                    // string() reads the whole body into memory. The finally closes the body even
                    // when reading throws, so the connection is given back.
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
