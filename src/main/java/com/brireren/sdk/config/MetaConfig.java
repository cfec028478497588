/*
 * Reads text config from two places inside the installed app. getConfigContent returns an assets
 * file as a string, and getMetaConfig finds an entry under META-INF in the APK and Base64-decodes
 * it as UTF-8. Both take the context from AppUtils.getContext(), log any failure and then return
 * null.
 */
package com.brireren.sdk.config;

import android.util.Base64;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Meta数据解析
 */
public class MetaConfig {

    /**
     * 获取assets下配置文件的内容
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String getConfigContent(String fileName) {
        InputStream is = null;
        String result = null;
        try {
            is = AppUtils.getContext().getAssets().open(fileName);
            // Copies the stream in 1024-byte chunks into memory until read returns -1, so files of
            // any length are read whole.
            byte[] buffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                temp.write(buffer, 0, len);
            }
            // The whole content is decoded at once, with the platform default charset.
            is.close();
            result = temp.toString();
        } catch (Throwable e) {
            LogUtils.e(e.getMessage());
            LogUtils.e(fileName + " file dismiss or not exit！");
        } finally {
            // Also closes the stream when open or read throws before the explicit close above.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取APK中META-INF下首个以该名称开头的文件，并按Base64解码
     *
     * @param fileName 文件名
     * @return 解码后的内容，未找到或出错时为null
     */
    public static String getMetaConfig(String fileName) {
        String metaInfo = null;
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            // The match is by prefix, so fileName "cfg" also matches "META-INF/cfg_v2". The first
            // match in zip entry order wins.
            String path = "META-INF/" + fileName;
            String apkPath = AppUtils.getContext().getApplicationInfo().sourceDir;
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(path)) continue;
                is = zipFile.getInputStream(entry);
                int length;
                byte[] buffer = new byte[1024];
                StringBuilder metaContent = new StringBuilder();
                while ((length = is.read(buffer)) != -1) {
                    metaContent.append(new String(buffer, 0, length));
                }
                is.close();

                byte[] base64Bytes = metaContent.toString().getBytes();
                // Malformed Base64 throws, which the catch below turns into a logged error and a
                // null result.
                byte[] result = Base64.decode(base64Bytes, Base64.DEFAULT);
                metaInfo = new String(result, "UTF8");
                // Stops after the first matching entry; entries after it are not read.
                break;
            }
        } catch (Exception ex) {
            LogUtils.e("MetaConfig date error: " + ex.getMessage());
        } finally {
            try {
                // Closes the zip and the stream on every path, and also the stream when an
                // exception interrupted the read.
                if (null != zipFile) {
                    zipFile.close();
                }
                if (null != is) {
                    is.close();
                }
            } catch (Exception ex) {
                LogUtils.e("MetaConfig date IOError: " + ex.getMessage());
            }
        }
        return metaInfo;
    }
}
