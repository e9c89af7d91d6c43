/*
 * Stand-in for the Google Mobile Ads AdRequest, which no open registry serves. Ads are not
 * rebuilt: the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
