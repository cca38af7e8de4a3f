/*
 * Sets up Fresco image loading and Realm once per process, before any activity is created.
 */
package com.ixralor.vilayattu2018;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.realm.Realm;

public class VilayattuApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        Realm.init(this);
    }
}
