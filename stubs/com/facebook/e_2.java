// Stand-in for the Facebook SDK's CallbackManager (Factory e_2.a_2.a(), onActivityResult a(int,int,Intent)).
package com.facebook;

import android.content.Intent;

public class e_2 {

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class a_2 {
        public static e_2 a() {
            return new e_2();
        }
    }
}
