// Stand-in for the ad SDK: an ad whose view is a placeholder, the word AD on a solid colour.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class TTNativeExpressAd {
	private final AdSlot adSlot;
	private TextView view;
	private Dialog dialog;
	private ExpressAdInteractionListener listener;

	TTNativeExpressAd(Context context, AdSlot adSlot) {
		this.adSlot = adSlot;
		view = new TextView(context);
		view.setText("AD");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(106, 27, 154));
	}

	public void setSlideIntervalTime(int intervalTime) {
	}

	public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always 0 here; the SDK reports the ad's interaction type.
	 */
	public int getInteractionType() {
		return 0;
	}

	/**
	 * Ignored here; the SDK reports download progress to this listener.
	 */
	public void setDownloadListener(TTAppDownloadListener downloadListener) {
	}

	/**
	 * Renders at once and never calls onRenderFail, unlike the SDK.
	 */
	public void render() {
		float density = view.getResources().getDisplayMetrics().density;
		view.setMinHeight((int) (adSlot.height * density));
		listener.onRenderSuccess(view, adSlot.width, adSlot.height);
	}

	public void showInteractionExpressAd(Activity activity) {
		AdInteractionListener dismissListener = (AdInteractionListener) listener;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setOnDismissListener(d -> dismissListener.onAdDismiss());
		dialog.show();
	}

	public void destroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog = null;
		view = null;
		listener = null;
	}

	public interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String msg, int code);

		void onRenderSuccess(View view, float width, float height);
	}

	public interface AdInteractionListener extends ExpressAdInteractionListener {
		void onAdDismiss();
	}
}
