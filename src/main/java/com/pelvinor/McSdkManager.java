package com.pelvinor;

import android.app.AlertDialog;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's shared instance: channel name, asset and config reading, and the two policies.
 */
public class McSdkManager {
    private static final McSdkManager instance = new McSdkManager();

    /**
     * The app's channel name, set by the host app; the dialogs take the default disagree label
     * from its prefix.
     */
    public String umChannel = "";

    public static McSdkManager getInstance() {
        return instance;
    }

    /**
     * 读取assets文本文件, UTF-8; 读取失败时返回""
     */
    public String getAssetFile(Context context, String fileName) {
        try (InputStream is = context.getResources().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text between the first startTag after key and the next endTag, e.g. the value of
     * <key>Check_Agree</key><string>1</string>; "" when the key or a tag is missing.
     */
    public String getStr(String text, String key, String startTag, String endTag) {
        int k = text.indexOf(key);
        if (k < 0) {
            return "";
        }
        int start = text.indexOf(startTag, k + key.length());
        if (start < 0) {
            return "";
        }
        start += startTag.length();
        int end = text.indexOf(endTag, start);
        return end < 0 ? "" : text.substring(start, end);
    }

    /**
     * 隐私政策
     */
    public void ysxy(Context context) {
        showPolicy(context, "隐私政策", "ysxy.txt");
    }

    /**
     * 用户服务协议
     */
    public void yhxy(Context context) {
        showPolicy(context, "用户服务协议", "yhxy.txt");
    }

    private void showPolicy(Context context, String title, String fileName) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(getAssetFile(context, fileName))
                .setPositiveButton("确定", null)
                .show();
    }
}
