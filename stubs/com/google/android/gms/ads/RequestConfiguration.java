// Stand-in for the Google Mobile Ads RequestConfiguration: the ads SDK is not served by the
// package registries here. Its Builder takes the test device IDs; nothing reads them.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
