/*
 * Holds the splash, asks for permission to write external storage, then opens MainActivity and
 * closes itself.
 */
package com.dalrero.kindergarten.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash is held for 3 s (3000 ms) before the permission request is made; the main
        // thread keeps running meanwhile.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .delaySubscription(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                Intent intent;
                // Both outcomes build the same intent, so the answer does not change where the app
                // goes.
                if (granted) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash, so back from MainActivity does not return to it.
                finish();
            }
        });
    }
}
