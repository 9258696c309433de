/*
 * Reads a heartbeat answer's JSON into private fields that the getters return unchanged. Missing
 * numbers read as 0 and a missing token as an empty string. The no-game message and both countdown
 * texts stay null when their keys are absent, so callers can tell absent from empty.
 */
package unnamed;

import org.json.JSONObject;

/**
 * A heartbeat answer's result: interval, token and the anti-addiction tips.
 */
public class HeartbeatResponse {
    private int interval;
    private String token;
    private PendingTip noGameTip;
    private String noGameMessage;
    private int noGameCode;
    private String countdownTip;
    private String countdownText;
    private int countdownSeconds;
    private PendingTip pendingTip;

    public void parse(JSONObject json) {
        // Example: {"interval":30,"countdown_tip":"x"} gives interval 30, countdownTip "x",
        // countdownText null and countdownSeconds 0.
        interval = json.optInt("interval");
        token = json.optString("token");
        noGameTip = PendingTip.parse(json.optJSONObject("no_game_tip"));
        noGameMessage = json.has("no_game_message") ? json.optString("no_game_message") : null;
        noGameCode = json.optInt("no_game_code");
        countdownTip = json.has("countdown_tip") ? json.optString("countdown_tip") : null;
        countdownText = json.has("countdown_text") ? json.optString("countdown_text") : null;
        countdownSeconds = json.optInt("countdown_seconds");
        // Each call overwrites every field, so parsing a second answer keeps nothing from the
        // first.
        pendingTip = PendingTip.parse(json.optJSONObject("pending_tip"));
    }

    public int getInterval() {
        return interval;
    }

    public String getToken() {
        return token;
    }

    public PendingTip getNoGameTip() {
        return noGameTip;
    }

    public String getNoGameMessage() {
        return noGameMessage;
    }

    public int getNoGameCode() {
        return noGameCode;
    }

    public String getCountdownTip() {
        return countdownTip;
    }

    public String getCountdownText() {
        return countdownText;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public PendingTip getPendingTip() {
        return pendingTip;
    }

    @Override
    public String toString() {
        // Leaves out noGameCode, countdownTip and countdownSeconds.
        return "HeartbeatResponse{interval=" + interval + ", token=" + token + ", noGameTip="
                + noGameTip + ", noGameMessage=" + noGameMessage + ", countdown=" + countdownText
                + ", pendingTip=" + pendingTip + "}";
    }
}
