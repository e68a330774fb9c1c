/*
 * Builds the JSON body of one pay report from a fixed action and an outcome. The result goes to
 * PayResultReporter.report.
 */
package app.pay.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.google.PayStatus;

/**
 * Builds one pay report: the report action, the outcome, a message and the game's order serial.
 */
public class ReportBuilder {

    public final int action;

    public ReportBuilder(int action) {
        this.action = action;
    }

    public static ReportBuilder create(int action) {
        return new ReportBuilder(action);
    }

    /**
     * The status is written as its enum constant name. A null msg or serial leaves its key out of
     * the JSON.
     */
    public JSONObject build(PayStatus status, String msg, String cooperatorOrderSerial) {
        try {
            return new JSONObject()
                    .put("action", action)
                    .put("status", status.name())
                    .put("msg", msg)
                    .put("cooperatorOrderSerial", cooperatorOrderSerial);
        } catch (JSONException e) {
            // All four keys are constants, so a JSONException cannot be caused by the input. It is
            // rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
