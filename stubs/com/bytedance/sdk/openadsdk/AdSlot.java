// Stand-in for the ad SDK: an ad request; only the size of the ad view is kept.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	final float width;
	final float height;

	AdSlot(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static class Builder {
		private float width;
		private float height;

		/**
		 * Ignored here; the SDK picks the ad by this code id.
		 */
		public Builder setCodeId(String codeId) {
			return this;
		}

		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setAdCount(int count) {
			return this;
		}

		public Builder setExpressViewAcceptedSize(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public AdSlot build() {
			return new AdSlot(width, height);
		}
	}
}
