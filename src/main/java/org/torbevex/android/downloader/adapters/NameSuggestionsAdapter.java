/*
 * Offers up to two name suggestions as one-line dropdown rows, each with an icon showing its
 * source. The two proposals can be set independently, and each setter refreshes the list. Rows
 * contain only the non-null proposals: the first proposal comes first, and the second proposal
 * moves up to position 0 when the first is null. getCount, getItem and getView all use this same
 * mapping.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.androidannotations.annotations.EBean;

import org.torbevex.android.downloader.R;

@EBean
public class NameSuggestionsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    
    private String mNameProposal1;
    private String mNameProposal2;
    
    private int mIconPadding;
	
    public NameSuggestionsAdapter(Context context) {
    	super();
        // Gap in pixels between each row's icon and its text.
        mIconPadding = context.getResources().getDimensionPixelOffset(R.dimen.loading_item_padding_left);
        mLayoutInflater = LayoutInflater.from(context);
    }
    
    public void setNameProposal1(String proposal) {
        mNameProposal1 = proposal;
        // Notifying makes the attached view ask again for the count and the rows, which change
        // when a proposal goes from null to non-null or back.
        notifyDataSetChanged();
    }
    
    public void setNameProposal2(String proposal) {
        mNameProposal2 = proposal;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Example: with only the second proposal set, position 0 returns it. Any position not
        // matched by the branches below returns null.
        String s = null;
        if (position == 0) {
            if (mNameProposal1 != null) {
                s = mNameProposal1;
            } else if (mNameProposal2 != null) {
                s = mNameProposal2;
            }
        } else if (position == 1 &&
                mNameProposal1 != null &&
                mNameProposal2 != null) {
            s = mNameProposal2;
        } else {
            if (mNameProposal1 != null) {
                --position;
            }
            if (mNameProposal2 != null) {
                --position;
            }
        }
        return s;
    }

    @Override
    public int getCount() {
        int result = 0;
        if (mNameProposal1 != null) {
            ++result;
        }
        if (mNameProposal2 != null) {
            ++result;
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        // Uses the same position mapping as getItem, but an unmatched position throws instead of
        // returning null.
        View view;

        if (position == 0) {
        	if (mNameProposal1 != null) {
        		view = getView(mNameProposal1, R.drawable.ic_name_from_server,
        		        convertView, parentView);
        	} else if (mNameProposal2 != null) {
        	    view = getView(mNameProposal2, R.drawable.ic_name_from_link,
        	            convertView, parentView);
        	} else {
        		// Position 0 cannot be shown when both proposals are null.
        		throw new IllegalArgumentException("Bad position " + position);
        	}

        } else if (position == 1 &&
                mNameProposal1 != null && 
                mNameProposal2 != null) {
            view = getView(mNameProposal2, R.drawable.ic_name_from_link,
                    convertView, parentView);

        } else {
        	throw new IllegalArgumentException("Bad position " + position);
        }
        
        return view;
    }
    
    /**
     * Reuses the given row view if there is one, otherwise inflates the platform's one-line
     * dropdown item. It sets the text and puts the icon on the left.
     */
    private View getView(String value, int iconRes, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    android.R.layout.simple_dropdown_item_1line, parentView, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(value);
        text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        text.setCompoundDrawablePadding(mIconPadding);
        return convertView;
    }
}
