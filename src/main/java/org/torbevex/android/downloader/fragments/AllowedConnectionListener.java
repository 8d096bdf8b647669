package org.torbevex.android.downloader.fragments;

import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;

class AllowedConnectionListener implements AdapterView.OnItemSelectedListener {
  final BaseLoadingItemFragment fragment;
  
  AllowedConnectionListener(BaseLoadingItemFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position,
      long id) {
    // The first policy is not offered in the spinner
    NetworkPolicy policy = NetworkPolicy.values()
        [position + 1];
    ManageItemService.startChangeAllowedConnection(
        this.fragment.getActivity(), this.fragment.uri, policy);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // NO ACTION REQUIRED
  }
}
