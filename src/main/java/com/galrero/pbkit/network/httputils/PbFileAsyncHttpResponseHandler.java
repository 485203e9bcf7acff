package com.galrero.pbkit.network.httputils;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a binary response body to targetFile and reports to subclasses with that File instead of
 * the bytes.
 */
public abstract class PbFileAsyncHttpResponseHandler extends PbBinaryHttpResponseHandler
{

    public static final String TAG = "FileAsyncHttpResponseHandler";

    public File targetFile;

    /**
     * Obtains new FileAsyncHttpResponseHandler and stores response in passed
     * file
     *
     * @param file
     *            File to store response within, must not be null
     */
    public PbFileAsyncHttpResponseHandler(File file)
    {
        super();
        assert (file != null);
        this.targetFile = file;
    }

    /**
     * Obtains new FileAsyncHttpResponseHandler against context with target
     * being temporary file
     *
     * @param context
     *            Context, must not be null
     */
    public PbFileAsyncHttpResponseHandler(Context context)
    {
        super();
        // targetFile is null here if the temporary file could not be created.
        this.targetFile = getTemporaryFile(context);
    }

    /**
     * Attempts to delete file with stored response
     *
     * @return false if file doesn't exist or wasn't deleted for other reasons,
     *         true otherwise
     */
    public boolean deleteTargetFile()
    {
        return getTargetFile() != null && getTargetFile().delete();
    }

    /**
     * Creates and returns a new empty temporary file in the cache directory
     *
     * @param context
     *            non null context
     * @return null if the file couldn't be created, empty File otherwise
     */
    public File getTemporaryFile(Context context)
    {
        assert (context != null);
        try
        {
            // Creates a name such as "temp_<random>_handled" in the cache directory. Any Throwable
            // is swallowed and null returned.
            return File.createTempFile("temp_", "_handled", context.getCacheDir());
        }
        catch (Throwable t)
        {
        }
        return null;
    }

    /**
     * Retrieves File object pointing to file with HTTP response
     *
     * @return File pointing to file with HTTP response
     */
    public File getTargetFile()
    {
        assert (targetFile != null);
        return targetFile;
    }

    /**
     * Handles failure by passing it to onFailure(Throwable, byte[])
     */
    @Override
    public void handleFailureMessage(Throwable error, byte[] responseBytes)
    {
        onFailure(error, responseBytes);
    }

    /**
     * Dispatches success and failure messages carrying binary data; other
     * messages are handled by the superclass
     */
    @Override
    public void handleMessage(Message msg)
    {
        PbLog.d("PbAsyncHttpConnection", " PbBinaryHttpResponseHandler handleMessage:" +msg.toString());
        // The codes and array layouts must match the send methods below: 4 carries {Integer
        // status, byte[] body} and 1 carries {Throwable, byte[] body}. The body is read only when
        // the array has at least two elements.
        switch (msg.what)
        {
            case 4: // success
                Object[] response = (Object[]) msg.obj;
                byte[] responseData = null;
                if (response != null && response.length > 1)
                {
                    responseData = (byte[]) response[1];
                }
                handleSuccessMessage((Integer) response[0], responseData);
                break;
            case 1: // failure
                response = (Object[]) msg.obj;
                responseData = null;
                if (response != null && response.length > 1)
                {
                    responseData = (byte[]) response[1];
                }
                handleFailureMessage((Throwable) response[0], responseData);
                break;
            default:
                super.handleMessage(msg);
        }

    }

    /**
     * Handles success by passing it to onSuccess(int, byte[])
     */
    @Override
    public void handleSuccessMessage(int statusCode, byte[] responseBytes)
    {
        onSuccess(statusCode, responseBytes);
    }

    /**
     * Delegate to {@link #onFailure(Throwable, File)}
     */
    @Override
    public final void onFailure(Throwable error, byte[] responseBytes)
    {
        // The error body bytes are dropped; subclasses receive only the target file.
        onFailure(error, getTargetFile());
    }

    /**
     * Writes the data to the target file and delegates to
     * {@link #onSuccess(int, File)}
     */
    @Override
    public final void onSuccess(int statusCode, byte[] binaryData)
    {
        FileOutputStream fileOutputStream = null;
        Throwable writeError = null;
        try
        {
            if (getTargetFile() == null)
            {
                throw new FileNotFoundException("Target file not available");
            }
            // Opening the stream truncates an existing file before the length check, so a null or
            // empty body leaves an empty file.
            fileOutputStream = new FileOutputStream(getTargetFile());
        }
        catch (FileNotFoundException e1)
        {

            e1.printStackTrace();
            writeError = e1;
        }
        if (binaryData != null && binaryData.length > 0 && fileOutputStream != null)
        {
            try
            {
                fileOutputStream.write(binaryData);
                fileOutputStream.flush();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                writeError = e;
            }
            finally
            {
                if (fileOutputStream != null)
                {
                    try
                    {
                        fileOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (fileOutputStream != null)
        {
            try
            {
                fileOutputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Opening or writing failures are reported as failures instead of success.
        if (writeError != null)
        {
            onFailure(writeError, getTargetFile());
            return;
        }
        onSuccess(statusCode, getTargetFile());
    }

    /**
     * Called when response HTTP response body has been fetched successfully
     *
     * @param statusCode
     *            the status code of the response
     * @param file
     *            File, the file containing the downloaded data, saved in the
     *            path returned by getTargetFile()
     */
    public abstract void onSuccess(int statusCode, File file);

    /**
     * Called when request fails
     *
     * @param error
     *            the underlying cause of the failure
     * @param file
     *            the target file returned by getTargetFile()
     */
    public abstract void onFailure(Throwable error, File file);

    @Override
    public void sendFailureMessage(Throwable e, byte[] responseBody)
    {
        // Posted as a message and handled later in handleMessage, not called directly.
        sendMessage(obtainMessage(1, new Object[] { e, responseBody }));
    }

    @Override
    public void sendResponseMessage(@Nullable String response) {

    }

    @Override
    public void sendSuccessMessage(int statusCode, byte[] responseBody)
    {
        sendMessage(obtainMessage(4, new Object[] { statusCode, responseBody }));
    }

}
