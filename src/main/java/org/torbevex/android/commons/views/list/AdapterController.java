/*
 * Callbacks Buffer uses to report fetched data and list end.
 */
package org.torbevex.android.commons.views.list;

interface AdapterController {

    void handleDataFetchCompleted();

    void setSizeLimit(int i);

}
