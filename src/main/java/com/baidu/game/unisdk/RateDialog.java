/*
 * Runs as a dialog-themed activity. It reads rateLimit (default 4) and an optional icon URL from
 * its intent, fetches the icon on a worker thread, and waits for a button. Submit stores the
 * current time through RateTimeStore. It then opens this package's store page or shows a thanks
 * toast, and finishes either way; "later" just finishes.
 */
package com.baidu.game.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ToastUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sdk.ad.core.util.RateTimeStore;

/**
 * The rating dialog that UniSDK.rate opens (extras "iconUrl" and "rateLimit"). A submit records
 * the rating time (System.currentTimeMillis, as UniSDK.rate measures it) and, at or above
 * rateLimit stars, opens the game's store page.
 */
public class RateDialog extends Activity {
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private RatingBar stars;
    private int rateLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with the dialog
        // look.
        setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bd_rate_dialog"));
        rateLimit = getIntent().getIntExtra("rateLimit", 4);
        stars = findViewById(ResourceUtil.getViewId(this, "bd_rate_stars"));
        findViewById(ResourceUtil.getViewId(this, "bd_rate_submit")).setOnClickListener(v -> submit());
        findViewById(ResourceUtil.getViewId(this, "bd_rate_later")).setOnClickListener(v -> finish());
        String iconUrl = getIntent().getStringExtra("iconUrl");
        if (!TextUtils.isEmpty(iconUrl)) {
            final ImageView icon = findViewById(ResourceUtil.getViewId(this, "bd_rate_icon"));
            // The download runs off the main thread, where Android forbids network I/O, and the
            // bitmap is set back on the UI thread. A failed or undecodable download leaves the
            // icon as the layout has it.
            ThreadUtil.runInBackground(() -> {
                try (InputStream in = new URL(iconUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        runOnUiThread(() -> icon.setImageBitmap(bitmap));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void submit() {
        RateTimeStore.setLastRateTime(this, System.currentTimeMillis());
        // With the default limit of 4, a rating of 4 or 5 stars opens the store, and 3.5 stars
        // shows the thanks toast.
        if (stars.getRating() >= rateLimit) {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + getPackageName()));
            store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(store);
        } else {
            ToastUtil.show(this, ResourceUtil.getString(this, "bd_rate_thanks"));
        }
        finish();
    }
}
