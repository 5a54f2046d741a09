// Stand-in for the Facebook SDK's FacebookException.
package com.facebook;

public class i_2 extends RuntimeException {
    public i_2(String message) {
        super(message);
    }
}
