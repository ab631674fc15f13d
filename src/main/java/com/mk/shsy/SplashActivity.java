/*
 * Shows the SDK splash screen on black, then starts MainActivity and finishes itself, so Back
 * cannot return to the splash.
 */
package com.mk.shsy;

import android.content.Intent;
import android.graphics.Color;

import com.brireren.sdk.ui.XMSplashActivity;

public class SplashActivity extends XMSplashActivity {

    @Override
    public void onLoadingFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }
}
