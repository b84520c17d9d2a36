/*
 * Builds and starts the camera, gallery and crop intents on a fragment, so that the result comes
 * back to that fragment's onActivityResult with request code 18, 17 or 19. A caller runs takePhoto
 * or pickImage first, then cropImage on the picture's Uri. The cropped bitmap comes back in the
 * "data" extra, which ImageSaver.saveIntentBitmap reads.
 */
package com.briverex.party.pingyao.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts the camera (result 18), the gallery (17) and the square crop (19, the picture in the
 * "data" extra) for a fragment.
 */
public class PhotoPicker {

    public static void takePhoto(Fragment fragment, File output) {
        // Below Android N a plain file Uri is passed; from N on a content Uri comes from the
        // FileProvider whose authority is the package name plus ".photofileprovider", and that
        // provider must be declared for the output file's directory.
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(output)
                : FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".photofileprovider", output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the photo into the Uri, so it needs write permission on a content
        // Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, 18);
    }

    public static void pickImage(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, 17);
    }

    public static void cropImage(Fragment fragment, Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop activity reads the picked picture through the Uri, so it gets read permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Returns the square result of size by size pixels as a Bitmap in the "data" extra, not as
        // a file.
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, 19);
    }
}
