/*
 * Adapts a measurement proxy to the analytics bridge and acts as a component creator whose
 * createComponent passes the binding holder straight to the registrar's component lambda and
 * returns its result; getUserProperty returns null for any name and host.
 */
package app.analytics;

import binding.BindingHolder;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import components.ComponentCreator;

import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementProxy;

import runtime.Invokable;

import com.google.android.gms.common.internal.Preconditions;

public final class AnalyticsConnectorImpl implements AnalyticsBridge, Invokable, ComponentCreator {
    public static volatile AnalyticsConnectorImpl instance;

    public AnalyticsConnectorImpl(MeasurementProxy interopAppMeasurement) {
        // A null proxy is rejected here, before anything else in the constructor runs.
        Preconditions.checkNotNull(interopAppMeasurement);
        new ConcurrentHashMap();
    }

    @Override
    public final String getUserProperty(String name, String host) {
        return null;
    }

    @Override
    public final Object createComponent(BindingHolder componentRegistrar) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(componentRegistrar);
    }

    public AnalyticsConnectorImpl() {}
}
