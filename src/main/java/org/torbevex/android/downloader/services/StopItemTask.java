/*
 * For each URI row from UriCursorMapper, calls ManageItemService.setPending with false for that
 * item.
 */
package org.torbevex.android.downloader.services;

import android.net.Uri;

import org.torbevex.android.downloader.core.UriCursorMapper;

class StopItemTask extends UriCursorMapper {

    final ManageItemService service;

    /**
     * Rows are expected to be Uri values; anything else fails the cast.
     */
    @Override
    protected void processRow(Object data) {
        stopItem((Uri)data);
    }

    protected void stopItem(Uri uri){
        service.setPending(uri, false);
    }

    StopItemTask(ManageItemService service) {
        super();
        this.service = service;
    }

}
