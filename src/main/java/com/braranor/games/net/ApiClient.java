/*
 * Builds one shared Retrofit instance for ServerConfig.baseUrl, backed by OkHttp with 15-second
 * connect and 20-second read and write timeouts, retry on connection failure, a body-level logging
 * interceptor and Gson conversion. It also offers a connectivity check and the OS release string.
 * getRetrofit stores the given context in a static field on every call but builds the client only
 * while the cached retrofit field is null, so later calls return the same instance.
 */
package com.braranor.games.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.braranor.games.util.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Replaced on each getRetrofit call and read by getAppVersion, so it stays null until
     * getRetrofit has run once.
     */
    private static Context appContext;

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {

        }
    });

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Retrofit retrofit;

    public static Retrofit getRetrofit(Context context) {
        appContext = context;

        // Settings below take effect only when the cache is empty; once built, further calls reuse
        // them unchanged.
        if (retrofit == null) {
            // BODY level passes request and response lines, headers and bodies to the logger
            // above.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor)
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }

    /**
     * 网络访问是否正常
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true at the first network reporting CONNECTED; a null service, a null or
            // empty array, or no connected entry all give false.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {

                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private static Interceptor createParamsInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .addQueryParameter("version", getAppVersion())
                        .addQueryParameter("t", getSystemVersion())
                        .build();
                request = request.newBuilder().url(url).build();
                return chain.proceed(request);
            }
        };
    }

    private static String getAppVersion() {
        try {
            return appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
