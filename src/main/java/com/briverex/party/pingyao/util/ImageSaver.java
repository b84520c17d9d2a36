package com.briverex.party.pingyao.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the picture a camera intent returns (its "data" extra) as a JPEG on external storage.
 */
public class ImageSaver {

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The saved file's path, or null when the intent holds no picture or it can't be written. */
    public static String saveIntentBitmap(Intent data) {
        if (data == null || data.getExtras() == null || !(data.getExtras().get("data") instanceof Bitmap)) {
            return null;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
