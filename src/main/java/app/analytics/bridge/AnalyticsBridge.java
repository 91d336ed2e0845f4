/*
 * Adapts AnalyticsInterface onto an m1_2 delegate from the Play services measurement package.
 * Calls that return nothing build a small object holding the delegate and the call's arguments,
 * then pass it to delegate.f. The four String getters differ in one way only: each builds a t1_2
 * with a fresh y0_2 holder and its own int code, calls f, then reads the value back through
 * holder.N and y0_2.O. The list, map, count and long queries call d, e, a and b directly. The
 * delegate is the only state, and no call depends on another having run first.
 */
package app.analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.q1_2;
import com.google.android.gms.internal.measurement.s1_2;
import com.google.android.gms.internal.measurement.t1_2;
import com.google.android.gms.internal.measurement.w1_2;
import com.google.android.gms.internal.measurement.y0_2;

import java.util.List;
import java.util.Map;

import app.analytics.AnalyticsInterface;

public final class AnalyticsBridge implements AnalyticsInterface {
    /**
     * Set once by the constructor. Every method reads it and none replaces it, so a single bridge
     * always talks to the same delegate.
     */
    public final m1_2 delegate;

    public AnalyticsBridge(m1_2 impl) {
        this.delegate = impl;
    }

    @Override
    public final void logInternalEvent(Bundle bundle, String first, String second) {
        m1_2 measurementApi = this.delegate;
        // Calling getClass() dereferences the delegate, so a null delegate throws
        // NullPointerException here, before any task object is built. The same pattern repeats in
        // each method that calls f.
        measurementApi.getClass();
        // Both strings, the bundle and the trailing 1 go into a q1_2. The method gives back no
        // result from f.
        measurementApi.f(new q1_2(measurementApi, first, second, bundle, 1));
    }

    @Override
    public final void trackEvent(Bundle bundle) {
        m1_2 measurementApi = this.delegate;
        measurementApi.getClass();
        measurementApi.f(new n1_2(measurementApi, bundle, 0));
    }

    @Override
    public final List queryList(String first, String second) {
        // The list comes straight from the delegate's d with the same two arguments. Nothing is
        // filtered or cast here.
        return this.delegate.d(first, second);
    }

    @Override
    public final Map queryMap(String first, String second, boolean z) {
        return this.delegate.e(first, second, z);
    }

    @Override
    public final void setConditionalProperty(Bundle bundle, String first, String second) {
        m1_2 measurementApi = this.delegate;
        measurementApi.getClass();
        measurementApi.f(new w1_2(measurementApi, first, second, bundle));
    }

    @Override
    public final int queryCount(String name) {
        return this.delegate.a(name);
    }

    @Override
    public final void endExposure(String name) {
        m1_2 measurementApi = this.delegate;
        measurementApi.getClass();
        // This uses the same s1_2 class as beginExposure. Only the trailing 1 versus 0 separates
        // the two, so keep each value paired with its method.
        measurementApi.f(new s1_2(measurementApi, name, 1));
    }

    @Override
    public final void beginExposure(String name) {
        m1_2 measurementApi = this.delegate;
        measurementApi.getClass();
        measurementApi.f(new s1_2(measurementApi, name, 0));
    }

    @Override
    public final long queryLong() {
        return this.delegate.b();
    }

    @Override
    public final String getCachedInstanceId() {
        m1_2 api = this.delegate;
        api.getClass();
        // Each call gets its own holder. t1_2 receives it together with the delegate and the code
        // 0.
        y0_2 holder = new y0_2();
        api.f(new t1_2(api, holder, 0));
        // This getter passes 50 to N, while the other three getters pass 500. O checks the
        // returned value against String.class, and the result is then cast to String.
        Object result = y0_2.O(holder.N(50L), String.class);
        return (String) result;
    }

    @Override
    public final String getMeasurementValue() {
        m1_2 api = this.delegate;
        api.getClass();
        y0_2 holder = new y0_2();
        // This follows the same steps as getCachedInstanceId, but with code 4 and 500. The int
        // given to t1_2 (0, 4, 2 or 1) is all that tells the four getters apart.
        api.f(new t1_2(api, holder, 4));
        Object result = y0_2.O(holder.N(500L), String.class);
        return (String) result;
    }

    @Override
    public final String getCurrentAppId() {
        m1_2 api = this.delegate;
        api.getClass();
        y0_2 holder = new y0_2();
        api.f(new t1_2(api, holder, 2));
        Object result = y0_2.O(holder.N(500L), String.class);
        return (String) result;
    }

    @Override
    public final String getCurrentScreenName() {
        m1_2 api = this.delegate;
        api.getClass();
        y0_2 holder = new y0_2();
        api.f(new t1_2(api, holder, 1));
        Object result = y0_2.O(holder.N(500L), String.class);
        return (String) result;
    }
}
