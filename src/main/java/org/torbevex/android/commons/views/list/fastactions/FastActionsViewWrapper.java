/*
 * Lays out a horizontal row of three equal-width children (left action panel, the real list item,
 * right action panel) and shifts it with negative left padding so mostly one child shows at a
 * time. move sets that padding and chooses which panel's icons to animate: icons near the hot
 * position grow and brighten, and the closest one becomes the selected action, whose title
 * dispatchDraw paints under it. Panels and the item view are inserted at fixed indices 0, 1 and 2,
 * so the left panel must be installed first. Platform differences in alpha and matrix handling go
 * through a CompatibilitySupport.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.torbevex.android.commons.R;

public class FastActionsViewWrapper extends LinearLayout {
	
	private View mListItemView;
	private View mLeftPanel;
	private ImageView[] mLeftPanelViews;
	private View mRightPanel;
	private ImageView[] mRightPanelViews;
	/**
	 * Icon nearest the hot position after the last move, or null when no icon is inside the zone.
	 */
	private ImageView mSelectedAction;
	/**
	 * Distance in pixels from the visible edge at which an icon counts as fully hit. It is also
	 * the width over which the highlight fades out.
	 */
	private int mLeftHotPosition;
	private int mListWidth;
	private Paint mActionTextPaint;
	private int mActionTextOffset;
	private float mActionMaxScaleFactor = 0.5f;
	private CompatibilitySupport mCompatibilitySupport;
	private int mIconMinWidth;
	/**
	 * Squared closeness, from 0 to 1, of the selected icon; getSelectedAction requires at least
	 * 0.6.
	 */
	private float mSelectedActionFraction;

	public FastActionsViewWrapper(Context ctx, int hotPositionLeft, int listWidth, int actionTextBottomOffset, float actionMaxScaleFactor) {
		super(ctx);
		Resources resources = ctx.getResources();
		mLeftHotPosition = hotPositionLeft;
		mListWidth = listWidth;
		mIconMinWidth = resources.getDimensionPixelSize(R.dimen.fast_action_min_width);
		mActionTextPaint = new Paint();
		mActionTextPaint.setAntiAlias(true);
		mActionTextPaint.setTextSize(resources.getDimension(R.dimen.fast_action_hint_textsize));
		// Text colour follows the theme's primary text colour only when the context carries a
		// theme; otherwise the paint keeps Paint's default colour.
		if(ctx instanceof ContextThemeWrapper) {
			TypedValue tv = new TypedValue();
			if(ctx.getTheme().resolveAttribute(android.R.attr.textColorPrimary, tv, false)) {
				// A reference is resolved through resources; otherwise data holds the colour value
				// itself.
				if(tv.type == TypedValue.TYPE_REFERENCE) {
					mActionTextPaint.setColor(getResources().getColor(tv.data));
				} else {
					mActionTextPaint.setColor(tv.data);
				}
			} else {
				// A themed context without textColorPrimary is treated as a setup error.
				throw new IllegalStateException();
			}
		}
		mActionTextPaint.setTextAlign(Paint.Align.CENTER);
		
		mActionTextOffset = actionTextBottomOffset;
		
		mActionMaxScaleFactor = actionMaxScaleFactor;
		
		// Each wrapper gets its own support object for the running SDK level.
		mCompatibilitySupport = CompatibilitySupportFactory.newInstance();
	}
	
	/**
	 * Builds a new panel on every call, replacing any previous left panel.
	 */
	public void setLeftPanelMenu(ActionItem[] actions, Bitmap[] icons) {
		LinearLayout leftPanel = createLeftPanel();
		fillMenuPanel(actions, icons, leftPanel);
		setLeftPanel(leftPanel);
	}
	
	public void setRightPanelMenu(ActionItem[] actions, Bitmap[] icons) {
		LinearLayout rightPanel = createRightPanel();
		fillMenuPanel(actions, icons, rightPanel);
		setRightPanel(rightPanel);
	}

	public void setListItemView(View view) {
		// Removing the previous item view keeps the new one at child index 1, between the two
		// panels.
		if(mListItemView != null) removeView(mListItemView);
		mListItemView = view;
		// здесь мы складываем настоящий View из списка, фиксируя всю ширину
		addView(view, 1, new LinearLayout.LayoutParams(mListWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getListItemView() {
		return mListItemView;
	}
	
	public void move(int xOffset) {
		// корректируем наш паддинг
		setPadding(xOffset, 0, 0, 0);
		
		// Icons outside the zone dim to alpha 50 of 255; a fully hit icon reaches 255.
		int minValue = 50;
		int maxValue = 255;

		// If the wrapper is as wide as each child, say 480, then offset -480 shows the item.
		// Offset -300 reveals 180 pixels of the left panel and goes to shiftLeftPanel, while -600
		// reveals 120 pixels of the right panel and goes to shiftRightPanel.
		int partWidth = getWidth();
		
		// хитрая логика: если сдвиг больше одной комнадной зоны, то это сдвигается правый контейнер
		if(xOffset < -partWidth) {
			shiftRightPanel(xOffset, minValue, maxValue, mLeftHotPosition, partWidth);
		} else {
			shiftLeftPanel(xOffset, minValue, maxValue, mLeftHotPosition, partWidth);
		}
	}

	/**
	 * Closeness of at least 0.6 means the icon is within about 22.5% of the zone width of the hot
	 * point, since (1 - 0.225)² ≈ 0.6.
	 */
	public ImageView getSelectedAction() {
		return mSelectedActionFraction >= 0.6 ? mSelectedAction : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(mSelectedAction != null) {
			ActionItem action = (ActionItem) mSelectedAction.getTag();
			// The difference between the two window locations gives the icon's x inside this
			// wrapper, including the panel and padding shift, so the title is centred under the
			// icon.
			mSelectedAction.getLocationInWindow(mLocation);
			int left = mLocation[0];
			getLocationInWindow(mLocation);
			left -= mLocation[0];
			canvas.drawText(action.title, left + mSelectedAction.getWidth() / 2, mSelectedAction.getBottom() - mActionTextOffset, mActionTextPaint);
		}
	}

	/**
	 * Each ActionItem is stored on its ImageView's tag, which dispatchDraw reads back for the
	 * title.
	 */
	private void fillMenuPanel(ActionItem[] actions, Bitmap[] icons, LinearLayout panel) {
		for(int i=0; i<icons.length; i++) {
			ActionItem a = actions[i];
			Bitmap icon = icons[i];
			
			ImageView imageView = new ImageView(getContext());
			// The matrix scale type is required so that rescaleImageMatrix controls the icon's
			// size and centring.
			mCompatibilitySupport.setMatrixScale(imageView);
			imageView.setImageBitmap(icon);
			imageView.setTag(a);
			imageView.setMinimumWidth(mIconMinWidth);
			// Icons get their natural width, no less than the minimum width, and the panel's full
			// height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			panel.addView(imageView, params);
		}
	}

	private void setLeftPanel(LinearLayout leftPanel) {
		if(mLeftPanel != null) removeView(mLeftPanel);
		mLeftPanel = leftPanel;
		mLeftPanelViews = listChildren(leftPanel);
		// Index 0 places the left panel before the item view.
		addView(mLeftPanel, 0);
	}
	
	private void setRightPanel(LinearLayout rightPanel) {
		if(mRightPanel != null) removeView(mRightPanel);
		mRightPanel = rightPanel;
		mRightPanelViews = listChildren(rightPanel);
		// Index 2 expects the left panel and item view to already occupy indices 0 and 1.
		addView(mRightPanel, 2);
	}

	/**
	 * Keeps only ImageView children, which drops the plain spacer View that createLeftPanel puts
	 * first.
	 */
	private ImageView[] listChildren(LinearLayout panel) {
		ArrayList<ImageView> result = new ArrayList<ImageView>(panel.getChildCount());
		for(int i=0; i<panel.getChildCount(); i++) {
			View c = panel.getChildAt(i);
			if(c instanceof ImageView) {
				result.add((ImageView) c);
			}
		}
		return result.toArray(new ImageView[result.size()]);
	}

	/**
	 * Here offset is each icon's left edge measured from the wrapper's right edge, and an icon is
	 * hit when that edge sits lowOffset pixels in from the right. Example: width 480, xOffset -600
	 * and lowOffset 100 give a first offset of -120 and distance 20. That yields fraction (1-0.2)²
	 * = 0.64, alpha (int)(205*0.64+50) = 181 and scale 1+0.5*0.64 = 1.32.
	 */
	private void shiftRightPanel(int xOffset, int minValue, int maxValue,
			float lowOffset, int partWidth) {
		// сдвигаем начальное значение суммарного сдвига иконок на width
		int offset = partWidth + xOffset;
		
		// maxFraction starts at 0, so an icon at exactly the zone edge (fraction 0) is never
		// selected.
		float maxFraction = 0;
		ImageView closerImage = null;
		for(int i=0; i<mRightPanelViews.length; i++) {
			ImageView v = mRightPanelViews[i];
			float distance = Math.abs(offset + lowOffset);
			
			if(distance > lowOffset) {
				initMatrix(v, 1);
				v.setAlpha(minValue);
			} else {
				float fraction = 1 - (distance / lowOffset);
				fraction *= fraction;
				int alpha = (int) ((maxValue - minValue) * fraction + minValue);
				v.setAlpha(alpha);
				
				float scale = 1 + mActionMaxScaleFactor * fraction;
				initMatrix(v, scale);
				// The largest fraction wins, ties keep the earlier icon, and the title text alpha
				// follows the winner.
				if(maxFraction < fraction) {
					maxFraction = fraction;
					mActionTextPaint.setAlpha(alpha);
					closerImage = v;
				}
			}
			offset += v.getWidth();
		}
		mSelectedAction = closerImage;
		mSelectedActionFraction = maxFraction;
	}

	/**
	 * Here offset is each icon's right edge measured from the wrapper's left edge, starting from
	 * the icon next to the item view and walking leftwards. Example: width 480, xOffset -300 and
	 * lowOffset 100 give offset 180 and distance 80. That yields fraction 0.2² = 0.04, alpha 58
	 * and scale 1.02.
	 */
	private void shiftLeftPanel(int xOffset, int minValue, int maxValue,
			float lowOffset, int partWidth) {
		// сдвигаем начальное значение суммарного сдвига иконок на width
		int offset = partWidth + xOffset;
		
		float maxFraction = 0;
		ImageView closerImage = null;
		for(int i=mLeftPanelViews.length-1; i>=0; i--) {
			ImageView v = mLeftPanelViews[i];
			float distance = Math.abs(lowOffset - offset);
			
			if(distance > lowOffset) {
				initMatrix(v, 1);
				mCompatibilitySupport.setImageAlpha(v, minValue);
			} else {
				float fraction = 1 - (distance / lowOffset);
				fraction *= fraction;
				int alpha = (int) ((maxValue - minValue) * fraction + minValue);
				mCompatibilitySupport.setImageAlpha(v, alpha);
				
				float scale = 1 + mActionMaxScaleFactor * fraction;
				initMatrix(v, scale);
				if(maxFraction < fraction) {
					maxFraction = fraction;
					closerImage = v;
					mActionTextPaint.setAlpha(alpha);
				}
			}
			offset -= v.getWidth();
		}
		mSelectedAction = closerImage;
		mSelectedActionFraction = maxFraction;
	}

	private void initMatrix(ImageView image, float actionLogoShiftScale) {
		mCompatibilitySupport.rescaleImageMatrix(image, actionLogoShiftScale);
	}
		
	/**
	 * A weighted empty spacer comes first and pushes the icons to the panel's right edge, next to
	 * the item view.
	 */
	private LinearLayout createLeftPanel() {
		LinearLayout view = new LinearLayout(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(mListWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		view.addView(new View(getContext()), params);
		return view;
	}
	
	/**
	 * The right panel has no spacer, so its icons start at its left edge, next to the item view.
	 */
	private LinearLayout createRightPanel() {
		LinearLayout view = new LinearLayout(getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(mListWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	/**
	 * Reused buffer for getLocationInWindow, so drawing allocates nothing.
	 */
	private int[] mLocation = new int[2];

	/**
	 * Reads back the offset that move stores only as left padding.
	 */
	public int getOffset() {
		return getPaddingLeft();
	}

}
