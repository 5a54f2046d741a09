// Stand-in for nocropper's CropperView: a square image view showing the bitmap cropped to its centre
// square (cropToCenter, the start) or fitted whole in it (fitToCenter); getCroppedBitmap returns
// that square (fitted: the bitmap centred on white).
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropperView extends ImageView {

    private Bitmap bitmap;
    private boolean fitted;
    private float maxZoom;

    public CropperView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * Stored but never read; with no pinch or drag the crop stays fixed at the centre, whereas
     * nocropper lets the user zoom and pan.
     */
    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
    }

    public void cropToCenter() {
        fitted = false;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void fitToCenter() {
        fitted = true;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (!fitted) {
            int side = Math.min(w, h);
            return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
        }
        int side = Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, (side - w) / 2f, (side - h) / 2f, null);
        return out;
    }
}
