/*
 * Downloads files into a fixed subdirectory of the app's private files directory, checks whether
 * they exist, deletes them, and shares them with other apps through the system chooser. Every
 * public operation takes a file name and confines it to that directory through resolveFileInDir.
 * Each operation reports its outcome by putting a function number (308001 exists, 308002 download,
 * 308003 send, 308004 delete) and an errorCode string ("0" or "-100001") into a Bundle and passing
 * it to Utils.sendMsg with code 1000. Null or empty arguments make the public entry points return
 * without sending any message.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.ocrsdk.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 保存文件并发送文件管理类
 */
public class PbFileSendManager
{
    /**
     * Subdirectory name appended to getFilesDir() by every method, so all of them read and write
     * the same folder.
     */
    public static final String PB_FILE_SEND_DIR = "PbMobileSend";
    /**
     * Requests storage read and write permission, with an explanatory text and a text pointing to
     * the settings screen; afterPermission is handed to PermissionApplyHelper, which decides when
     * it runs.
     */
    public static void applyFileSendPermission(Activity activity, PermissionApplyHelper.AfterPermission afterPermission)
    {
        PermissionApplyHelper.applyPermissionWithDescribe(activity, "为了保证您的文件发送功能正常使用，需要您对【存储】权限进行授权",
                "filesend", new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
                        , "为保证功能的正常使用，请在设置-应用--权限中确保已经开启[存储]权限。", true, afterPermission);
    }
    /**
     * mkdir creates only the last path level, so the parent must already exist; here the parent is
     * always the app files directory.
     */
    public static void createDirectory(String filePath)
    {
        File file = new File(filePath);
        if (!file.exists())
        {
            file.mkdir();
        }
    }

    /**
     * Returns the canonical file only when it lies strictly inside dir, or null otherwise or on an
     * IOException. For example, "a.pdf" and "sub/a.pdf" are accepted, while "../x.pdf" or an empty
     * name resolve outside dir or to dir itself and give null.
     */
    private static File resolveFileInDir(String dir, String fileName)
    {
        try
        {
            // Both paths are made canonical first so that "..", "." and symbolic links are
            // resolved before the prefix comparison.
            File base = new File(dir).getCanonicalFile();
            File file = new File(base, fileName).getCanonicalFile();
            // Appending the separator stops a sibling such as "PbMobileSendX" from matching the
            // prefix "PbMobileSend", and it also rejects dir itself.
            if (file.getPath().startsWith(base.getPath() + File.separator))
            {
                return file;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载文件并异步保存到本地
     *
     * @param activity
     * @param fileName
     * @param url
     */
    public static void downloadAndSave(Activity activity, final Handler handler, final String fileName, final String url)
    {
        // Starts an asynchronous download; the response handler below writes the bytes to fileName
        // inside the send directory and reports 308002 with the result.
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        conn.download(url, new PbBinaryHttpResponseHandler()
        {
            // Defaults to ".pdf" and is replaced when sendResponseMessage receives a URL. Only a
            // value ending in ".json" turns on the error-body check in onSuccess.
            public String fileSuffix = ".pdf";
            @Override
            public void onSuccess(byte[] binaryData)
            {
                // A JSON response is parsed as {"errcode": n, ...}. Non-JSON text, a missing
                // errcode or a non-integer errcode all throw here, so they are reported as failure
                // and nothing is written.
                if (!TextUtils.isEmpty(fileSuffix) && fileSuffix.endsWith(".json")) {
                    try {
                        String data = new String(binaryData);
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject object = (JSONObject) JSONValue.parse(data);
                            int errcode = (Integer) object.get("errcode");
                            object.getAsString("errmsg");
                            // A negative errcode means the server returned an error body instead
                            // of file content, so it is reported as failure without saving.
                            if (errcode < 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("functionNO", 308002);
                                bundle.putString("errorCode", "-100001");
                                Utils.sendMsg(handler, 1000, bundle);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("functionNO", 308002);
                        bundle.putString("errorCode", "-100001");
                        Utils.sendMsg(handler, 1000, bundle);
                        return;
                    }
                }
                String dir = activity.getFilesDir() + File.separator + PB_FILE_SEND_DIR;

                // A file name that would escape the send directory is reported as failure before
                // anything is opened.
                File file = resolveFileInDir(dir, fileName);
                if (file == null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("functionNO", 308002);
                    bundle.putString("errorCode", "-100001");
                    Utils.sendMsg(handler, 1000, bundle);
                    return;
                }
                FileOutputStream fos = null;
                try
                {
                    // Opening the stream truncates any existing file of that name. It throws if
                    // the directory is missing, which is why downLoadFile creates it first.
                    fos = new FileOutputStream(file);
                    // Empty or null data still leaves an empty file behind, and the download is
                    // reported as success.
                    if(binaryData != null  && binaryData.length > 0)
                    {
                        fos.write(binaryData);
                        fos.flush();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("functionNO", 308002);
                    bundle.putString("errorCode", "0");
                    Utils.sendMsg(handler, 1000, bundle);
                } catch (IOException e)
                {
                    e.printStackTrace();

                    Bundle bundle = new Bundle();
                    bundle.putInt("functionNO", 308002);
                    bundle.putString("errorCode", "-100001");
                    Utils.sendMsg(handler, 1000, bundle);
                }finally {
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Any transport failure is reported with the same failure code as a bad body or a
            // write error.
            @Override
            public void onFailure(Throwable error)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308002);
                bundle.putString("errorCode", "-100001");
                Utils.sendMsg(handler, 1000, bundle);
            }
            @Override
            public void sendResponseMessage(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // The last path segment gets a dot in front, so a URL ending in
                    // "/files/result.json" gives ".result.json". This still ends with ".json" and
                    // turns on the check.
                    String[] parts = url.split("/");
                    fileSuffix = "." + parts[parts.length - 1];
                }
            }
        });
    }

    public static void downLoadFile(Activity activity, Handler handler, String fileName, String fileUrl)
    {
        // Invalid input returns silently, so the caller gets no 308002 message in these cases.
        if(activity == null || handler == null)
        {
            return;
        }
        if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileUrl))
        {
            return;
        }

        //先创建/data/data/包名/files/PbMobileSend目录
        String targetDir = activity.getFilesDir() + File.separator + PB_FILE_SEND_DIR;
        // The directory must exist before downloadAndSave opens the output file.
        createDirectory(targetDir);

        downloadAndSave(activity, handler, fileName, fileUrl);
    }

    /**
     * 是否存在文件
     *
     * @param fileName
     */
    public static void isFileExist(Activity activity, Handler handler, String fileName)
    {
        if(activity == null || handler == null)
        {
            return;
        }
        if(TextUtils.isEmpty(fileName))
        {
            return;
        }
        String dir = activity.getFilesDir() + File.separator + PB_FILE_SEND_DIR;
        File file = resolveFileInDir(dir, fileName);

        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", 308001);

        // exists() is true for a directory as well as a file, so a subdirectory with that name
        // also reports "0".
        if(file != null && file.exists())
        {
            bundle.putString("errorCode", "0");
        }
        else
        {
            bundle.putString("errorCode", "-100001");
        }
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * 删除文件
     * @param fileName
     */
    public static void deleteFile(Activity activity, Handler handler, String fileName)
    {
        if(activity == null || handler == null)
        {
            return;
        }
        if(TextUtils.isEmpty(fileName))
        {
            return;
        }
        String dir = activity.getFilesDir() + File.separator + PB_FILE_SEND_DIR;
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", 308004);

        try
        {
            // A name that escapes the directory is the only case that reports failure, apart from
            // an exception.
            File file = resolveFileInDir(dir, fileName);
            if(file == null)
            {
                bundle.putString("errorCode", "-100001");
            }
            else
            {
                if(file.exists() && file.isFile())
                {
                    file.delete();
                }

                // Success is reported whenever the name resolves inside the directory, whether or
                // not a file was there. A directory of that name is left in place.
                bundle.putString("errorCode", "0");
            }
        }
        catch (Exception e)
        {
            bundle.putString("errorCode", "-100001");
        }
        Utils.sendMsg(handler, 1000, bundle);
    }

    /**
     * 使用系统方法进行发送
     * @param fileName
     */
    public static void sendFile(Activity activity, Handler handler, String fileName)
    {
        if(activity == null || handler == null)
        {
            return;
        }
        if(TextUtils.isEmpty(fileName))
        {
            return;
        }
        String dir = activity.getFilesDir() + File.separator + PB_FILE_SEND_DIR;
        // Creating the directory here lets a send on a fresh install fall through to the "file not
        // found" result instead of failing on path resolution.
        createDirectory(dir);

        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", 308003);

        //判断文件是否存在
        File file = resolveFileInDir(dir, fileName);
        if (file != null && file.exists())
        {
            //提取文件信息，根据不同的类型来发送
            try
            {
                Intent intentNow = new Intent();
                intentNow.setAction(Intent.ACTION_SEND);

                // The URI is built with the activity on top of PbActivityStack, not with the
                // activity passed in, which is only used to start the chooser.
                Uri uri = PbActivityUtils.getUriFromFile(PbActivityStack.getInstance().currentActivity(), file);

                if(fileName.endsWith(".pdf"))
                {
                    intentNow.setType("application/pdf");//设置内容格式
                }
                else
                {
                    intentNow.setType("*/*");//设置内容格式
                }
                // Grants the receiving app read access to the URI it is given.
                intentNow.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intentNow.putExtra(Intent.EXTRA_STREAM, uri);// 传输文件
                //打开操作
                activity.startActivity(Intent.createChooser(intentNow, "发送文件"));

                // "0" means the chooser was started, not that the user finished sending.
                bundle.putString("errorCode", "0");
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                bundle.putString("errorCode", "-100001");
            }

        }
        else
        {
            //文件不存在
            bundle.putString("errorCode", "-100001");
        }

        Utils.sendMsg(handler, 1000, bundle);
    }
}
