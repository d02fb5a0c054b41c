package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's VideoOptions: how video ads start.
 */
public class VideoOptions {
    public final boolean startMuted;

    public VideoOptions(Builder builder) {
        startMuted = builder.startMuted;
    }

    public static class Builder {
        public boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
