// Thin adapter: Retrofit's Response under the obfuscated name the app was built against.
package f;

public class l<T> {
    private final retrofit2.Response<?> response;
    private final T body;

    l(retrofit2.Response<?> response, T body) { this.response = response; this.body = body; }

    public boolean a() { return response.isSuccessful(); }

    public T b() { return body; }
}
