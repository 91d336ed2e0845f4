/*
 * Kotlin no-argument function object that opens the item editor for one item. Calling invoke
 * starts ItemEditActivity for a result, with the item and parent ids as "id" and "parentid"
 * extras, under request code 200 and with a fade-in/fade-out transition. It returns Unit to
 * satisfy Function0.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import androidx.core.app.ActivityOptionsCompat;

import jp.gr.java_conf.s_jachi.pmanager.R;

import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartItemEditAction extends Lambda<Unit> implements Function0<Unit> {

    public final Activity activity;
    public final int itemId;
    public final int parentId;

    public StartItemEditAction(final FragmentActivity activity, final int itemId, final int parentId) {
        // The 0 passed to Lambda is the function's arity, matching Function0.
        super(0);
        this.activity = activity;
        this.itemId = itemId;
        this.parentId = parentId;
    }

    @Override
    public Unit invoke() {
        final Intent intent = new Intent(this.activity, ItemEditActivity.class);
        intent.putExtra("id", this.itemId);
        intent.putExtra("parentid", this.parentId);
        this.activity.startActivityForResult(intent, 200,
                ActivityOptionsCompat.makeCustomAnimation(this.activity, R.anim.fade_in, R.anim.fade_out).toBundle());
        return Unit.INSTANCE;
    }

}
