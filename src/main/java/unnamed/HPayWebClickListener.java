/*
 * Click listener that, on every click, passes the activity captured at construction to the static
 * HPayWebActivity.d method.
 */
package unnamed;

import android.view.View;

import com.arcsoft.hpay100.web.HPayWebActivity;

public class HPayWebClickListener implements View.OnClickListener {

	public final HPayWebActivity activity;

	public HPayWebClickListener(HPayWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HPayWebActivity.d(this.activity);
	}
}
