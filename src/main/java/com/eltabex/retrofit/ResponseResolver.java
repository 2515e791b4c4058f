package com.eltabex.retrofit;

import android.app.Activity;
import android.widget.Toast;

import com.eltabex.datastructure.ApiResponseFlags;
import com.eltabex.utils.loadingBox.LoadingBox;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer handler of one call. success gets a 2xx answer whose statusCode is ACTION_COMPLETE;
 * failure gets every other answer, with the server's message, and network errors. With
 * showLoading the LoadingBox is shown on the activity from now until the answer; with showError a
 * failure is also shown as a toast.
 */
public abstract class ResponseResolver<T extends CommonResponse> implements Callback<T> {
    private final Activity activity;
    private final boolean showLoading;
    private final boolean showError;

    public ResponseResolver() {
        this(null, false, false);
    }

    public ResponseResolver(Activity activity, Boolean showLoading, Boolean showError) {
        this.activity = activity;
        this.showLoading = Boolean.TRUE.equals(showLoading);
        this.showError = Boolean.TRUE.equals(showError);
        if (this.showLoading) {
            // Shown in the constructor, so create the resolver right before enqueueing. onResponse
            // and onFailure each hide it, and only one of them runs.
            LoadingBox.showOn(activity);
        }
    }

    public abstract void success(T t);

    public abstract void failure(APIError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (showLoading) {
            LoadingBox.hide();
        }
        T body = response.body();
        Integer status = body == null ? null : body.getStatusCode();
        // Both checks are needed. A 2xx answer can still carry a failing statusCode, and a body
        // without statusCode counts as failure.
        if (response.isSuccessful() && status != null && status == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
            success(body);
            return;
        }
        // On a non-2xx answer the body is null, so the message comes from the error body, read as
        // the same envelope.
        CommonResponse answer = body != null ? body : readError(response.errorBody());
        String message = answer == null || answer.getMessage() == null ? response.message() : answer.getMessage();
        fail(new APIError(status != null ? status : response.code(), message));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (showLoading) {
            LoadingBox.hide();
        }
        // 0 marks a call that got no answer, such as a timeout or no network.
        fail(new APIError(0, t.getMessage() != null ? t.getMessage() : t.toString()));
    }

    private void fail(APIError error) {
        if (showError && activity != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        failure(error);
    }

    private static CommonResponse readError(ResponseBody errorBody) {
        try {
            // An empty or non-JSON body gives null, so the HTTP reason phrase is used instead.
            return new Gson().fromJson(errorBody.charStream(), CommonResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
