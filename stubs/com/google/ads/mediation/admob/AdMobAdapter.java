package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMobAdapter: the key under which an ad request
 * carries AdMob's own extras (e.g. "npa").
 */
public class AdMobAdapter {
}
