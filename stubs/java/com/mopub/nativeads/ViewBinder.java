// Stand-in for the MoPub SDK's ViewBinder: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

/** Tells a renderer which layout to inflate and which view ids hold which assets. */
public class ViewBinder {
    final int layoutId;
    final int privacyInformationIconImageId;
    final int callToActionId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.privacyInformationIconImageId = builder.privacyInformationIconImageId;
        this.callToActionId = builder.callToActionId;
    }

    public static final class Builder {
        private final int layoutId;
        private int privacyInformationIconImageId;
        private int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder privacyInformationIconImageId(int id) {
            this.privacyInformationIconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            this.callToActionId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
