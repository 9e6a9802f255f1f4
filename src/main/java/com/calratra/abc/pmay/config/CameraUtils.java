/*
 * File helpers for camera capture. getOutputMediaFile names a new file by media type and time.
 * getOutputMediaFileUri wraps that file as a content URI for the camera app. refreshGallery has
 * the media scanner index the finished file, and optimizeBitmap decodes an image downscaled.
 */
package com.calratra.abc.pmay.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.calratra.abc.pmay.TaskList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    /**
     * A new file for the camera to write, in the gallery folder of the public Pictures directory.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                TaskList.GALLERY_DIRECTORY_NAME);
        // Returns null when the folder is missing and cannot be created.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // Names carry the time to the second. For example, a video started at 14:05:09 gets a name
        // ending "_140509." plus VIDEO_EXTENSION.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        if (type == TaskList.MEDIA_TYPE_IMAGE) {
            return new File(mediaStorageDir, "IMG_" + timeStamp + "." + TaskList.IMAGE_EXTENSION);
        } else if (type == TaskList.MEDIA_TYPE_VIDEO) {
            return new File(mediaStorageDir, "VID_" + timeStamp + "." + TaskList.VIDEO_EXTENSION);
        }
        // Any type other than image or video gives null.
        return null;
    }

    public static Uri getOutputMediaFileUri(Context context, File file) {
        // The authority is the package name plus ".provider", which has to match the FileProvider
        // the app declares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static void refreshGallery(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    public static Bitmap optimizeBitmap(int sampleSize, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
        // pixels; values below 1 act as 1.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
