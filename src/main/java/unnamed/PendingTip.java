package unnamed;

import org.json.JSONObject;

/**
 * A tip the heartbeat answer asks to show: a title and its text.
 */
public class PendingTip {
    public final String title;
    public final String content;

    public PendingTip(String title, String content) {
        this.title = title;
        this.content = content;
    }

    static PendingTip parse(JSONObject json) {
        return json == null ? null : new PendingTip(json.optString("title"), json.optString("content"));
    }

    public boolean isValid() {
        return !content.isEmpty();
    }

    @Override
    public String toString() {
        return title + ": " + content;
    }
}
