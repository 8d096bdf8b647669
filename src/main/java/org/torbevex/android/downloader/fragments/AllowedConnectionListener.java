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
    // Without an item, or reselecting its current policy (each reload sets the selection), nothing
    // changes.
    if((this.fragment.item == null) || (this.fragment.item.getNetworkPolicy() == policy)) {
      return;
    }
    ManageItemService.startChangeAllowedConnection(
        this.fragment.getActivity(), this.fragment.uri, policy);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // NO ACTION REQUIRED
  }
}
