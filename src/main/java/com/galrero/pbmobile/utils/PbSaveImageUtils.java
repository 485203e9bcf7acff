/*
 * Saves images from a web page to the device and tells the gallery about them. saveImage sends
 * http strings to saveImageFromUrl and treats any other string as Base64 data. URLs ending in
 * .jpg, .jpeg or .png are downloaded at once and re-encoded as JPEG; other URLs are fetched
 * through the async client and written as raw bytes. Each path writes a timestamp-named file into
 * the folder from createImageDir, then calls saveToGallery and reports the result through toast on
 * the UI thread.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PbSaveImageUtils {
    public static final String TAG = "PbH5ImageUtils";

    /**
     * getImageDir and notifyGallery only pass through to createImageDir and saveToGallery.
     */
    public static File getImageDir(Activity context) {
        return createImageDir(context);
    }

    public static void notifyGallery(Activity context, File file) {
        saveToGallery(context, file);
    }

    /**
     * Uses DCIM/h5_image when both storage permissions are granted and the app cache folder's
     * h5_image otherwise, creating the folder if it is missing.
     */
    public static File createImageDir(Activity context) {
        boolean hasPermission = true;
        String[] pers = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String per : pers) {
            if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        String dir = "";
        if (hasPermission) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "h5_image" + File.separator;
        } else {
            dir = PbCacheManager.getInstance().getPbMobileCacheDir() + File.separator + "h5_image" + File.separator;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void saveToGallery(Activity context, File file) {
        // A file outside DCIM is also inserted into MediaStore so it shows in the gallery; a file
        // in DCIM only needs the scan broadcast below.
        if (!file.getAbsolutePath().contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static void downloadImage(Activity context, String url) {
        String suffix = ".jpg";
        String[] strings = url.split("\\.");
        if (strings.length > 0) {
            suffix = "." + strings[strings.length - 1];
        }
        HttpURLConnection urlConnection = null;
        Bitmap bitmap = null;
        try {
            URL httpUrl = new URL(url);
            URLConnection conn = httpUrl.openConnection();
            urlConnection = (HttpURLConnection) conn;
            // Used as the buffer size when positive; -1 (unknown length) falls back to the default
            // buffer.
            int length = urlConnection.getContentLength();
            // Runs on the calling thread and blocks it until the whole image is read.
            urlConnection.connect();
            // 获得图像的字符流
            InputStream is = urlConnection.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
            // If the stream cannot be decoded, bitmap is null and no toast of either kind is
            // shown.
            if (bitmap != null) {
                // saveBitmap shows the result toast itself.
                saveBitmap(context, bitmap, suffix);
            }
        } catch (Exception e) {
            toast(context, false);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Asynchronous: the handler callbacks do the writing and the toasts. The suffix comes from the
     * header string after its last "/", so "image/png" gives ".png"; without a header it stays
     * ".jpg".
     */
    public static void fetchImage(Activity context, String url) {
        PbAsyncHttpConnection asyncHttpConnection = new PbAsyncHttpConnection();
        asyncHttpConnection.get(url, new PbBinaryHttpResponseHandler() {
            public String default_suffix = ".jpg";

            @Override
            public void sendResponseMessage(String headers) {
                if (!TextUtils.isEmpty(headers)) {
                    String[] hs = headers.split("/");
                    default_suffix = "." + hs[hs.length - 1];
                }
            }

            @Override
            public void onSuccess(byte[] binaryData) {
                File imageDir = getImageDir(context);
                File f = new File(imageDir, System.currentTimeMillis() + default_suffix);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    // Empty or null data still leaves an empty file, which is announced and
                    // toasted as a success.
                    if (binaryData != null && binaryData.length > 0) {
                        fos.write(binaryData);
                        fos.flush();
                    }
                    notifyGallery(context, f);
                    toast(context, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    toast(context, false);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        toast(context, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                toast(context, false);
            }
        });
    }

    /**
     * Encodes as JPEG at quality 100 whatever the suffix, and the try-with-resources closes the
     * stream on every path.
     */
    public static void saveBitmap(Activity context, Bitmap bitmap, String suffix) {
        File imageDir = createImageDir(context);
        File first = new File(imageDir, System.currentTimeMillis() + suffix);
        try (FileOutputStream out = new FileOutputStream(first)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            saveToGallery(context, first);
            toast(context, true);
        } catch (IOException e) {
            toast(context, false);
            e.printStackTrace();
        }
    }

    /**
     * A null string or one not starting with "http" goes to the Base64 path.
     */
    public static void saveImage(Activity context, String image) {
        if (!TextUtils.isEmpty(image) && image.startsWith("http")) {
            saveImageFromUrl(context, image);
        } else {
            saveImageFromData(context, image);
        }
    }

    public static boolean saveImageFromData(Activity context, String data) {
        File currentImageFile = createImageDir(context);
        // Always named .png, whatever format the decoded bytes are in.
        String fileName = System.currentTimeMillis() + ".png";
        File first = new File(currentImageFile, fileName);
        boolean resultFalg = true;
        OutputStream out = null;
        try {
            // Keeps the text after the first comma, e.g. "data:image/png;base64,<payload>" gives
            // the payload. With no comma, the whole string is decoded; no data or bad Base64 fails
            // the save.
            String substring = data.substring(data.indexOf(",") + 1, data.length());
            byte[] bytes = Base64.decode(substring, Base64.DEFAULT);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            out = new FileOutputStream(first);
            out.write(bytes);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            resultFalg = false;
            toast(context, false);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The gallery call and success toast run only after the file was written without an
        // exception.
        if (resultFalg) {
            saveToGallery(context, first);
            toast(context, true);
        }
        return resultFalg;
    }

    public static void saveImageFromUrl(Activity context, String imageurl) {
        if (TextUtils.isEmpty(imageurl)) {
            return;
        }
        // Only these exact endings take the direct path, so a URL with a query string after the
        // extension goes to fetchImage.
        if (imageurl.endsWith(".jpg") || imageurl.endsWith(".jpeg") || imageurl.endsWith(".png")) {
            downloadImage(context, imageurl);
        } else {
            fetchImage(context, imageurl);
        }
    }

    /**
     * Posts to the UI thread, so the background download and the async callbacks can call it.
     */
    public static void toast(final Activity context, final boolean isSuccess) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, isSuccess ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
