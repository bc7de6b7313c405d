/*
 * Callback contract through which callers ask an implementer to show or hide a banner ad.
 */
package com.quanenex.fly;

public interface MyAdListener {
    public void showBannerAd();
    public void hideBannerAd();
}
