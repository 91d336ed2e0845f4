/*
 * Timer task that ends the wait on the billing check: it stops its timer and marks the check
 * finished, whatever the queries have done.
 */
package app.billing;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class BillingTimeoutTask extends TimerTask {
    public final BillingManager manager;

    public BillingTimeoutTask(BillingManager billingManager) {
        this.manager = billingManager;
    }

    @Override
    public final void run() {
        Log.d("measure", "billing timer time out");
        BillingManager manager = this.manager;
        Timer timer = manager.timer;
        if (timer != null) {
            timer.cancel();
        }
        manager.timer = null;
        // Also runs when a query has already finished.
        manager.checkFinished.set(true);
        manager.completionEvent.fire();
    }
}
