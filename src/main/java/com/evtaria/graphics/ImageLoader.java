/*
 * Turns inline Base64 image data into a bitmap for an ImageView.
 */
package com.evtaria.graphics;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

public class ImageLoader {

    /**
     * Decodes a Base64 PNG and shows it in the image view.
     */
    public static void setImageFromBase64(Context context, ImageView imageView, String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes it cannot decode.
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
    }
}
