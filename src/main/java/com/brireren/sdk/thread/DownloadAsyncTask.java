/*
 * Downloads one file from the URL passed to execute into the public Downloads folder on external
 * storage. doInBackground streams the body in 1 KB chunks and publishes percentages, and AsyncTask
 * then delivers onStart, onDownload and either onFinish or onError to the single DownloadListener
 * on the main thread. The listener has to be set before execute, because onPreExecute runs inside
 * execute and would otherwise miss onStart.
 */
package com.brireren.sdk.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @Description: APK下载线程
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    private String downloadFolderName;
    private DownloadListener downloadListener;
    String apkPath;
    /**
     * Taken from the caught exception and passed to onError; it can be null when the exception
     * carries no message.
     */
    private String errorMsg;

    private DownloadAsyncTask(Context context) {
        this.downloadFolderName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Returns a new task on each call, because an AsyncTask can be executed only once.
     */
    public static DownloadAsyncTask getInstance(Context context) {
        return new DownloadAsyncTask(context);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // 实例化url对象
            URL url = new URL(params[0]);
            //获取连接
            URLConnection urlConnection = url.openConnection();
            // Keeps the text from the last separator of the URL's path and query, so
            // "/files/app.apk" gives "/app.apk". A URL with an empty path has no separator, so
            // substring throws and the task ends in onError.
            String fileName = urlConnection.getURL().getFile();
            fileName = fileName.substring(fileName.lastIndexOf(File.separator));
            // This is -1 when the server sends no length, and progress is then never published.
            long contentLength = urlConnection.getContentLength();
            // 获取inputStream
            InputStream inputStream = urlConnection.getInputStream();

            // 创建文件夹
            File folder = new File(downloadFolderName);
            if (!folder.exists()) {
                folder.mkdir();
            }
            apkPath = downloadFolderName + "/" + fileName;
            System.out.println(apkPath);
            File file = new File(apkPath);
            // An existing file with the same name is replaced rather than appended to.
            if (file.exists()) {
                file.delete();
            }
            int len = 0;
            byte[] buf = new byte[1024];         //存放读取到的字节数据
            long readSize = 0; //标记当前已读取字节数
            OutputStream outputStream = new FileOutputStream(apkPath);
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
                readSize += len;
                if (contentLength > 0) {
                    // The percentage is computed as a long before the cast, so 512000 of 1024000
                    // bytes gives 50.
                    publishProgress((int) (readSize * 100 / contentLength));
                }
            }
            outputStream.close();
            inputStream.close();
            return apkPath;
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // Both run here, on the main thread; a null result means the download failed.
        if (downloadListener != null) {
            if (path == null) {
                downloadListener.onError(errorMsg);
            } else {
                downloadListener.onFinish(apkPath);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (downloadListener != null) {
            downloadListener.onDownload(values[0]);
        }
    }

    public interface DownloadListener {

        void onFinish(String path);

        void onDownload(int progress);

        void onStart();

        void onError(String msg);
    }

    public void setOnDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
