package com.velvorix.property.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: re-encodes a photo as JPEG, lowering the quality until it fits the size.
 */
public class ImageCompressor {

    /**
     * @return the path of the compressed copy (a temporary file), or the path given when the file
     * is no image or can't be written
     */
    public static String compress(String path, int maxKb) {
        Bitmap bitmap = decode(path, 1);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        try {
            File file = File.createTempFile("compressed_", ".jpg");
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                out.writeTo(fileOut);
            }
            return file.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * @return the image in the file, scaled down by inSampleSize, or null when it can't be read
     */
    public static Bitmap decode(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
