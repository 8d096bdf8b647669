package org.torbevex.android.downloader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * An EditText with a clear button on its right edge, both built in code. When the field gains
 * focus its text is selected according to the selection mode.
 */
public class CleanableEditText extends FrameLayout {

    LinkRespectMode selectionMode = LinkRespectMode.NONE;

    private EditText editText;

    public CleanableEditText(Context context) {
        super(context);
        init(context);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setOnFocusChangeListener(new FocusSelectListener(this));
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setBackgroundColor(0);
        clearButton.setOnClickListener(new ClearClickListener(editText));
        addView(clearButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setSelectionMode(LinkRespectMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * NONE selects the whole text; RESPECT_HREF selects what follows "scheme://"; RESPECT_EXT
     * selects the name before the last dot. The selection is posted, so it is applied after the
     * touch that gave the focus.
     */
    public static void selectByMode(EditText input, LinkRespectMode mode) {
        String text = input.getText().toString();
        int start = 0;
        int end = text.length();
        if (mode == LinkRespectMode.RESPECT_HREF) {
            int schemeEnd = text.indexOf("://");
            if (schemeEnd >= 0) {
                start = schemeEnd + 3;
            }
        } else if (mode == LinkRespectMode.RESPECT_EXT) {
            int dot = text.lastIndexOf('.');
            if (dot > 0) {
                end = dot;
            }
        }
        input.post(new SelectionRunnable(input, start, end));
    }

    public static View.OnFocusChangeListener createFocusListener(LinkRespectMode mode) {
        return new EditTextFocusListener(mode);
    }

    public static void selectAllOnPost(EditText input) {
        input.post(new SelectionRunnable(input, 0, input.getText().length()));
    }

    /**
     * Empties the field it belongs to.
     */
    static final class ClearClickListener implements View.OnClickListener {
        private final EditText input;

        ClearClickListener(EditText input) {
            this.input = input;
        }

        @Override
        public void onClick(View view) {
            input.setText("");
        }
    }
}
