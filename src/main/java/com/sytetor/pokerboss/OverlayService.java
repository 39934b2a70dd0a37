/*
 * Owns the floating OverlayView for the service's whole lifetime. onCreate adds the view to the
 * window manager as an overlay, and onDestroy removes it and lets it clean up. onSwitchPressed
 * brings the main activity forward, and onExitPressed stops the service, which leads to onDestroy.
 */
package com.sytetor.pokerboss;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.sytetor.pokerboss.ui.OverlayView;

/**
 * Shows the OverlayView over other apps while the user plays. PokerBossMainActivity starts it
 * before launching the game and stops it when it comes back to the front.
 */
public class OverlayService extends Service {
    private OverlayView mOverlayView;

    /**
     * The service is started, not bound, so binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mOverlayView = new OverlayView(this);

        // TYPE_PHONE is not allowed for overlays on Android O and later.
        final int layoutParamsType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so the app underneath keeps input focus. Not touch-modal, so touches
        // outside the view pass through to the app behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(mOverlayView, params);
        // The size follows the overlay's own full-screen rule.
        mOverlayView.displayFullscreen();
    }

    @Override
    public void onDestroy() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pairs with addView in onCreate; the view is detached from the window before its own
        // onDestroy runs.
        wm.removeView(mOverlayView);
        mOverlayView.onDestroy();

        super.onDestroy();
    }

    /**
     * Brings the app back to the front. The app shows an ad when the extra is present at all, so
     * it is only added when showAd is true.
     */
    public void onSwitchPressed(boolean showAd) {
        Intent intent = new Intent(this, PokerBossMainActivity.class);
        // NEW_TASK is required to start an activity from a service context. REORDER_TO_FRONT
        // brings an existing instance of the activity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (showAd) {
            intent.putExtra(PokerBossMainActivity.SHOW_AD_ON_SWITCH_EXTRA, true);
        }
        startActivity(intent);
    }

    public void onExitPressed() {
        stopSelf();
    }
}
