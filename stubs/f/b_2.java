// Thin adapter: Retrofit's Call under the obfuscated name the app was built against. a(callback)
// enqueues the retrofit2.Call on OkHttp and calls back on the main thread, as Retrofit does on Android.
package f;

import android.os.Handler;
import android.os.Looper;

import com.google.a.m;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class b_2<T> {
    private final Call<JsonObject> call;

    b_2(Call<JsonObject> call) { this.call = call; }

    @SuppressWarnings("unchecked")
    public void a(final d_2<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback<JsonObject>() {
            @Override public void onResponse(Call<JsonObject> c, Response<JsonObject> r) {
                final l<T> response = new l<>(r, r.body() == null ? null : (T) new m(r.body()));
                main.post(() -> callback.a(b_2.this, response));
            }

            @Override public void onFailure(Call<JsonObject> c, Throwable t) {
                main.post(() -> callback.a(b_2.this, t));
            }
        });
    }
}
