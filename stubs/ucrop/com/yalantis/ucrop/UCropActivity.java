// Stand-in for the uCrop screen: crops the input image to the asked aspect ratio around its centre, scales
// it down to the maximum size and writes it as JPEG to the output; no gestures.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            InputStream is = getContentResolver().openInputStream(input);
            Bitmap source = BitmapFactory.decodeStream(is);
            is.close();
            int w = source.getWidth(), h = source.getHeight();
            float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            if (ax > 0 && ay > 0) {
                if (w * ay > h * ax) {
                    w = (int) (h * ax / ay);
                } else {
                    h = (int) (w * ay / ax);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int maxX = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxY = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            if (maxX > 0 && maxY > 0 && (w > maxX || h > maxY)) {
                float scale = Math.min((float) maxX / w, (float) maxY / h);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
            }
            OutputStream os = getContentResolver().openOutputStream(output);
            cropped.compress(Bitmap.CompressFormat.JPEG, in.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), os);
            os.close();
            // Only the output URI is returned here, while uCrop's result also carries the crop's
            // aspect ratio, image size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // Any failure gives RESULT_CANCELED in this stub, unlike uCrop, which reports errors
            // with UCrop.RESULT_ERROR and an error extra.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
