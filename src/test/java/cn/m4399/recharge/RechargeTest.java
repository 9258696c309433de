/*
 * Robolectric tests for the recharge coupon-selection screen, the pay-success screen and the
 * gift-coupon API, run against the TestSdk server. The coupon store lives in the RechargeManager
 * singleton, so a list or pick saved by one screen is seen by the next. setUp empties that store
 * before each test, and the tests rely on it within a test, as when a held list is shown again
 * without a request. Screens are opened in CommonActivity with a single string argument. The
 * await, toast and visible helpers build conditions that TestSdk.await polls until they hold.
 */
package cn.m4399.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.User;
import cn.m4399.operate.control.foreign.ForeignFragment;
import cn.m4399.operate.ui.activity.CommonActivity;
import cn.m4399.recharge.coupon.CouponSelectFragment;
import cn.m4399.recharge.result.PaySuccessFragment;
import cn.m4399.recharge.ui.fragment.other.HelpFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.CouponInfo;
import unnamed.CouponItem;
import unnamed.GiftCouponApi;
import unnamed.OperateSession;
import unnamed.RechargeManager;
import unnamed.ResourceLookup;
import unnamed.TestSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Before
    public void setUp() {
        // Coupons are switched on for every test. The store's list is emptied and its selected
        // order reset to an empty string so nothing held from another test leaks in.
        TestSdk.init().setCoupon(true);
        RechargeManager.getInstance().getCouponStore().setCoupons(null, new ArrayList<CouponItem>());
        RechargeManager.getInstance().getCouponStore().setSelectedOrder("");
    }

    /**
     * Puts one string under the given key in the arguments bundle and runs the activity through
     * setup() so the fragment's views exist.
     */
    private static CommonActivity open(Class<? extends android.support.v4.app.Fragment> fragment,
                                       String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        return Robolectric.buildActivity(CommonActivity.class, CommonActivity.intent(
                OperateSession.getInstance().getContext(), fragment, args)).setup().get();
    }

    /**
     * The order money goes in as text and the fragment parses it; "lots" shows how an unparsable
     * value is reported.
     */
    private static CommonActivity selection(String money) {
        return open(CouponSelectFragment.class, "coupon_select_order_money", money);
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(ResourceLookup.viewId(id));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        TestSdk.await(condition);
    }

    /**
     * ShadowToast gives null when no toast has been shown, and text.equals(null) is false, so the
     * condition holds only after that exact text appears.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void selectionListsServerCouponsAndStoresThePick() throws Exception {
        final CommonActivity activity = selection("60");
        final ListView list = (ListView) find(activity, "m4399_ope_id_coupon_list");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The test server returns two coupons for money 60; the fetch is asynchronous,
                // hence the poll.
                return list.getAdapter().getCount() == 2;
            }
        });
        // The coupon/list request carries money=60 taken straight from the screen's argument.
        assertTrue(TestSdk.requests("coupon/list").get(0).contains("money=60"));
        assertEquals(View.VISIBLE, find(activity, "coupon_no_use_la").getVisibility());
        assertEquals(View.VISIBLE, find(activity, "m4399_ope_id_coupon_help").getVisibility());

        find(activity, "m4399_ope_id_coupon_help").performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        // Help opens a new CommonActivity whose arguments bundle holds help.html under URL_KEY,
        // the key ForeignFragment reads.
        assertEquals(TestSdk.SERVER.baseUrl() + "help.html", help.getBundleExtra(
                CommonActivity.KEY_ARGUMENTS).getString(ForeignFragment.URL_KEY));

        // Clicking position 1 stores that coupon's order string, sets result code 1002 and
        // finishes the screen.
        list.performItemClick(null, 1, 1);
        assertEquals("1001-c50", RechargeManager.getInstance().getCouponStore().getSelectedOrder());
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The held list shows again without a request; "no coupon" stores -2.
        TestSdk.SERVER.requests.clear();
        CommonActivity again = selection("60");
        // Idling lets the held list reach the adapter, since it is shown without waiting on the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) find(again, "m4399_ope_id_coupon_list")).getAdapter().getCount());
        assertTrue(TestSdk.requests("coupon/list").isEmpty());
        find(again, "coupon_no_use_la").performClick();
        // The "no coupon" row stores "-2" and returns the same result code as a real pick.
        assertEquals("-2", RechargeManager.getInstance().getCouponStore().getSelectedOrder());
        assertEquals(1002, shadowOf(again).getResultCode());
    }

    @Test
    public void selectionForAnotherOrderMoneyLoadsThatMoneysCoupons() throws Exception {
        final ListView sixty = (ListView) find(selection("60"), "m4399_ope_id_coupon_list");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sixty.getAdapter().getCount() == 2;
            }
        });
        final ListView twenty = (ListView) find(selection("20"), "m4399_ope_id_coupon_list");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return twenty.getAdapter().getCount() == 1;
            }
        });
        assertTrue(TestSdk.requests("coupon/list").get(1).contains("money=20"));
    }

    @Test
    public void selectionRefreshEmptyAndErrorStates() throws Exception {
        CommonActivity activity = selection("60");
        // The no-use row appearing marks the first load as done, and that load shows no toast.
        await(visible(activity, "coupon_no_use_la"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        find(activity, "m4399_ope_id_coupon_refresh").performClick();
        // Refresh fetches again and confirms with a toast, unlike the first load.
        await(toast("Coupons updated"));

        CommonActivity empty = selection("5");
        // Money 5 yields no coupons, so the empty view shows and help is hidden.
        await(visible(empty, "m4399_ope_id_coupon_empty"));
        assertEquals(View.GONE, find(empty, "m4399_ope_id_coupon_help").getVisibility());

        selection("lots");
        // An unparsable amount produces a toast quoting the raw argument.
        await(toast("Bad order money: lots"));
    }

    private static Callable<Boolean> visible(final Activity activity, final String id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return find(activity, id).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void selectionExpiresWithoutSignedInUser() {
        // A user built from empty strings and 0 makes the screen finish right away with its expiry
        // toast, so no waiting is needed.
        OperateSession.getInstance().setUserInfo(new User("", "", 0));
        CommonActivity activity = selection("60");
        assertTrue(activity.isFinishing());
        assertEquals("页面已过期", ShadowToast.getTextOfLatestToast());
    }

    private static CommonActivity paid(String order) {
        // The paid order's mark goes in under PaySuccessFragment.markKey.
        return open(PaySuccessFragment.class, PaySuccessFragment.markKey, order);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    @Test
    public void paySuccessShowsCouponAndClaimsIt() throws Exception {
        final CommonActivity activity = paid("A100");
        // The coupon frame shows only after the server's coupon for order A100 arrives; the quota,
        // condition and validity texts come from that response.
        await(visible(activity, "m4399_ope_id_fl_coupon"));
        assertEquals("Order A100 is paid", text(activity, "m4399_ope_id_tv_tip"));
        assertEquals("10", text(activity, "m4399_ope_id_tv_quota"));
        assertEquals("Condition: orders from 10", text(activity, "m4399_ope_id_tv_condition"));
        assertEquals("Valid: 7 days", text(activity, "m4399_ope_id_tv_period"));

        TestSdk.SERVER.requests.clear();
        // A second page for the same order is opened so its claim can meet a coupon the first page
        // has already claimed.
        CommonActivity second = paid("A100");
        await(visible(second, "m4399_ope_id_btn_get_coupon"));

        final Button claim = (Button) find(activity, "m4399_ope_id_btn_get_coupon");
        claim.performClick();
        // The button is disabled as soon as it is clicked. After success it reads Claimed and
        // stays disabled.
        assertFalse(claim.isEnabled());
        await(toast("Coupon claimed"));
        assertEquals("Claimed", claim.getText().toString());
        assertFalse(claim.isEnabled());

        // The other page's claim is refused by the server and can be tried again.
        final Button again = (Button) find(second, "m4399_ope_id_btn_get_coupon");
        again.performClick();
        await(toast("This coupon was claimed already"));
        // A refused claim re-enables the button so it can be pressed again.
        assertTrue(again.isEnabled());
    }

    @Test
    public void paySuccessWithoutQuotaHidesFrameAndNavOpensHelpAndBack() throws Exception {
        // Order "free" has no coupon quota, so the frame and the claim button stay hidden while
        // the tip still shows.
        CommonActivity activity = paid("free");
        await(visible(activity, "m4399_ope_id_tv_tip"));
        assertEquals(View.GONE, find(activity, "m4399_ope_id_fl_coupon").getVisibility());
        assertEquals(View.GONE, find(activity, "m4399_ope_id_btn_get_coupon").getVisibility());

        View nav = find(activity, "m4399_ope_id_nav");
        ((android.view.ViewGroup) nav).getChildAt(1).performClick();
        // The second nav child replaces the content with HelpFragment; back pops it to
        // PaySuccessFragment without finishing the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(
                ResourceLookup.viewId("frag_content")) instanceof HelpFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(
                ResourceLookup.viewId("frag_content")) instanceof PaySuccessFragment);
        assertFalse(activity.isFinishing());

        ((android.view.ViewGroup) nav).getChildAt(0).performClick();
        // The first nav child finishes the activity directly.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftCouponFetchReportsParsedCouponOrFailure() throws Exception {
        final List<Object> results = new ArrayList<>();
        GiftCouponApi.CouponCallback callback = new GiftCouponApi.CouponCallback() {
            public void onSuccess(CouponInfo couponInfo) {
                results.add(couponInfo);
            }

            public void onFailure() {
                results.add("failure");
            }
        };
        GiftCouponApi.fetchCoupon(callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 1;
            }
        });
        // For the signed-in test user, the server's coupon is parsed into quota "5" and status 1.
        CouponInfo info = (CouponInfo) results.get(0);
        assertEquals("5", info.quota);
        assertEquals(1, info.status);

        OperateSession.getInstance().setUserInfo(new User("", "", 0));
        // With a user built from empty strings and 0, the same call ends in onFailure.
        GiftCouponApi.fetchCoupon(callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals("failure", results.get(1));
    }
}
