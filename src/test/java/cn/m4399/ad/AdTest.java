/*
 * Drives the ad SDK's banner, interstitial, canvas, roll and rewarded-video displays, and the
 * action areas of app, URL and mini-game targets, inside a Robolectric activity. Most tests build
 * an ad around a generated bitmap whose tracking URLs point at a server object that records the
 * paths requested of it. Each such test shows the ad, then checks three outputs: the listener
 * events collected in events, views looked up by resource name, and the tracking requests
 * received. Time moves by idling the main looper's fake clock, so countdowns and auto-close delays
 * run at once, while tracking requests are awaited by polling.
 */
package cn.m4399.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdSettings;
import cn.m4399.ad.core.size.InterstitialSize;
import cn.m4399.ad.display.BannerAd;
import cn.m4399.ad.display.CanvasAd;
import cn.m4399.ad.display.InterstitialAd;
import cn.m4399.ad.display.RollAd;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.render.RewardedVideoRenderer;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.ad.view.RollAdView;
import cn.m4399.support.AppContext;
import gamecenter.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.roid.m4399.media.M4399MediaManager.getResourceId;
import static org.roid.m4399.media.M4399MediaManager.getResourceLayout;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * A new server for each test, stopped in tearDown; its requests list holds paths without the
     * base URL, which is how the assertions compare them.
     */
    private StandInServer server;
    private Activity activity;
    /**
     * Callbacks are appended in call order; hided carries its manually flag.
     */
    private final List<String> events = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onAdImpressed() { events.add("impressed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdHided(boolean manually) { events.add("hided " + manually); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onAdError(String msg) { events.add("error " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        // The SDK's AppContext gets the test application before any ad view is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new StandInServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ImageMaterial image(AdAction action) {
        // The tests expect event 1's URL to be requested once the ad is shown, and event 2's on a
        // click.
        Map<Integer, List<String>> tracking = new HashMap<>();
        tracking.put(1, Arrays.asList(server.baseUrl() + "ad/track?event=1"));
        tracking.put(2, Arrays.asList(server.baseUrl() + "ad/track?event=2"));
        // A blank 600 × 100 bitmap serves as the ad image.
        return new ImageMaterial(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888), action,
                tracking);
    }

    private static AdArchetype mode(boolean auto, int seconds) {
        return new AdArchetype(new AdCloseMode(auto, seconds));
    }

    private void awaitRequests(int count) throws InterruptedException {
        // Tracking requests may land after the call returns, so this polls up to 100 times at 50
        // ms, about 5 s, then asserts the exact count, which also fails on extra requests.
        for (int i = 0; i < 100 && server.requests.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, server.requests.size());
    }

    private static void idle(int seconds) {
        // Advances the main looper's fake clock by the given seconds and runs every task that
        // falls due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerShowsImageAndClickReachesListenerTrackingAndAction() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // mode(false, 0) means no auto-close, so only the close button ends this banner.
        BannerAd ad = new BannerAd(new BannerAdView(activity), container, mode(false, 0),
                image(new AdAction.TargetUrl("site", "https://example.com/landing")));
        // onMaterialLoaded hands the material over before showing, although the constructor also
        // took one.
        ad.onMaterialLoaded(image(new AdAction.TargetUrl("site", "https://example.com/landing")));
        ad.show(activity, listener);
        // The second show must add no second impression: only one "impressed" event and one
        // request follow.
        ad.show(activity, listener);

        ImageView content = (ImageView) container.findViewById(
                getResourceId("m4399ad_id_view_ad_content"));
        assertNotNull(content.getDrawable());
        awaitRequests(1);
        assertEquals("ad/track?event=1", server.requests.get(0));

        content.performClick();
        assertEquals(Arrays.asList("impressed", "clicked"), events);
        awaitRequests(2);
        assertEquals("ad/track?event=2", server.requests.get(1));
        // The click runs the TargetUrl action, which starts an activity whose data is the landing
        // URL.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/landing", started.getDataString());

        container.findViewById(getResourceId("m4399ad_id_view_close_ad")).performClick();
        assertEquals("dismissed", events.get(2));
        // The container is checked only after the main looper has run a second, by which time the
        // banner's view must be gone.
        idle(1);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerClosesItselfAfterDelayAndReportsMissingContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // mode(true, 5) asks for an auto-close after 5 s: at 4 s there is no dismissed event yet,
        // and at 5 s it arrives.
        BannerAd ad = new BannerAd(new BannerAdView(activity), container, mode(true, 5),
                image(null));
        ad.onMaterialLoaded(image(null));
        ad.show(activity, listener);
        idle(4);
        assertFalse(events.contains("dismissed"));
        idle(1);
        assertTrue(events.contains("dismissed"));

        // With a null container, show tells the error through the listener instead of showing
        // anything.
        BannerAd orphan = new BannerAd(new BannerAdView(activity), null, mode(false, 0),
                image(null));
        orphan.show(activity, listener);
        assertEquals("error The banner ad has no container to show in",
                events.get(events.size() - 1));
    }

    @Test
    public void interstitialCountsDownAndClosesItself() {
        // AdSettings holds one shared title-bar setting, so each dialog test sets it before
        // showing.
        AdSettings.getInstance().setTitleBar(false);
        InterstitialAd ad = new InterstitialAd(mode(true, 3), image(null));
        ad.onMaterialLoaded(image(null));
        ad.show(activity, listener);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView countdown = (TextView) dialog.findViewById(getResourceId("m4399ad_id_tv_close_ad"));
        // The countdown text drops by one per idled second; once it reaches zero the dialog closes
        // and dismissed follows impressed.
        assertEquals("Closes in 3 s", countdown.getText().toString());
        idle(1);
        assertEquals("Closes in 2 s", countdown.getText().toString());
        idle(1);
        assertEquals("Closes in 1 s", countdown.getText().toString());
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("impressed", "dismissed"), events);
        // Closed, it has nothing left to show: only the error is told.
        ad.show(activity, listener);
        assertEquals(Arrays.asList("impressed", "dismissed", "error The ad dialog failed to show"),
                events);

        // Shown again while showing: a new dialog, counting down from the start.
        events.clear();
        // A fresh ad, since the first one has nothing left to show.
        InterstitialAd again = new InterstitialAd(mode(true, 3), image(null));
        again.onMaterialLoaded(image(null));
        again.show(activity, listener);
        idle(1);
        idle(1);
        again.show(activity, listener);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("Closes in 3 s", ((TextView) second.findViewById(
                getResourceId("m4399ad_id_tv_close_ad"))).getText().toString());
        // The replaced dialog tells no dismissed; the list holds just the two impressions.
        assertEquals(Arrays.asList("impressed", "impressed"), events);
    }

    @Test
    public void canvasAdClosesByButtonOrBackAndRefusesInvalidActivity() {
        // The canvas ad is shown with the title bar on.
        AdSettings.getInstance().setTitleBar(true);
        CanvasAd ad = new CanvasAd(mode(false, 0), image(null));
        ad.onMaterialLoaded(image(null));
        ad.show(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(getResourceId("m4399ad_id_view_close_ad")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("impressed", "dismissed"), events);

        events.clear();
        CanvasAd back = new CanvasAd(mode(false, 0), image(null));
        back.onMaterialLoaded(image(null));
        back.show(activity, listener);
        ShadowDialog.getLatestDialog().onBackPressed();
        // idle(0) runs the tasks already queued before the events are read.
        idle(0);
        assertEquals(Arrays.asList("impressed", "dismissed"), events);

        events.clear();
        // A finished activity is refused: show tells an error and no impression.
        activity.finish();
        CanvasAd refused = new CanvasAd(mode(false, 0), image(null));
        refused.onMaterialLoaded(image(null));
        refused.show(activity, listener);
        assertEquals("error The activity cannot show the ad", events.get(0));
    }

    @Test
    public void rollAdShowsHidesAndCloses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        RollAdView rollView = new RollAdView(activity);
        container.addView(rollView);
        RollAd ad = new RollAd(rollView, mode(false, 0), image(null));
        // configure takes a scale and the container; the tests expect the content width at 0.5 to
        // be half the width read at 2.5.
        ad.configure(2.5, container);
        ad.show(activity, listener);
        View content = rollView.findViewById(getResourceId("m4399ad_id_view_ad_content"));
        int unscaled = content.getLayoutParams().width;
        assertEquals(View.VISIBLE, rollView.getVisibility());

        rollView.findViewById(getResourceId("m4399ad_id_view_close_ad")).performClick();
        // The close button reports hided true and takes the roll view out of its container.
        assertEquals(Arrays.asList("impressed", "hided true"), events);
        assertNull(rollView.getParent());

        // Put back, since the close detached it.
        container.addView(rollView);
        ad.configure(0.5, container);
        ad.show(activity, listener);
        content = rollView.findViewById(getResourceId("m4399ad_id_view_ad_content"));
        assertEquals(unscaled / 2, content.getLayoutParams().width);
        // autoHide reports hided false, unlike the close button.
        ad.autoHide();
        assertEquals("hided false", events.get(events.size() - 1));
        // The second show sent no second impression.
        awaitRequests(1);
        // Waiting 300 ms more shows that no late second impression request arrives.
        Thread.sleep(300);
        assertEquals(1, server.requests.size());

        // close empties the roll view without telling dismissed.
        ad.close();
        assertFalse(events.contains("dismissed"));
        assertEquals(0, rollView.getChildCount());

        // With no container configured, the close button still hides it.
        RollAdView alone = new RollAdView(activity);
        new RollAd(alone, mode(false, 0), image(null)).show(activity, listener);
        alone.findViewById(getResourceId("m4399ad_id_view_close_ad")).performClick();
        assertEquals("hided true", events.get(events.size() - 1));
    }

    @Test
    public void rewardedVideoBindsActionAreaAndHidesCloseWhenNotClosable() {
        // With false as the first argument, the close view is expected to be gone; the bound
        // material below passes true, and its close view sends clicks to the listener.
        VideoMaterial video = new VideoMaterial(false,
                new AdAction.TargetUrl("read more", "https://example.com"),
                new HashMap<Integer, List<String>>());
        // The sizes come from the SDK's interstitial dimension and integer resources.
        InterstitialSize size = new InterstitialSize(
                org.roid.m4399.media.M4399MediaManager.getResourceDimen("m4399ad_interstitial_ad_width"),
                org.roid.m4399.media.M4399MediaManager.getResourceDimen("m4399ad_interstitial_ad_height"),
                org.roid.m4399.media.M4399MediaManager.getResourceInteger("m4399ad_interstitial_ad_spec_width"),
                org.roid.m4399.media.M4399MediaManager.getResourceInteger("m4399ad_interstitial_ad_spec_height"));
        final List<View> clicked = new ArrayList<>();
        View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) { clicked.add(v); }
        };
        // One listener serves the action button here and the close view in the bound layout, so
        // clicked counts both.
        View root = new RewardedVideoRenderer().renderVideo(l, video, size, new AdCloseMode(false, 0));

        LinearLayout area = (LinearLayout) root.findViewById(
                getResourceId("m4399ad_id_ad_action_container_shared"));
        assertEquals(View.VISIBLE, area.getVisibility());
        assertEquals("read more", ((TextView) area.findViewById(
                getResourceId("m4399ad_id_tv_target_desc"))).getText().toString());
        area.findViewById(getResourceId("m4399ad_id_btn_ad_action")).performClick();
        assertEquals(1, clicked.size());
        assertEquals(View.GONE, root.findViewById(getResourceId("m4399ad_id_view_close_ad"))
                .getVisibility());

        // bindVideo fills a freshly inflated rewarded-video layout instead of building one.
        View bound = android.view.LayoutInflater.from(activity).inflate(
                getResourceLayout("m4399ad_fragment_rewarded_video"), null);
        new RewardedVideoRenderer().bindVideo(bound, l, new VideoMaterial(true,
                new AdAction.TargetUrl("d", "https://example.com"),
                new HashMap<Integer, List<String>>()), size, new AdCloseMode(false, 0));
        bound.findViewById(getResourceId("m4399ad_id_view_close_ad")).performClick();
        assertEquals(2, clicked.size());
    }

    @Test
    public void actionAreasForAppUrlAndMiniGame() {
        ViewGroup app = new LinearLayout(activity);
        // Name and description are copied into the inflated target views, found by id.
        new AdAction.TargetApk("http://127.0.0.1:1/icon.png", "Tanks", "shoot", activity
                .getPackageName(), "https://example.com/tanks.apk").inflate(app);
        assertEquals("Tanks", text(app, "m4399ad_id_tv_target_name"));
        assertEquals("shoot", text(app, "m4399ad_id_tv_target_desc"));
        // The SDK's own package is installed, so the action button offers to play it.
        assertEquals("Play", text(app, "m4399ad_id_btn_ad_action"));

        ViewGroup absent = new LinearLayout(activity);
        AdAction.TargetApk missing = new AdAction.TargetApk("http://127.0.0.1:1/i.png", "Cars",
                "drive", "com.example.absent", "https://example.com/cars.apk");
        missing.inflate(absent);
        // com.example.absent is not installed, so the button offers a download.
        assertEquals("Download", text(absent, "m4399ad_id_btn_ad_action"));
        // perform on a package that is not installed starts an activity on the APK's URL.
        missing.perform(activity);
        assertEquals("https://example.com/cars.apk",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ViewGroup game = new LinearLayout(activity);
        // A mini game fills the same name and description views as an app.
        new AdAction.TargetMiniGame("http://127.0.0.1:1/g.png", "Snake", "eat", "https://example.com/g")
                .inflate(game);
        assertEquals("Snake", text(game, "m4399ad_id_tv_target_name"));
        assertEquals("eat", text(game, "m4399ad_id_tv_target_desc"));
    }

    /**
     * Reads the text of the TextView found by resource name under root.
     */
    private static String text(ViewGroup root, String id) {
        return ((TextView) root.findViewById(getResourceId(id))).getText().toString();
    }
}
