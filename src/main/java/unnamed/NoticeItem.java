/*
 * Notice entry read from a JSON object; optString returns a default for a missing title, content
 * or url instead of throwing.
 */
package unnamed;

import org.json.JSONObject;

public class NoticeItem {
    public String title;
    public String content;
    public String url;

    public NoticeItem(JSONObject item) {
        this.title = item.optString("title");
        this.content = item.optString("content");
        this.url = item.optString("url");
    }

    public String getContent() {
        return this.content;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }
}
