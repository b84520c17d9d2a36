/*
 * Shows short toasts by posting each show to the main looper, so it can be called from any thread,
 * and reuses a single Toast once one exists. A new message replaces that toast's text, while a
 * repeat of the last message is shown again only when the elapsed-time check against lastShowTime
 * passes.
 */
package com.dalrero.kindergarten.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    protected static Toast currentToast;
    private static String lastMessage;
    private static long lastShowTime;
    private static long currentTime;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, int resId) {
        String message = context.getString(resId);
        showToast(context, message);
    }

    public static void showToast(final Context context,final String message) {
        if (currentToast == null) {
            // currentToast is assigned only when this runnable runs on the main thread, so a call
            // made before then still finds it null and takes this branch.
            mainHandler.post(new Runnable() {
                public void run() {
                    currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    currentToast.show();
                }
            });
            lastShowTime = System.currentTimeMillis();

        } else {
            currentTime = System.currentTimeMillis();
            if (message.equals(lastMessage) ) {
                if(currentTime - lastShowTime > Toast.LENGTH_SHORT){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentToast.show();
                        }
                    });
                }

            } else {
                lastMessage = message;
                // setText changes the existing toast in place, and the post that follows shows it
                // again with the new text.
                currentToast.setText(message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentToast.show();
                    }
                });
            }
        }

        lastShowTime = currentTime;
    }
}
