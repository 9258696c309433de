/*
 * Feeds a ListView one row per coupon, filling name, amount and condition and picking a chosen or
 * unchosen icon. The list and the selected id are swapped through setters that each trigger a
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The coupon list's rows; the selected coupon is marked chosen.
 */
public class CouponAdapter extends BaseAdapter {
    private final Context context;
    private List<CouponItem> coupons;
    /**
     * Compared with each coupon's id; while null, no row shows as chosen.
     */
    private String selectedOrder;

    public CouponAdapter(Context context, List<CouponItem> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setCoupons(List<CouponItem> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public void setSelectedOrder(String selectedOrder) {
        this.selectedOrder = selectedOrder;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public CouponItem getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled in full, so every text and the icon are set on each call.
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(ResourceLookup.layout("m4399_ope_coupon_item"), parent, false);
        CouponItem coupon = getItem(position);
        ((TextView) row.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_name")))
                .setText(coupon.name);
        ((TextView) row.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_amount")))
                .setText(coupon.amount);
        ((TextView) row.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_condition")))
                .setText(coupon.condition);
        ((ImageView) row.findViewById(ResourceLookup.viewId("m4399_ope_id_coupon_chosen")))
                .setImageResource(ResourceLookup.drawable(coupon.id.equals(selectedOrder)
                        ? "m4399_rec_coupon_chosed" : "m4399_rec_coupon_unchosed"));
        return row;
    }
}
