/*
 * Lays out a horizontal row of three children: a left icon panel, the wrapped list item and a
 * right icon panel, each itemWidth wide. Left padding set through setOffset slides the row so a
 * chosen part shows. Each offset change also recomputes icon alpha and scale from the icon's
 * distance to an active zone and marks the closest icon as selected. dispatchDraw then paints that
 * action's label over it. Alpha and scale changes go through a ViewAnimator chosen for the
 * platform level.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.commons.DimenIds;

public class FastActionPanel extends LinearLayout {

    private View leftPanel;
    private View listItemView;
    private View rightPanel;
    private ImageView[] leftIcons;
    private ImageView[] rightIcons;
    private Paint hintPaint;
    private ViewAnimator iconAnimator;

    private ImageView selectedIcon;
    /**
     * Closeness of the selected icon as a squared ratio from 0 to 1. getSelectedAction needs at
     * least 0.6.
     */
    private float selectedWeight;
    private int minIconWidth;
    private int activeZone;
    private int itemWidth;
    private float scaleFactor = 0.5f;

    /**
     * Reused buffer for window coordinates, so drawing does not allocate.
     */
    private int[] location = new int[2];
    private int textBottomOffset;

    public FastActionPanel(Context context, int activeZone, int itemWidth, int textOfsset, float scale) {
        super(context);

        Resources res = context.getResources();
        this.activeZone = activeZone;
        this.itemWidth = itemWidth;
        this.minIconWidth = res.getDimensionPixelSize(DimenIds.fast_action_min_width);

        this.hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setTextSize(res.getDimension(DimenIds.fast_action_hint_textsize));

        // Only themed contexts resolve the primary text color; other contexts keep the Paint
        // default. A theme without the attribute throws IllegalStateException. References are not
        // resolved, so a reference result holds a color resource id that is then looked up.
        if (context instanceof ContextThemeWrapper) {
            TypedValue temp = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, temp, false)) {
                if (temp.type == TypedValue.TYPE_REFERENCE) {
                    hintPaint.setColor(getResources().getColor(temp.data));
                } else {
                    hintPaint.setColor(temp.data);
                }
            } else {
                throw new IllegalStateException();
            }
        }

        hintPaint.setTextAlign(Paint.Align.CENTER);

        this.textBottomOffset = textOfsset;
        this.scaleFactor = scale;
        
        iconAnimator = AnimatorFactory.createAnimator();
    }

    public void setLeftPanelItems(FastAction[] actions, Bitmap[] icons) {
        LinearLayout leftPanel = createLeftPanel();
        addIcons(actions, icons, leftPanel);
        setLeftPanel(leftPanel);
    }

    public void setRightPanelItems(FastAction[] actions, Bitmap[] icons) {
        LinearLayout rightPanel = createRightPanel();
        addIcons(actions, icons, rightPanel);
        setRightPanel(rightPanel);
    }

    /**
     * Always inserted at index 1, between the panels. On a fresh row the left panel must already
     * be added, or the insert index is out of range. The old view is removed first, so reuse does
     * not stack items.
     */
    public void setListItemView(View listItemView) {
        if (this.listItemView != null) {
            removeView(this.listItemView);
        }
        this.listItemView = listItemView;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth,
                LayoutParams.WRAP_CONTENT);
        addView(listItemView, 1, itemParams);
    }

    public View getListItemView() {
        return listItemView;
    }

    /**
     * Padding shifts all children: at offset -itemWidth the left panel sits off to the left and
     * the list item shows. Offsets below -width go to updateLeftIcons, which walks rightIcons; all
     * others go to updateRightIcons, which walks leftIcons. With a width of 480, -600 takes the
     * first branch and -300 the second.
     */
    public void setOffset(int offset) {
        setPadding(offset, 0, 0, 0);
        int width = getWidth();

        if (offset < -width) {
            updateLeftIcons(offset, 50, 255, activeZone, width);
        } else {
            updateRightIcons(offset, 50, 255, activeZone, width);
        }
    }

    /**
     * A weight of 0.6 means a ratio of about 0.775 or more. With a 100 px active zone, the
     * measured distance must be at most about 22.5 px.
     */
    public ImageView getSelectedAction() {
        return (selectedWeight >= 0.6 ? selectedIcon : null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedIcon != null) {
            FastAction action = (FastAction) selectedIcon.getTag();

            selectedIcon.getLocationInWindow(location);
            int offsetX = location[0];
            getLocationInWindow(location);
            offsetX -= location[0];
            canvas.drawText(action.label, offsetX + selectedIcon.getWidth() / 2,
                    selectedIcon.getBottom() - textBottomOffset, hintPaint);
        }
    }

    /**
     * The loop runs over icons.length, so neither array may be null and actions must be at least
     * as long as icons. Each icon carries its FastAction as a tag, which dispatchDraw and the list
     * view read back.
     */
    private void addIcons(FastAction[] actions, Bitmap[] icons, LinearLayout panel) {
        for (int i = 0; i < icons.length; i++) {
            FastAction action = actions[i];
            Bitmap icon = icons[i];
            ImageView itemIcon = new ImageView(getContext());
            iconAnimator.prepareIcon(itemIcon);
            itemIcon.setImageBitmap(icon);
            itemIcon.setTag(action);
            itemIcon.setMinimumWidth(minIconWidth);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            panel.addView(itemIcon, params);
        }
    }

    private void setLeftPanel(LinearLayout panel) {
        if (leftPanel != null) {
            removeView(leftPanel);
        }
        this.leftPanel = panel;
        leftIcons = collectIcons(panel);
        addView(leftPanel, 0);
    }

    private void setRightPanel(LinearLayout panel) {
        if (rightPanel != null) {
            removeView(rightPanel);
        }
        this.rightPanel = panel;
        rightIcons = collectIcons(panel);
        addView(rightPanel, 2);
    }

    /**
     * Keeps only ImageViews, so the filler view the left panel starts with is left out.
     */
    private ImageView[] collectIcons(LinearLayout panel) {
        List icons = new ArrayList(panel.getChildCount());
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof ImageView) {
                icons.add(child);
            }
        }
        return (ImageView[]) (icons.toArray(new ImageView[icons.size()]));
    }

    /**
     * A running position starts at offset + width and grows by each icon's width; the distance is
     * its absolute value after adding activeZone. An icon outside the zone resets to scale 1 and
     * the minimum alpha. Inside, ratio = 1 - distance / zone is squared into a weight. Example:
     * zone 100 and distance 50 give ratio 0.5, weight 0.25, alpha (int)(0.25 * 205 + 50) = 101,
     * and scale 1.125 at scaleFactor 0.5. The heaviest icon becomes selected and sets the hint
     * alpha; on a tie the earlier icon stays. With no icon in the zone, the selection clears and
     * the weight is 0.
     */
    private void updateLeftIcons(int offset, int minAlpha, int maxAlpha, float activeZone,
            int width) {
        float curAloha = 0;
        float selectedAlpha = 0;
        ImageView newSelectedIcon = null;
        int absoluteOffset = offset + width;
        for (int i = 0; i < rightIcons.length; i++) {
            ImageView icon = rightIcons[i];
            float currentActiveZone = Math.abs(absoluteOffset + activeZone);
            if (currentActiveZone > activeZone) {
                applyIconScale(icon, 1.0f);
                icon.setAlpha(minAlpha);
            } else {
                float ratio = 1 - currentActiveZone / activeZone;
                selectedAlpha = ratio * ratio;
                int newAlpha = (int) (selectedAlpha * (maxAlpha - minAlpha) + minAlpha);
                icon.setAlpha(newAlpha);
                applyIconScale(icon, 1 + scaleFactor * selectedAlpha);
                if (curAloha < selectedAlpha) {
                    newSelectedIcon = icon;
                    curAloha = selectedAlpha;
                    hintPaint.setAlpha(newAlpha);
                }
            }
            absoluteOffset += icon.getWidth();
        }
        selectedIcon = newSelectedIcon;
        selectedWeight = curAloha;
    }

    /**
     * Mirrors the method above over leftIcons from last to first. The position starts at width +
     * offset and shrinks by each icon's width, the distance is the absolute value of activeZone
     * minus the position, and every alpha goes through iconAnimator.
     */
    private void updateRightIcons(int offset, int minAlpha, int maxAlpha, float activeZone,
            int width) {
        float curAloha = 0;
        float selectedAlpha = 0;
        ImageView newSelectedIcon = null;
        int absoluteOffset = width + offset;
        for (int i = leftIcons.length - 1; i >= 0; i--) {
            ImageView icon = leftIcons[i];
            float currentActiveZone = Math.abs(activeZone - absoluteOffset);
            if (currentActiveZone > activeZone) {
                applyIconScale(icon, 1.0f);
                iconAnimator.setIconAlpha(icon, minAlpha);
            } else {
                float ratio = 1 - currentActiveZone / activeZone;
                selectedAlpha = ratio * ratio;
                int newAlpha = (int) (selectedAlpha * (maxAlpha - minAlpha) + minAlpha);
                iconAnimator.setIconAlpha(icon, newAlpha);
                applyIconScale(icon, 1 + scaleFactor * selectedAlpha);

                if (curAloha < selectedAlpha) {
                    newSelectedIcon = icon;
                    curAloha = selectedAlpha;
                    hintPaint.setAlpha(newAlpha);
                }
            }
            absoluteOffset -= icon.getWidth();
        }
        selectedIcon = newSelectedIcon;
        selectedWeight = curAloha;
    }

    private void applyIconScale(ImageView icon, float scale) {
        iconAnimator.setIconScale(icon, scale);
    }

    /**
     * Starts with a weighted filler that takes all spare width, which pushes the icons to the
     * right edge next to the list item.
     */
    private LinearLayout createLeftPanel() {
        LinearLayout leftPanel = new LinearLayout(getContext());
        leftPanel.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        fillerParams.weight = 1.0f;
        leftPanel.addView(new View(getContext()), fillerParams);
        return leftPanel;
    }

    /**
     * Has no filler, so icons pack from its left edge, next to the list item.
     */
    private LinearLayout createRightPanel() {
        LinearLayout leftPanel = new LinearLayout(getContext());
        leftPanel.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
        return leftPanel;
    }

    /**
     * The offset is stored only as left padding.
     */
    public int getOffset() {
        return getPaddingLeft();
    }

}
