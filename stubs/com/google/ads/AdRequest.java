/*
 * Stand-in for the ad service's request (the ad service is not rebuilt here): an empty request
 * that AdView.loadAd accepts.
 */
package com.google.ads;

public class AdRequest {
}
