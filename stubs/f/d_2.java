// Thin adapter: Retrofit's Callback under the obfuscated name the app was built against.
package f;

public interface d_2<T> {
    void a(b_2<T> call, l<T> response); // onResponse

    void a(b_2<T> call, Throwable t); // onFailure
}
