/*
 * For each URI row from UriCursorMapper, calls ManageItemService.setPending with false for that
 * item.
 */
package org.torbevex.android.downloader.services;

import android.net.Uri;

import org.torbevex.android.downloader.core.UriCursorMapper;

class PauseItemTask extends UriCursorMapper {

    final ManageItemService service;

    /**
     * Rows are expected to be Uri values; anything else fails the cast.
     */
    @Override
    protected void processRow(Object data) {
        pauseItem((Uri)data);
    }

    protected void pauseItem(Uri uri){
        service.setPending(uri, false);
    }

    PauseItemTask(ManageItemService service) {
        super();
        this.service = service;
    }

}
