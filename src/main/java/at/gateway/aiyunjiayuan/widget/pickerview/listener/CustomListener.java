/*
 * Single-method callback that receives a View for the caller to set up.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
 }
