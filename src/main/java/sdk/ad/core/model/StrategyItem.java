package sdk.ad.core.model;

/**
 * The interstitial strategy: status "1" = on, the new-user protection, the interval after a close
 * and the hour and day caps, all as the server sends them (strings of seconds or counts).
 */
public class StrategyItem {
    private String status;
    private String newUserProtectTimeSeconds;
    private String triggerIntervalSeconds;
    private String triggerMaxCountByDay;
    private String triggerMaxCountByHour;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNewUserProtectTimeSeconds() {
        return newUserProtectTimeSeconds;
    }

    public void setNewUserProtectTimeSeconds(String newUserProtectTimeSeconds) {
        this.newUserProtectTimeSeconds = newUserProtectTimeSeconds;
    }

    public String getTriggerIntervalSeconds() {
        return triggerIntervalSeconds;
    }

    public void setTriggerIntervalSeconds(String triggerIntervalSeconds) {
        this.triggerIntervalSeconds = triggerIntervalSeconds;
    }

    public String getTriggerMaxCountByDay() {
        return triggerMaxCountByDay;
    }

    public void setTriggerMaxCountByDay(String triggerMaxCountByDay) {
        this.triggerMaxCountByDay = triggerMaxCountByDay;
    }

    public String getTriggerMaxCountByHour() {
        return triggerMaxCountByHour;
    }

    public void setTriggerMaxCountByHour(String triggerMaxCountByHour) {
        this.triggerMaxCountByHour = triggerMaxCountByHour;
    }
}
