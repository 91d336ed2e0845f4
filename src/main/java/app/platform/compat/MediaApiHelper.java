/*
 * Provides static pass-throughs for saving a CoordinatorLayout's styleable attribute data, setting
 * an audio capture policy, and building video performance points. None of them keep state or check
 * the platform version first.
 */
package app.platform.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.media.MediaCodecInfo;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * Static helpers that wrap framework API calls.
 */
public abstract class MediaApiHelper {

    // Empty no-op.
    public static void doNothing() {}

    public static void saveStyleableAttributes(
            CoordinatorLayout parent,
            Context context,
            int[] attrs,
            AttributeSet attrSet,
            TypedArray typedArray) {
        // The default style attribute is always R.attr.coordinatorLayoutStyle and the default
        // style resource is always 0, whatever the caller.
        parent.saveAttributeDataForStyleable(
                context, attrs, attrSet, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }

    public static void setCapturePolicy(AudioAttributes.Builder builder, int policy) {
        // The policy goes straight to setAllowedCapturePolicy, which takes AudioAttributes'
        // ALLOW_CAPTURE_BY_* values.
        builder.setAllowedCapturePolicy(policy);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createDefaultPerformancePoint() {
        // This point is fixed at 1280×720 and 60 frames per second. createPerformancePoint builds
        // any other size or rate.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(
            int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }
}
