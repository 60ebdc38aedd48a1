// Stand-in for the Google Mobile Ads initialization status: carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
