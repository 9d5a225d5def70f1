package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest: an empty request, as the stand-in ads need nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
