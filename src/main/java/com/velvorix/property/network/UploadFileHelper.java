/*
 * Maps a numeric upload type to a storage directory, a content-type string and a file-name prefix.
 * It then builds an upload task keyed as directory plus "/" plus prefix, gives the task the file
 * path and content type, and then the caller's callback. Types 0, 1, 2 and 5 are images; 3 is
 * audio; 4 is video.
 */
package com.velvorix.property.network;

import com.a.a.a.a.a.j;
import com.a.a.a.a.b_2;
import com.a.a.a.a.d.g;
import com.velvorix.property.b.a_2;
import com.velvorix.property.j.c;

import java.io.FileNotFoundException;

public class UploadFileHelper {
    public static final String OSS_HEAD_FILE_NAME = "head";
    public static final String OSS_HOUSE_FILE_NAME = "house";
    public static final String OSS_CIRCLE_FILE_NAME = "circle";
    public static final String OSS_BLOB_FILE_NAME = "blob";
    public static final String OSS_OTHER_FILE_NAME = "other";


    public UploadFileHelper() {
    }

    public static void upload(int bucketType, String url, j callback) {
        String headerType;
        String bucket;
        String typePrefix;
        // 按上传类型选择OSS目录、内容类型及文件名前缀
        switch(bucketType) {
            case 0:
                bucket = OSS_HEAD_FILE_NAME;
                headerType = "jpg/png";
                typePrefix = c.a(com.velvorix.property.common.j.a_2.FILE_TYPE_IMAGE);
                break;
            case 1:
                bucket = OSS_HOUSE_FILE_NAME;
                headerType = "jpg/png";
                typePrefix = c.a(com.velvorix.property.common.j.a_2.FILE_TYPE_IMAGE);
                break;
            case 2:
                bucket = OSS_CIRCLE_FILE_NAME;
                headerType = "jpg/png";
                typePrefix = c.a(com.velvorix.property.common.j.a_2.FILE_TYPE_IMAGE);
                break;
            case 3:
                bucket = OSS_BLOB_FILE_NAME;
                // Audio and video both go to the blob directory and are told apart only by their
                // prefix. They pass a null content type where the image types pass "jpg/png".
                headerType = null;
                typePrefix = c.a(com.velvorix.property.common.j.a_2.FILE_TYPE_AUDIO);
                break;
            case 4:
                bucket = OSS_BLOB_FILE_NAME;
                headerType = null;
                typePrefix = c.a(com.velvorix.property.common.j.a_2.FILE_TYPE_VIDEO);
                break;
            case 5:
                bucket = OSS_OTHER_FILE_NAME;
                headerType = "jpg/png";
                typePrefix = c.a(com.velvorix.property.common.j.a_2.FILE_TYPE_IMAGE);
                break;
            default:
                // An unknown type gives the key "/null", since Java string concatenation writes a
                // null prefix as "null".
                bucket = "";
                headerType = null;
                typePrefix = null;
        }

        b_2 ossClient = c.AX();
        String endPoint = ossClient.ad(a_2.aZE);
        g task = ossClient.a(endPoint, bucket + "/" + typePrefix);

        try {
            // If this throws FileNotFoundException, the next line is skipped, so the callback is
            // never handed to the task and the error only reaches the stack trace.
            task.p(url, headerType);
            task.b(callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }
}
