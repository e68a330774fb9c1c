/*
 * Outcome labels that ReportBuilder attaches to payment result reports.
 */
package app.pay.google;

public enum PayStatus {
    success,
    fail,
    submit,
    cancel,
    notSupport;
}
