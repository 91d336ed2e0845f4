package app.billing;

/**
 * Marks the settings screen that launched a purchase flow, so BillingManager can update its
 * entries once the purchase is acknowledged.
 */
public interface BillingListener {
}
