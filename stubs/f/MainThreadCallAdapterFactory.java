// Call adapter for Retrofit 2.9.0: a method returning f.b_2<com.google.a.m> gets its body as Gson's
// JsonObject (read by the Gson converter) wrapped in com.google.a.m, called back on the main thread.
package f;

import com.google.a.m;
import com.google.gson.JsonObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class MainThreadCallAdapterFactory extends CallAdapter.Factory {

    public static MainThreadCallAdapterFactory create() { return new MainThreadCallAdapterFactory(); }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != b_2.class) return null;
        return new CallAdapter<JsonObject, b_2<m>>() {
            @Override public Type responseType() { return JsonObject.class; }

            @Override public b_2<m> adapt(Call<JsonObject> call) { return new b_2<>(call); }
        };
    }
}
