// Stand-in for the MoPub SDK's ViewBinder: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

/** Tells a renderer which layout to inflate and which view ids hold which assets. */
public class ViewBinder {
    private ViewBinder(Builder builder) {
    }

    public static final class Builder {
        /**
         * Ids are ignored here, while MoPub's builder keeps them.
         */
        public Builder(int layoutId) {
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
