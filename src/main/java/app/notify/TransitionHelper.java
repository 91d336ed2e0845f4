/*
 * Static wrappers over Activity.overrideActivityTransition and two ad-services request builders.
 * An activity's close transition can be set to a fade using the app's fade_in and fade_out
 * animations. MainActivity can have its open or close animation switched off. Several methods are
 * further names that only forward to these.
 */
package app.notify;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.app.Activity;

import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;

public abstract class TransitionHelper {
    public static void createDeletionRequestBuilder() {
        // The builder is created and then discarded; nothing is returned or kept.
        new DeletionRequest.Builder();
    }

    public static GetTopicsRequest.Builder createTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static void fadeCloseTransition(Activity activity) {
        // Applies when this activity closes: fade_in is the entering animation and fade_out the
        // exiting one.
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, R.anim.fade_in, R.anim.fade_out);
    }

    /** The editors' name for fadeCloseTransition. */
    public static void applyFadeTransition(Activity activity) {
        fadeCloseTransition(activity);
    }

    /** The settings and password screens' name for fadeCloseTransition. */
    public static void overrideCloseTransition(Activity activity) {
        fadeCloseTransition(activity);
    }

    public static void disableOpenTransition(MainActivity mainActivity) {
        // Resource ids 0 and 0 mean no animation at all for MainActivity's open transition.
        mainActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0);
    }

    public static void disableCloseTransition(MainActivity mainActivity) {
        mainActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0);
    }

    /** MainActivity's names for disableOpenTransition and disableCloseTransition. */
    public static void overrideOpen(MainActivity mainActivity) {
        disableOpenTransition(mainActivity);
    }

    public static void overrideClose(MainActivity mainActivity) {
        disableCloseTransition(mainActivity);
    }

    /**
     * Empty body; a call has no effect.
     */
    public static void doNothingElse() {
    }

    public static void doNothing() {
    }
}
