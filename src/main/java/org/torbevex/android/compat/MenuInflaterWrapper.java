/*
 * Records which menu items ask to be shown as actions, then lets the activity's own inflater build
 * the menu. inflate first walks the menu XML with a pull parser and adds the id of each qualifying
 * item to helper.hiddenItemIds. Only after that does it delegate the actual inflation, so the
 * shared set already lists those ids when the items reach the menu.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Inflates through the activity's own inflater, after noting which items ask to be shown as
 * action (ifRoom or always); the emulated bar draws those as buttons.
 */
class MenuInflaterWrapper extends MenuInflater {
    final LegacyActionBarHelper helper;
    private final Activity activity;
    private final MenuInflater inflater;

    MenuInflaterWrapper(LegacyActionBarHelper helper, Activity activity, MenuInflater inflater) {
        super(activity);
        this.helper = helper;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public void inflate(int menuRes, Menu menu) {
        loadActionBarMetadata(menuRes);
        inflater.inflate(menuRes, menu);
    }

    /**
     * Walks the parser's events one at a time until END_DOCUMENT. Attributes are read in the
     * android namespace, and only start tags are examined.
     */
    private void loadActionBarMetadata(int menuResId) {
        XmlResourceParser parser = null;
        try {
            parser = activity.getResources().getXml(menuResId);
            int eventType = parser.getEventType();
            boolean eof = false;
            while (!eof) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only item tags with an android:id count.
                        if (!parser.getName().equals("item")) {
                            break;
                        }
                        // Yields 0 when the item has no id resource, so such items are never
                        // recorded.
                        int itemId = parser.getAttributeResourceValue(
                                LegacyActionBarHelper.ANDROID_NAMESPACE, LegacyActionBarHelper.ID_ATTR, 0);
                        if (itemId == 0) {
                            break;
                        }
                        // -1 when the attribute is absent; only an exact ifRoom or always qualifies.
                        int showAsAction = parser.getAttributeIntValue(
                                LegacyActionBarHelper.ANDROID_NAMESPACE, LegacyActionBarHelper.SHOW_AS_ACTION_ATTR, -1);
                        // Values are compared exactly, so combined flags miss: ifRoom|withText is
                        // 1|4 = 5, which equals neither 1 nor 2.
                        if (showAsAction == MenuItem.SHOW_AS_ACTION_IF_ROOM
                                || showAsAction == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                            helper.hiddenItemIds.add(itemId);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        eof = true;
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse and read errors are rethrown as the unchecked InflateException, so inflate
            // keeps the MenuInflater signature.
            throw new InflateException("Error inflating menu XML", e);
        } catch (IOException e) {
            throw new InflateException("Error inflating menu XML", e);
        } finally {
            // The parser is null only if getXml threw; otherwise it is closed on both success and
            // error.
            if (parser != null) {
                parser.close();
            }
        }
    }
}
