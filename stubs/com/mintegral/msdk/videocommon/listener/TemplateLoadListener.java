/*
 * Stand-in for the Mintegral ad SDK's template listener (an ad service that cannot be had here):
 * told what a template web view loaded.
 */
package com.mintegral.msdk.videocommon.listener;

import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

public interface TemplateLoadListener {
    void onLoaded(WindVaneWebView webView, String loadedUrl, String unitId);
}
