/*
 * Lists the subdirectories of one directory for a list view, sorted by name, with a parent entry
 * ".." in the first row. setDirectory reads the disk, rebuilds the entries array and notifies
 * observers. reload repeats that for the directory already set. getView shows each entry's name in
 * an li_dir row.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

import org.torbevex.android.downloader.R;

public class DirectoryListAdapter extends BaseAdapter {
    private static final FileFilter directoryFilter = new DirectoryFilter();
    private static Comparator nameComparator = new FileNameComparator();
    /**
     * A shared empty array, so getCount returns 0 before any directory has been set.
     */
    private static final File[] emptyFiles = new File[0];

    private LayoutInflater inflater;
    private File[] entries = emptyFiles;
    private File currentDir;

    public DirectoryListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDirectory(File dir) {
        currentDir = dir;

        // listFiles returns null when the path is not a readable directory; then entries become
        // empty and even the ".." row disappears.
        File[] fromDisk = currentDir.listFiles(directoryFilter);
        if (fromDisk != null) {
            Arrays.sort(fromDisk, nameComparator);
            // One extra slot for the parent entry: for example, 3 subdirectories give 4 entries,
            // with ".." at index 0 and the sorted names at 1 to 3.
            entries = new File[fromDisk.length + 1];
            System.arraycopy(fromDisk, 0, entries, 1, fromDisk.length);
            // The parent is a File whose getName is "..", so that text is the row's label.
            entries[0] = new File(currentDir, "..");
        } else {
            entries = emptyFiles;
        }
        notifyDataSetChanged();
    }

    public File getDirectory() {
        return currentDir;
    }

    public int getCount() {
        return entries.length;
    }

    public Object getItem(int position) {
        return entries[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = inflater.inflate(R.layout.li_dir, parent, false);
        } else {
            v = convertView;
        }
        File f = (File)getItem(position);
        ((TextView)v.findViewById(R.id.dir_name)).setText(f.getName());
        return v;
    }

    /**
     * Needs setDirectory to have been called first; with currentDir still null, listFiles would
     * throw a NullPointerException.
     */
    public void reload() {
        setDirectory(currentDir);
    }
}
