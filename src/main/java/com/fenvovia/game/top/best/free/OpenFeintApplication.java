/*
 * Application subclass whose onCreate only runs the framework's default startup.
 */
package com.fenvovia.game.top.best.free;

import android.app.Application;

public class OpenFeintApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate(); 
    }
}
