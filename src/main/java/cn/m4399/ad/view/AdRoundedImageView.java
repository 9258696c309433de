/*
 * An ImageView that shows a bitmap with rounded corners by painting it into a new bitmap of the
 * same size.
 */
package cn.m4399.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap with rounded corners.
 */
public class AdRoundedImageView extends ImageView {

    public AdRoundedImageView(Context context) {
        super(context);
    }

    public AdRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The corner radius is the given dimen resource.
     */
    public void setRoundedImage(Bitmap bitmap, int radiusDimen) {
        float radius = getResources().getDimension(radiusDimen);
        // ARGB_8888 keeps an alpha channel, so the parts outside the rounded corners stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels wherever the rounded rectangle is drawn. CLAMP only
        // matters outside the bitmap, which this rectangle never reaches because it is exactly the
        // bitmap's size.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                radius, radius, paint);
        setImageBitmap(output);
    }
}
