// Stand-in for the ad SDK's AdSlot, written for this project: it only carries the request
// values the stand-in reads (no real ads, no network).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final float expressWidth;
    private final float expressHeight;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    /** Banner / interstitial width in dp, 0 when not set. */
    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    /** Banner / interstitial height in dp, 0 when not set. */
    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public static class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** Accepted and ignored: the splash placeholder fills its container. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** Size of a banner or interstitial, in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
