/*
 * Runs plain GET requests on new background threads and hands the trimmed UTF-8 body back on the
 * main thread. Both public methods follow the same steps: open the connection with a five-second
 * connect timeout, continue only on HTTP 200, read the whole body with read, then send a one-off
 * message to a Handler on the main looper. getPrice stores the body in the static
 * MyApplication.price, while getHtml passes it to a listener. Exceptions are only printed and
 * non-200 replies are ignored, so callers get no signal that a request failed.
 */
package com.lantetia.wheelsurf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lantetia.wheelsurf.tt.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    public static void getPrice() {
        new Thread(() -> {
            try {
                URL url = new URL("http://www.vendor.example/dazhuanpan/zhifu.html");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("GET");
                // Any other status ends the thread without a message, so MyApplication.price keeps
                // its previous value.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = urlConnection.getInputStream();
                    byte[] bytes = read(is);
                    String result = new String(bytes, StandardCharsets.UTF_8);
                    // The Handler is bound to the main looper so the shared price field is written
                    // on the UI thread. removeCallbacksAndMessages then clears this throwaway
                    // handler's queue after its single message.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            MyApplication.price = result.trim();
                            removeCallbacksAndMessages(null);
                        }
                    }.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static void getHtml(String url, OnResultListener onResultListener) {
        new Thread(() -> {
            try {
                URL url1 = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("GET");
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = urlConnection.getInputStream();
                    byte[] bytes = read(is);
                    String result = new String(bytes, StandardCharsets.UTF_8);
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String result1 = result.trim();
                            // Only a non-empty body that starts with "http" reaches the listener,
                            // which runs on the main thread. For any other reply the listener is
                            // never called.
                            if (!TextUtils.isEmpty(result1) && result1.startsWith("http")) {
                                onResultListener.onResult(result1);
                            }
                            removeCallbacksAndMessages(null);
                        }
                    }.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes it, so
     * the whole body is held in memory at once.
     */
    private static byte[] read(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        while ((len = is.read(b)) != -1) {
            baos.write(b, 0, len);
        }
        is.close();
        return baos.toByteArray();
    }

    public interface OnResultListener {
        void onResult(String result);
    }
}
