/*
 * Fills a spinner with candidate download directories. An optional auto-directory label comes
 * first, then recent directories read from numbered preference keys. On KitKat and newer,
 * app-specific and public external directories follow. selectDirectory moves a choice to the front
 * of the recent section, trims the list, writes it back to the preferences and refreshes the
 * spinner. The adapter getters and indexOfDirectory all read the same in-memory list, so their
 * positions agree.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AutodirSettings;

public class DirectorySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private static final String KEY_DIRECTORY_PREFIX = "directory";

    private LayoutInflater inflater;

    /**
     * Ordered path strings; position 0 holds the auto-directory label when autoDirOffset is 1.
     */
    private ArrayList directories;
    private SharedPreferences prefs;

    private int maxDirectories;

    private boolean autoDirEnabled;
    /**
     * 1 when the auto-directory label sits at position 0, otherwise 0; recent directories start at
     * this index.
     */
    private int autoDirOffset = 0;

    public DirectorySpinnerAdapter(Context context,
            SharedPreferences backingPreferences,
            int maxDirectoriesCount,
            LayoutInflater inflater) {
        autoDirEnabled = AutodirSettings.isAutodirEnabled(context);

        directories = new ArrayList();
        maxDirectories = maxDirectoriesCount;
        prefs = backingPreferences;
        this.inflater = inflater;

        if( autoDirEnabled ) {
            // add placeholder for autodir
            directories.add( context.getString(R.string.autodir_choice) );
            autoDirOffset++;
        }
        boolean foundRegular = false;
        // Reads directory0, directory1 and so on until the first missing key, so a gap ends the
        // list; at most maxDirectories entries are read.
        for( int i = 0; i < maxDirectories; ++i ) {
            String key = KEY_DIRECTORY_PREFIX + i;
            if( backingPreferences.contains(key) ) {
                foundRegular = true;
                directories.add( backingPreferences.getString(key, "") );
            } else {
                break;
            }
        }
        // With no saved directory the default download directory is offered, so the recent section
        // is never empty.
        if( !foundRegular ) {
            directories.add( LoaderDroid.DOWNLOAD_DIR );
        }
        
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ) {
        	File[] dirs = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
        	if( dirs != null ) {
        		for( File di : dirs ) {
        			// Null entries from getExternalFilesDirs stand for unavailable storage and are
        			// skipped; duplicates are skipped by comparing absolute paths.
        			if( di != null && !directories.contains(di.getAbsolutePath()) ) {
        				directories.add(di.getAbsolutePath());
        			}
        		}
        	}
        	addPublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        	addPublicDirectory(Environment.DIRECTORY_MOVIES);
        	addPublicDirectory(Environment.DIRECTORY_MUSIC);
        	addPublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        	addPublicDirectory(Environment.DIRECTORY_PICTURES);
        	addPublicDirectory(Environment.DIRECTORY_PODCASTS);        	
        }
    }
    
    private void addPublicDirectory(String type) {
    	File dir = Environment.getExternalStoragePublicDirectory(type);
    	if( dir != null ) {
    		String path = dir.getAbsolutePath();
    		if( !directories.contains(path) ) {
    			directories.add(path);
    		}
    	}    	
    }

    /**
     * Returns the position of the chosen directory. Example: with autodir on and [auto, /a, /b],
     * selecting /b removes it and inserts it at 1, giving [auto, /b, /a] and returning 1.
     */
    public int selectDirectory(String directory) {
        directories.remove(directory);
        directories.add(autoDirOffset, directory);
        // Every entry, including the auto label and the added external directories, counts toward
        // maxDirectories; extra entries are removed from the end.
        while( directories.size() > maxDirectories ) {
            directories.remove( directories.size() - 1 );
        }
        SharedPreferences.Editor edit = prefs.edit();
        // Keys are renumbered from 0, so directory0 holds the latest choice; the auto label is
        // never stored.
        for( int i = autoDirOffset; i < directories.size(); ++i ) {
            edit.putString(KEY_DIRECTORY_PREFIX+(i-autoDirOffset), (String) directories.get(i));
        }
        edit.commit();
        notifyDataSetChanged();
        return autoDirOffset;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when given; otherwise it inflates the platform's simple spinner
        // item.
        if( convertView != null ) {
            view = convertView;
        } else {
            view = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        ((TextView)view.findViewById(android.R.id.text1)).setText( (String) directories.get(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if( convertView != null ) {
            view = convertView;
        } else {
            view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);            
        }
        ((TextView)view.findViewById(android.R.id.text1)).setText( (String) directories.get(position));
        return view;
    }

	/**
	 * Returns -1 when the path is not in the list.
	 */
	public int indexOfDirectory(String directory) {
		return directories.indexOf(directory);
	}

}
