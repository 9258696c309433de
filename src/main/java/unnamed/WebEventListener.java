package unnamed;

import com.arcsoft.hpay100.web.HPayWebView;

/**
 * Told the events of an HPay web view as its pages load.
 */
public interface WebEventListener {
    void onWebEvent(HPayWebView webview, int eventId, Object data);
}
