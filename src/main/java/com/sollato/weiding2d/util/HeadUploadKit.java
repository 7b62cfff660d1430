/*
 * Gets a head picture in two steps: openUploadDialog shows a two-item menu that starts the camera
 * or the gallery for a result, and the activity must forward its onActivityResult here. The result
 * becomes a Bitmap, either decoded at reduced size from the returned URI or taken from the
 * camera's inline extra, and is written to head.png in the cache folder before the callback
 * receives both.
 */
package com.sollato.weiding2d.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像上传: lets the user take a photo or pick one from the album, then hands the picture back as
 * a Bitmap and a PNG file in the cache folder, ready to upload.
 */
public class HeadUploadKit {

    /**
     * Request codes passed to startActivityForResult and checked again on return; the activity's
     * other request codes must differ from these.
     */
    public static final int REQUEST_CAMERA = 2001;
    public static final int REQUEST_ALBUM = 2002;
    /** Longest side of a picked album image after decoding. */
    private static final int MAX_SIZE = 1024;

    public interface UploadCallBack {
        void onSuccess(Bitmap bitmap, File file);
    }

    public static void openUploadDialog(final Activity activity) {
        ActionSheet dialog = new ActionSheet(activity);
        dialog.setCancelButtonTitle("取消");
        dialog.addItems("拍照", "从相册选择");
        dialog.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                try {
                    // Position 0 is the first item, taking a photo; any other position opens the
                    // album.
                    if (itemPosition == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        activity.startActivityForResult(intent, REQUEST_CAMERA);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, REQUEST_ALBUM);
                    }
                } catch (Exception e) {
                    // no camera or gallery app, or the camera permission is missing
                    ToastUtil.show("无法打开");
                }
            }
        });
        dialog.setCancelableOnTouchMenuOutside(true);
        dialog.showMenu();
    }

    /**
     * Ignores other request codes, failed results and results without data.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data,
                                        Activity activity, UploadCallBack cb) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            Uri uri = data.getData();
            if (uri != null) {
                bitmap = decodeUri(activity, uri);
            } else {
                Bundle extras = data.getExtras();
                // Without a URI, a capture started with no output location returns only a small
                // thumbnail Bitmap under the "data" extra.
                if (extras != null && extras.get("data") instanceof Bitmap) {
                    bitmap = (Bitmap) extras.get("data");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            ToastUtil.show("图片读取失败");
            return;
        }
        // Each pick overwrites the same file, replacing the previous one.
        File file = new File(activity.getCacheDir(), "head.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            ToastUtil.show("图片保存失败");
            // A failed write ends here and the callback is not called.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cb != null) {
            cb.onSuccess(bitmap, file);
        }
    }

    private static Bitmap decodeUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Doubles the sample until both sides fit: a 4000x3000 image stops at 4 and decodes to
        // about 1000x750. If the size could not be read, both sides are -1 and the sample stays 1.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds; the stream is reopened because the first decode
        // consumed it.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
