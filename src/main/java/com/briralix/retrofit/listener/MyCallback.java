package com.briralix.retrofit.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.briralix.R;
import com.briralix.SplashActivity;
import com.briralix.listeners.SimpleOnErrorListener;
import com.briralix.managers.LogoutCallback;
import com.briralix.managers.UserManager;
import com.briralix.retrofit.models.RfServerAnswer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okio.Buffer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Routes a server answer: HTTP 401 to onLoggedOut (when the call carried the stored session), a 2xx answer with status "success" or "warning" to onSuccess,
 * anything else to onError, and a failed connection to onInternetError.
 */
public abstract class MyCallback<T> implements Callback<T> {
    private final Context context;
    private final SimpleOnErrorListener errorListener;

    public MyCallback(Context context) {
        this(context, null);
    }

    public MyCallback(Context context, SimpleOnErrorListener errorListener) {
        this.context = context;
        this.errorListener = errorListener;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only the stored session that the call carried can end; a call made before sign-in (usage logs) or under an
        // earlier session, answered after the sign-in, is refused like any other error.
        if (response.code() == 401 && carriesStoredSession(call)) {
            onLoggedOut();
            return;
        }
        T body = response.body();
        if (response.isSuccessful() && body instanceof RfServerAnswer) {
            String status = ((RfServerAnswer<?>) body).getStatus();
            if ("success".equals(status) || "warning".equals(status)) {
                onSuccess(body);
                return;
            }
        }
        onError(errorAnswer(response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onInternetError(t);
    }

    public void onError(RfServerAnswer<Object> serverAnswer) {
        String message = serverAnswer.getMessage();
        showToast(message != null ? message : context.getString(R.string.some_error_try_again));
        if (errorListener != null) errorListener.onError();
    }

    public void onInternetError(Throwable t) {
        showToast(context.getString(R.string.no_internet_connection));
        if (errorListener != null) errorListener.onError();
    }

    /** The server no longer knows this device: clear the session as the app's logout does and start over at the splash. */
    public void onLoggedOut() {
        new LogoutCallback(context, UserManager.Companion.getInstance(), null).onSuccess(new RfServerAnswer<String>());
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // Whether the call's body (every body is an RfPostDeviceData) holds the access token stored now.
    private boolean carriesStoredSession(Call<?> call) {
        String stored = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("ACCESS_TOKEN", null);
        try {
            Buffer buffer = new Buffer();
            call.request().body().writeTo(buffer);
            JsonElement sent = JsonParser.parseString(buffer.readUtf8()).getAsJsonObject().get("accessToken");
            return stored != null && sent != null && !sent.isJsonNull() && stored.equals(sent.getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private RfServerAnswer<Object> errorAnswer(Response<T> response) {
        if (response.body() instanceof RfServerAnswer) return (RfServerAnswer<Object>) response.body();
        RfServerAnswer<Object> answer = null;
        try {
            if (response.errorBody() != null) {
                answer = new Gson().fromJson(response.errorBody().string(), RfServerAnswer.class);
            }
        } catch (Exception ignored) {
            // Not an answer envelope: reported below without a message.
        }
        if (answer == null) {
            answer = new RfServerAnswer<>();
            answer.setStatus("error");
        }
        return answer;
    }

    private void showToast(String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
        }
    }
}
