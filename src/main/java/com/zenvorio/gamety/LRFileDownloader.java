/*
 * Downloads one URL on a shared thread pool into a ".temp" file beside the target path, optionally
 * checking the byte count and an MD5 digest, and lets the caller poll progress and outcome. The
 * caller runs start, polls getDownloadedSize and getTotalBytesToReceive, waits until getIsDone is
 * true, reads getError, and then calls flush to move the temp file onto the target path. dispose
 * may be called from another thread at any time; the worker checks it between reads and stops. An
 * instance downloads at most once, because start returns early after its first successful call.
 */
package com.zenvorio.gamety;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LRFileDownloader implements Runnable
{
    String mUrl;
    String mFilePath;
    /**
     * Expected size in bytes; 0 turns the size check off.
     */
    int mFileSize;
    boolean mCheckMD5;
    String mMD5;

    // Polled from another thread while the pool thread sets them.
    volatile String mError;
    volatile boolean mIsDone;
    /**
     * Set by start to mFilePath plus ".temp", e.g. "cache/a.bin" becomes "cache/a.bin.temp".
     */
    String mTempFilePath;
    /**
     * 0 until a response arrives, then taken from Content-Length, so it is -1 when the server
     * sends no length.
     */
    volatile int mTotalBytesToReceive;
    volatile int mDownloadedSize;
    /**
     * Written only on the caller thread before execute, which makes the value visible to the pool
     * thread.
     */
    boolean mIsStarted;
    volatile boolean mIsDisposed;

    public int getDownloadedSize()
    {
        return mDownloadedSize;
    }

    public int getTotalBytesToReceive()
    {
        return mTotalBytesToReceive;
    }

    public boolean getIsDone()
    {
        return mIsDone;
    }

    public String getError()
    {
        return mError;
    }

    public LRFileDownloader(
            String url,
            String filePath,
            int fileSize,
            boolean checkMD5,
            String md5)
    {
        mUrl = url;
        mFilePath = filePath;
        mFileSize = fileSize;
        mCheckMD5 = checkMD5;
        mMD5 = md5;

        mError = "";
        mIsDone = false;

        mTempFilePath = "";
        mDownloadedSize = 0;

        mIsStarted = false;
        mIsDisposed = false;
    }

    public void start()
    {
        // A second start, a disposed instance, or a null URL or path returns without doing
        // anything, and mIsDone stays false.
        if (mIsStarted ||
                mIsDisposed ||
                mUrl == null ||
                mFilePath == null)
            return;

        mError = "";
        mIsDone = false;

        mTempFilePath = mFilePath + ".temp";
        mDownloadedSize = 0;

        mIsStarted = true;
        if (mThreadPool == null)
        {
            // One static pool of 20 threads serves every instance; the queue is unbounded, so
            // extra downloads wait in line and AbortPolicy rejects work only after the pool is
            // shut down.
            mThreadPool = new ThreadPoolExecutor(20, 20, 30000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        mThreadPool.execute(this);
    }

    public void flush()
    {
        if (!mIsStarted ||
                !mIsDone ||
                mIsDisposed)
            return;

        //TODO:mutilthread lock

        try
        {
            File dstFile = new File(mFilePath);
            File tempFile = new File(mTempFilePath);
            // The destination is deleted first because File.renameTo can fail when the target
            // already exists.
            if (dstFile.exists())
                dstFile.delete();

            if (tempFile.exists())
                tempFile.renameTo(dstFile);
        }
        catch (Exception e)
        {
            Utils.log("LRFileDownloader flush error " + mFilePath + " " + e.getMessage());
        }
    }

    public void dispose()
    {
        mIsDisposed = true;
    }

    static ThreadPoolExecutor mThreadPool = null;

    @Override
    public void run()
    {
        if (mIsDisposed)
        {
            mError = "LRFileDownloader is disposed " + mFilePath;
            mIsDone = true;
            return;
        }

        if (!mIsStarted || mIsDone)
        {
            mError = "LRFileDownloader is not start or is working " + mFilePath;
            mIsDone = true;
            return;
        }

        // On failure createTempFile has already set mError, so only the done flag is left to set.
        if (!createTempFile())
        {
            mIsDone = true;
            return;
        }

        File downloadFile = new File(mTempFilePath);

        FileOutputStream downloadFileStream = null;
        HttpURLConnection connection = null;
        InputStream fileInputStream = null;
        BufferedInputStream inputStream = null;

        try
        {
            // Uses a 20-second connect and read timeout; a null connection means openConnection
            // has already recorded the error.
            connection = openConnection(mUrl, 20000);
            if (connection != null)
            {
                int responseCode = connection.getResponseCode();
                int contentLength = connection.getContentLength();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    mTotalBytesToReceive = contentLength;
                    downloadFileStream = new FileOutputStream(downloadFile);
                    fileInputStream = connection.getInputStream();
                    inputStream = new BufferedInputStream(fileInputStream);

                    byte[] buffer = new byte[4096];
                    int byteRead = -1;
                    MessageDigest md5 = null;
                    // The digest is updated chunk by chunk as bytes are written, so the file is
                    // never read back.
                    if (mCheckMD5)
                    {
                        md5 = MessageDigest.getInstance("MD5");
                    }
                    while ((byteRead = inputStream.read(buffer)) != -1)
                    {
                        // Disposal is checked before each chunk, so a dispose stops the loop after
                        // at most one more 4096-byte read.
                        if (mIsDisposed)
                            break;

                        mDownloadedSize += byteRead;
                        downloadFileStream.write(buffer, 0, byteRead);
                        if (mCheckMD5)
                        {
                            md5.update(buffer, 0, byteRead);
                        }
                    }
                    if (mIsDisposed)
                    {
                        mError = "LRFileDownloader is disposed " + mFilePath + " url " + mUrl;
                    }
                    // Each check runs only while mError is empty, so the first failure is the one
                    // reported; e.g. with mFileSize 1000 and 998 bytes received, the size error is
                    // set and the MD5 check is skipped.
                    if (mFileSize != 0 &&
                            mDownloadedSize != mFileSize &&
                            mError.equals(""))
                    {
                        mError = "LRFileDownloader downloadFile size error " + mFilePath +
                                " mFileSize " + mFileSize + " mDownloadedSize " + mDownloadedSize + " url " + mUrl;
                    }
                    if (mCheckMD5 && mError.equals(""))
                    {
                        String md5Str = Utils.getMD5Str(md5);
                        // Compared as exact text, so mMD5 must have the same case and format that
                        // Utils.getMD5Str produces.
                        if (md5Str.equals(mMD5) == false)
                        {
                            mError = "LRFileDownloader downloadFile md5 error " + mFilePath +
                                    " mMD5 " + mMD5 + " getMD5Str " + md5Str + " url " + mUrl;
                        }
                    }
                    // mIsDone is written after mError; since both are volatile, a thread that sees
                    // done also sees the final error.
                    mIsDone = true;
                }
                else
                {
                    mError = "LRFileDownloader response code error" +
                            " responseCode " + responseCode + " contentLength " + contentLength +
                            " url " + mUrl;
                    mIsDone = true;
                }
            }
            else
            {
                mIsDone = true;
            }
        }
        catch (Exception e)
        {
            mError = "LRFileDownloader downloadFile error " + mFilePath + " " + e.getMessage() + " url " + mUrl;
            mIsDone = true;
        }
        finally
        {
            Clear(downloadFileStream, fileInputStream, inputStream, connection);
        }
    }

    boolean createTempFile()
    {
        try
        {
            File tempFile = new File(mTempFilePath);
            File tempDir = tempFile.getParentFile();
            // An existing temp file is removed so that writing starts from empty; otherwise its
            // parent folder is created. With a path that has no parent folder and no existing
            // file, getParentFile returns null, and the resulting exception is caught and reported
            // as a create error.
            if (tempFile.exists())
            {
                tempFile.delete();
            } else if (tempDir.exists() == false)
            {
                tempDir.mkdirs();
            }
            return true;
        } catch (Exception e)
        {
            mError = "LRFileDownloader createTempFile error " + mFilePath + " " + e.getMessage();
            return false;
        }
    }

    HttpURLConnection openConnection(String url, int timeOut)
    {
        HttpURLConnection connection = null;
        try
        {
            URL getURL = new URL(url);
            connection = (HttpURLConnection) getURL.openConnection();
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Follows one 301 or 302 by hand, which covers redirects HttpURLConnection does not
            // follow itself, such as a switch between http and https; a second redirect is
            // returned as is, and run reports its status code as an error.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
            {
                //Get the location prearranged by forwards at the new link
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                getURL = new URL(location);
                connection = (HttpURLConnection) getURL.openConnection();
                connection.setConnectTimeout(timeOut);
                connection.setReadTimeout(timeOut);
                connection.connect();
            }
        } catch (Exception e)
        {
            mError = "LRFileDownloader openConnection error url " + url + " " + e.getMessage();
            connection = null;
        }
        return connection;
    }

    /**
     * Closes every stream and the connection independently, so a failed close never stops the rest
     * or escapes the finally block.
     */
    void Clear(FileOutputStream downloadFileStream,
               InputStream fileInputStream,
               BufferedInputStream inputStream,
               HttpURLConnection connection)
    {
        SafeCloseStream(downloadFileStream);
        SafeCloseStream(fileInputStream);
        SafeCloseStream(inputStream);

        if (connection != null)
        {
            connection.disconnect();
        }
    }

    void SafeCloseStream(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
                Utils.log("LRFileDownloader SafeCloseStream error " + e.getMessage());
            }
        }
    }
}
