// Stand-in for the ad SDK: every load answers with one placeholder ad for the slot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
	private final Context context;

	TTAdNative(Context context) {
		this.context = context;
	}

	/**
	 * Answers at once, never with onError, unlike the SDK's network load.
	 */
	public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
		listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, adSlot)));
	}

	public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
		loadBannerExpressAd(adSlot, listener);
	}

	public interface NativeExpressAdListener {
		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}
}
