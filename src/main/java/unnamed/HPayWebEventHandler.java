/*
 * Updates an HPayWebFullActivity's views as its HPayWebView reports events, reaching them through
 * the activity's static accessors. Events 0 and 6 make one view visible and gone; unlisted ids are
 * ignored.
 */
package unnamed;

import android.view.View;

import com.arcsoft.hpay100.web.HPayWebFullActivity;
import com.arcsoft.hpay100.web.HPayWebView;

/**
 * Web事件监听器
 */
public class HPayWebEventHandler implements WebEventListener {
	public final HPayWebFullActivity activity;

	public HPayWebEventHandler(HPayWebFullActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWebEvent(HPayWebView webview, int eventId, Object data) {
		switch (eventId) {
		case 0:
			HPayWebFullActivity.a(activity).setVisibility(View.VISIBLE);
			break;
		case 4:// 页面加载标题更新
			if (data != null)
				HPayWebFullActivity.b(activity).setText((String) data);
			break;
		case 5:// 加载进度更新
			if (data != null) {
				// Data must be an Integer here; 100 hides the progress view, while for example 40
				// shows it again if hidden and sets it to 40.
				int progress = (Integer) data;
				if (progress == 100)
					HPayWebFullActivity.c(activity).setVisibility(View.INVISIBLE);
				else {
					if (HPayWebFullActivity.c(activity).getVisibility() == View.INVISIBLE) {
						HPayWebFullActivity.c(activity).setVisibility(View.VISIBLE);
					}
					HPayWebFullActivity.c(activity).setProgress(progress);
				}
			}
			break;
		case 6:
			HPayWebFullActivity.a(activity).setVisibility(View.GONE);
			break;
		}
	}
}
