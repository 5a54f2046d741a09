// Stand-in for the Facebook SDK's FacebookCallback (onSuccess a(T), onCancel a(), onError a(i_2)).
package com.facebook;

public interface g_2<T> {
    void a(T result);

    void a();

    void a(i_2 error);
}
