package org.torbevex.android.downloader.adapters;

/**
 * One tip of TipsManager: its stable id (the key of its seen state), the page fragment class and
 * the layout it inflates, the texts shown in the tips spinner, and the revision that counts as
 * seen.
 */
public class TipEntry {

    public final int id;
    public final Class fragmentClass;
    public final int layoutId;
    public final String title;
    public final String description;
    public final int revision;

    public TipEntry(int id, Class fragmentClass, int layoutId, String title, String summary, int revision) {
        this.id = id;
        this.fragmentClass = fragmentClass;
        this.layoutId = layoutId;
        this.title = title;
        this.description = summary;
        this.revision = revision;
    }
}
