/*
 * Uploads local files to the object store. getInstance hands out one shared client, built for the
 * application context and the current ApiConfig.Home.ossEndpoint. asyncUpload then puts each file
 * under a fresh random key in a folder and leaves the result to the SDK callback.
 */
package com.velvorix.property.network;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.velvorix.property.VelvoRixApplication;
import com.velvorix.property.api.ApiConfig;
import com.velvorix.property.common.OssFolder;

import java.util.UUID;

/**
 * 文件上传到对象存储: uploads a file under a new key in a folder of the app's bucket, on the
 * object store at ApiConfig.Home.ossEndpoint (path-style). It calls back on the SDK's own thread.
 */
public class OSSFileHelper {
    private static final String BUCKET = "velvorix";
    /** The app's fixed upload credential. */
    private static final String ACCESS_KEY_ID = "velvorix-app";
    private static final String ACCESS_KEY_SECRET = "velvorix-app-secret";

    private static OSSFileHelper instance;

    private final Context context;
    private final String endpoint;
    private final OSS oss;

    private OSSFileHelper(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
        ClientConfiguration configuration = new ClientConfiguration();
        // Path-style access puts the bucket in the URL path rather than in the host name.
        configuration.setPathStyleAccessEnable(true);
        oss = new OSSClient(context, endpoint,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), configuration);
    }

    public static synchronized OSSFileHelper getInstance() {
        Context app = VelvoRixApplication.getInstance();
        // A new client is built on first use, and again when the application instance or
        // ossEndpoint has changed since the last build, so uploads follow the current endpoint
        // setting.
        if (instance == null || instance.context != app || !instance.endpoint.equals(ApiConfig.Home.ossEndpoint)) {
            instance = new OSSFileHelper(app, ApiConfig.Home.ossEndpoint);
        }
        return instance;
    }

    public OSSAsyncTask<PutObjectResult> asyncUpload(OssFolder folder, String path,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // The suffix is the extension only when the last dot comes after the last slash:
        // "/a/img.jpg" gives ".jpg", and "/a.b/img" gives "".
        String suffix = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "";
        // A random UUID per call keeps two uploads of the same file from landing on the same key.
        String key = folder.getPath() + "/" + UUID.randomUUID() + suffix;
        return oss.asyncPutObject(new PutObjectRequest(BUCKET, key, path), callback);
    }
}
