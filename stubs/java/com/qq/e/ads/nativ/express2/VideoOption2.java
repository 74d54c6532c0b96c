// Stand-in for the GDT ad SDK (an ad service): plays no video.
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {
	public static class Builder {
		public Builder setAutoPlayMuted(boolean muted) {
			return this;
		}

		public VideoOption2 build() {
			return new VideoOption2();
		}
	}
}
