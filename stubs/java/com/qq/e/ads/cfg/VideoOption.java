// Stand-in for the GDT ad SDK (an ad service): plays no video.
package com.qq.e.ads.cfg;

public class VideoOption {
	public static class Builder {
		public Builder setAutoPlayMuted(boolean muted) {
			return this;
		}

		public VideoOption build() {
			return new VideoOption();
		}
	}
}
