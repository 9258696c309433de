/*
 * Robolectric tests for two bundled pay web activities and the reward template preload. The pay
 * tests drive each activity's WebViewClient and WebChromeClient directly and check views reached
 * through the activity's static accessors. The preload test seeds ResourceDownloadManager's
 * downloaded map so one template URL has a local copy and the other does not. It then checks which
 * URL each preload loads and what the listener is told once the main looper has run.
 */
package com.mintegral.msdk.reward.resource;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.hpay100.web.HPayWebActivity;
import com.arcsoft.hpay100.web.HPayWebFullActivity;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.videocommon.download.ResourceDownloadManager;
import com.mintegral.msdk.videocommon.listener.TemplateLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bundled pay web page's listeners and the reward template preload.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

    @Test
    public void closeButtonClickClosesThePayPage() {
        HPayWebActivity page = Robolectric.buildActivity(HPayWebActivity.class).setup().get();
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webEventsReachLoadingViewTitleAndProgressBar() {
        HPayWebFullActivity page = Robolectric.buildActivity(HPayWebFullActivity.class).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        // The clients are called as the WebView would call them, so no real loading is needed.
        web.getWebViewClient().onPageStarted(page.webView, "https://pay.example/", null);
        assertEquals(View.VISIBLE, HPayWebFullActivity.a(page).getVisibility());
        web.getWebChromeClient().onReceivedTitle(page.webView, "Checkout");
        assertEquals("Checkout", HPayWebFullActivity.b(page).getText().toString());
        web.getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(40, HPayWebFullActivity.c(page).getProgress());
        // Progress 100 makes the bar INVISIBLE, and a later value below 100 shows it again.
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.INVISIBLE, HPayWebFullActivity.c(page).getVisibility());
        web.getWebChromeClient().onProgressChanged(page.webView, 10);
        assertEquals(View.VISIBLE, HPayWebFullActivity.c(page).getVisibility());
        // Page finish sets the view from accessor a to GONE, after page start had made it VISIBLE.
        web.getWebViewClient().onPageFinished(page.webView, "https://pay.example/");
        assertEquals(View.GONE, HPayWebFullActivity.a(page).getVisibility());
    }

    @Test
    public void templatePreloadLoadsLocalCopyElseUrlAndTellsListener() {
        final List<String> loaded = new ArrayList<>();
        TemplateLoadListener listener = new TemplateLoadListener() {
            public void onLoaded(WindVaneWebView webView, String url, String unitId) {
                loaded.add(unitId + " " + url + " " + shadowOf(webView).getLastLoadedUrl());
            }
        };
        WindVaneWebView webView = new WindVaneWebView(RuntimeEnvironment.getApplication());
        RewardCampaignsResourceManager manager = new RewardCampaignsResourceManager();
        // Only t1 is registered as downloaded, with a local path; t2 has no entry.
        ResourceDownloadManager.getInstance().downloaded.put("https://cdn.example/t1.html", "/data/t1.html");
        manager.preloadTemplate(true, webView, new CampaignEx("https://cdn.example/t1.html"),
                Collections.emptyList(), "unit1", listener, "reward");
        manager.preloadTemplate(true, webView, new CampaignEx("https://cdn.example/t2.html"),
                Collections.emptyList(), "unit2", listener, "reward");
        // The listener runs only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unit1 file:///data/t1.html file:///data/t1.html", loaded.get(0));
        assertEquals("unit2 https://cdn.example/t2.html https://cdn.example/t2.html", loaded.get(1));
    }
}
