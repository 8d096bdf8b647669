/*
 * Adapts an AdView to the Google mediation custom-event banner interface. requestBannerAd copies
 * the request's gender, age and location into TapForTap, creates the AdView once and reuses it on
 * later requests, sizes it to the requested slot and registers this object as its listener. AdView
 * callbacks are then forwarded to the stored mediation listener until destroy clears both
 * references.
 */
package com.tapfortap;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AdMobBanner implements CustomEventBanner, AdView.AdViewListener {
   private CustomEventBannerListener listener;
   private AdView adView;
   
   @Override
   public void destroy() {
      // Detaching first stops the AdView from calling back into this object; clearing the listener
      // field also turns the callback methods below into no-ops.
      if (null != adView)
         adView.setListener(null);
      adView = null;
      listener = null;
   }

   @Override
   public void requestBannerAd(CustomEventBannerListener listener,
                               Activity activity, String label, String adUnitId,
                               AdSize size, MediationAdRequest mediationAdRequest,
                               Object customEventExtra) {
      
      // Tap for Tap supported down to Android 2.2
      if (Build.VERSION.SDK_INT < 8) {
         // Fails at once through the listener argument, before TapForTap is initialized or any
         // view is created.
         listener.onFailedToReceiveAd();
         return;
      }
      
      // initialize Tap for Tap
      TapForTap.initialize(activity, adUnitId);
      AdRequest.Gender gender = mediationAdRequest.getGender();
      if (gender != null) {
         // Gender values other than MALE or FEMALE leave TapForTap's gender setting unchanged.
         if (gender == AdRequest.Gender.MALE) {
            TapForTap.setGender(TapForTap.Gender.MALE);
         } else if (gender == AdRequest.Gender.FEMALE) {
            TapForTap.setGender(TapForTap.Gender.FEMALE);
         }
      }
      Integer age = mediationAdRequest.getAgeInYears();
      if (age != null) {
         TapForTap.setAge(age);
      }
      Location geo = mediationAdRequest.getLocation();
      if (geo != null) {
         TapForTap.setLocation(geo);
      }
      
      // create the AdView (if this isn't a refresh)
      if (null == adView) {
         adView = new AdView(activity, adUnitId);
         adView.autoRollover = false;
      }
      
      // set size
      adView.setLayoutParams(new ViewGroup.LayoutParams(size.getWidthInPixels(activity),
                                              size.getHeightInPixels(activity)));
      
      // listen for ad completions
      adView.setListener(this);
      this.listener = listener;
   }

   @Override
   public void onFailToReceiveAd(String reason) {
      if (listener != null)
         listener.onFailedToReceiveAd();
   }

   @Override
   public void onReceiveAd() {
      if (listener != null)
         listener.onReceivedAd(adView);
   }

   @Override
   public void onTapAd() {
      if (listener != null) {
         // A single tap is reported as three events, in this order: click, screen presented,
         // leaving the application.
         listener.onClick();
         listener.onPresentScreen();
         listener.onLeaveApplication();
      }
   }
}
