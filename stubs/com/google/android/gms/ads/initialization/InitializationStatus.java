/*
 * Stand-in for the mobile ads service, which is not rebuilt here: it never has an ad to show (no fill).
 */
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, while the library's status offers getAdapterStatusMap.
 */
public interface InitializationStatus {
}
