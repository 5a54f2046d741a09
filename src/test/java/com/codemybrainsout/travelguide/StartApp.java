/*
 * Opens HomeActivity under Robolectric with native graphics at a fixed phone-sized configuration.
 * It then runs the main looper for about three seconds so that server responses can update the
 * screen. After that it draws the decor view into a bitmap saved as PNG, and prints every visible
 * non-empty text in tree order.
 */
package com.codemybrainsout.travelguide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codemybrainsout.travelguide.activity.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app's launcher screen under Robolectric, with the stand-in
 * servers of HostApp; saves target/home.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume. visible() attaches its
        // window so that the views are laid out and have a size.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        View screen = home.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) waitUntil(() -> true);
        // The bitmap takes the decor view's laid-out size. At "w411dp-h731dp-xhdpi" this is about
        // 822 by 1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a "target" folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE, whether invisible or gone, is skipped along with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
