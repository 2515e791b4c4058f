package com.eltabex.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.eltabex.Config;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one ApiInterface, built over OkHttp and Gson for Config.getServerUrl(). Answers are
 * delivered on the main thread.
 */
public class RestClient {
    private static ApiInterface apiInterface;

    public static void setupAllClients() {
        String url = Config.getServerUrl();
        // Retrofit rejects a base URL whose path does not end in a slash.
        if (!url.endsWith("/")) {
            url += "/";
        }
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Callbacks run on the main looper, so ResponseResolver can show toasts and touch views.
        apiInterface = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(ApiInterface.class);
    }

    /**
     * Drops the client, so the next call builds one for the server then configured.
     */
    public static void clearRestClients() {
        apiInterface = null;
    }

    public static ApiInterface getApiInterface() {
        if (apiInterface == null) {
            setupAllClients();
        }
        return apiInterface;
    }
}
