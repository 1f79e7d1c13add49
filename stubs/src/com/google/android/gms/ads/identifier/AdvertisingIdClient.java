package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising-id provider (play-services-ads-identifier, an ad
 * service that is not rebuilt here): the members the app calls. It has no advertising id to give,
 * so the id is always null. Nothing leaves the machine.
 */
public class AdvertisingIdClient {

    /**
     * Unlike Play services, allows the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info(null);
    }

    public static final class Info {
        private final String advertisingId;

        Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
