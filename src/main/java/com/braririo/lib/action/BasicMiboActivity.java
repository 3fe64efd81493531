/*
 * Creates a PanelWatcher in onCreate and forwards its pull-down and pull-up callbacks to the two
 * abstract hooks that subclasses implement. The watcher runs only between onResume and onPause.
 */
package com.braririo.lib.action;

import android.app.Activity;
import android.os.Bundle;

import com.braririo.lib.action.util.PanelWatcher;

/**
 * Basic activity for Activity without RobotAPI: reports the panel bar being pulled down or up
 * while the activity is in front.
 */
public abstract class BasicMiboActivity extends Activity {
    protected PanelWatcher mPanelWatcher;

    protected abstract void onPanelPullDown();

    protected abstract void onPanelPullUp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any onResume, which needs the watcher to exist.
        mPanelWatcher = new PanelWatcher(this);
        mPanelWatcher.setOnPanelListener(new PanelWatcher.OnPanelListener() {
            @Override
            public void onPullDown() {
                onPanelPullDown();
            }

            @Override
            public void onPullUp() {
                onPanelPullUp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume; onPause stops it before the base call, so the watcher is off
        // whenever the activity leaves the front.
        mPanelWatcher.start();
    }

    @Override
    protected void onPause() {
        mPanelWatcher.stop();
        super.onPause();
    }
}
