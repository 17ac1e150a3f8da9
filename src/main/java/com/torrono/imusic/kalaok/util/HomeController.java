/*
 * Plays sound resources through one shared SoundPool and scales bitmap resources to the current
 * screen against a 480 x 800 reference. playSound loads a resource on its first request and plays
 * it from the load-complete callback; later requests for the same resource play the stored sample
 * at once. loadScreenBitmap decodes a resource, reads the display metrics, and returns the bitmap
 * unchanged on a 480 x 800 or 800 x 480 screen and a scaled copy otherwise.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.WindowManager;

/**
 * 音效播放，屏幕分辨率调整
 */
public class HomeController {
    /**
     * Allows one stream at a time, so starting a new sound can cut off one that is still playing.
     */
    SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps a resource id to its SoundPool sample id; 0 is the lookup default and means the
     * resource has not been loaded.
     */
    private final SparseIntArray soundIds = new SparseIntArray();

    public void playSound(Context context, int id) {
        // Loading is asynchronous, and playback happens only in the completion callback. A resource
        // is loaded once; later calls play the already loaded sample.
        int sampleId = soundIds.get(id, 0);
        if (sampleId != 0) {
            soundPool.play(sampleId, 1f, 1f, 0, 0, 1.0f);
            return;
        }
        soundIds.put(id, soundPool.load(context, id, 2));
        // Each first load installs a new listener that replaces the previous one; it plays
        // whichever sample finishes loading.
        soundPool.setOnLoadCompleteListener(new OnSoundPoolLoadCompleteListener());
    }

    protected class OnSoundPoolLoadCompleteListener implements
            SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            soundPool.play(sampleId, 1f, 1f, 0, 0, 1.0f);
        }
    }

    public Bitmap loadScreenBitmap(Context ctx, int id) { // 屏幕适配
        Bitmap b = null;
        b = BitmapFactory.decodeResource(ctx.getResources(), id);
        // Returns null when the resource cannot be decoded, before any display lookup takes place.
        if (b == null)
            return null;

        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        System.out.println("display metrics " + dm.widthPixels + " * "
                + dm.heightPixels + " density:" + dm.density + " densityDPI:"
                + dm.densityDpi);
        System.out.println("bitmap metrics " + b.getWidth() + " * "
                + b.getHeight() + " density:" + b.getDensity());

        // 非 480x800（横竖屏）时按比例缩放
        if ((dm.heightPixels != HomeConstant.DISP_BASE_HEIGHT || dm.widthPixels != HomeConstant.DISP_BASE_WIDTH)
                && (dm.widthPixels != HomeConstant.DISP_BASE_HEIGHT || dm.heightPixels != HomeConstant.DISP_BASE_WIDTH)) {
            // In landscape the reference sides are swapped, so the width is measured against 800
            // and the height against 480.
            boolean landscape = dm.widthPixels > dm.heightPixels;
            // Each scale is screen pixels x 1.5 / (reference side x density). E.g. a 720 x 1280
            // portrait screen at density 2 gives width 1080/960 = 1.125 and height 1920/1600 =
            // 1.2.
            float scaleWidth = (float) (dm.widthPixels * HomeConstant.DISP_BASE_DENSITY)
                    / ((float) (landscape ? HomeConstant.DISP_BASE_HEIGHT : HomeConstant.DISP_BASE_WIDTH) * dm.density);
            float scaleHeight = (float) (dm.heightPixels * HomeConstant.DISP_BASE_DENSITY)
                    / ((float) (landscape ? HomeConstant.DISP_BASE_WIDTH : HomeConstant.DISP_BASE_HEIGHT) * dm.density);
            // Width and height scale separately, so the aspect ratio can change, and the int cast
            // rounds down; e.g. 100 px x 1.125 becomes 112.
            return Bitmap.createScaledBitmap(b,
                    (int) ((float) b.getWidth() * scaleWidth),
                    (int) ((float) b.getHeight() * scaleHeight), true);
        }
        return b;
    }
}
