/*
 * Lets a horizontal swipe on a list row open a fast action. The gesture detector's scroll callback
 * puts the touched row into action mode through the wrapping ActionListAdapter. Later moves shift
 * that row's panel with the finger. Lifting the finger slides the panel to -width with a
 * SlideAnimator and spawns a ripple over the selected icon. When the slide ends, the action is
 * reported to the FrameCallback. Active-row state is reset on each touch down and after each lift
 * or cancel, while ripple sprites in rippleItems are drawn here and expired by AnimationHandler.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.torbevex.android.commons.DimenIds;
import org.torbevex.android.commons.views.mutablelist.MutableListView;

public class FastActionsListView extends MutableListView {

    protected boolean actionActive = false;
    /**
     * Assigned only in wrapAdapter. Menu setters and touch handling use it without null checks, so
     * an adapter must have been wrapped first.
     */
    ActionListAdapter actionsAdapter;

    private GestureDetector.SimpleOnGestureListener gestureListener = new ScrollGestureListener(this);
    private GestureDetector gestureDetector = new GestureDetector(gestureListener);

    /**
     * With no listener set, startActionOnScroll returns early and no row ever enters action mode.
     */
    FrameCallback triggerListener;
    private float touchStartX;
    FastActionPanel selectedPanel = null;
    /**
     * Pixel thresholds from dimension resources, which ScrollGestureListener compares against
     * scroll distances.
     */
    float triggerXScroll;
    float triggerYScroll;

    /**
     * Long.MIN_VALUE and -1 mean that no row is active.
     */
    private long activeItemId = Long.MIN_VALUE;
    private int activePosition = -1;
    /**
     * The adapter last passed to setAdapter, kept so its observer can be unregistered when it is
     * replaced.
     */
    private ListAdapter adapter2;
    private DataSetObserver adapterObserver = new ListChangeObserver(this);

    private FastActionFilter itemFilter;
    /**
     * Shared with AnimationHandler, which prunes expired sprites while dispatchDraw draws the
     * rest.
     */
    List rippleItems = new LinkedList();
    private Handler rippleHandler = new AnimationHandler(this);
    private long animationTime;
    private float maxScaleFactor = 0.5f;
    private int hintBottomOffset;

    public FastActionsListView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public FastActionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public FastActionsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public void setOnFastActionTriggeredListener(FrameCallback listener) {
        this.triggerListener = listener;
    }

    public void setFastActionItemFilter(FastActionFilter itemFilter) {
        this.itemFilter = itemFilter;
    }

    /**
     * Decodes one bitmap per action icon at the same index. Only panels built after this call show
     * the new menu.
     */
    public void setLeftMenuResId(int menuResId) {
        FastAction[] actions = MenuLoader.loadMenuActions(getContext(), menuResId);
        Bitmap[] leftIcons = new Bitmap[actions.length];
        for (int i = 0; i < leftIcons.length; i++) {
            leftIcons[i] = BitmapFactory.decodeResource(getResources(), actions[i].iconResId);
        }
        actionsAdapter.setLeftMenu(actions, leftIcons);
    }

    public void setRightMenuResId(int menuResId) {
        FastAction[] actions = MenuLoader.loadMenuActions(getContext(), menuResId);
        Bitmap[] rightIcons = new Bitmap[actions.length];
        for (int i = 0; i < rightIcons.length; i++) {
            rightIcons[i] = BitmapFactory.decodeResource(getResources(), actions[i].iconResId);
        }
        actionsAdapter.setRightMenu(actions, rightIcons);
    }

    /**
     * Also pushed to an existing adapter; otherwise wrapAdapter applies it later. Panels that
     * already exist keep their old value.
     */
    public void setActionTextBottomOffset(int offset) {
        this.hintBottomOffset = offset;
        if (actionsAdapter != null) {
            actionsAdapter.setBottomOffset(hintBottomOffset);
        }
    }

    public void setActionMaxScaleFactor(float scale) {
        this.maxScaleFactor = scale;
        if (actionsAdapter != null) {
            actionsAdapter.setMaxScale(maxScaleFactor);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        Resources res = context.getResources();

        this.triggerXScroll = res.getDimension(DimenIds.fast_action_trigger_x_scroll);
        this.triggerYScroll = res.getDimension(DimenIds.fast_action_notriger_y_scroll);
        this.animationTime = res.getInteger(android.R.integer.config_mediumAnimTime);

        this.hintBottomOffset = res.getDimensionPixelSize(DimenIds.fast_action_hint_bottom_offset);
    }

    /**
     * Cancel path: drops the row's action state so it renders normally again, then clears all
     * tracking.
     */
    private void stopAutoScroll() {
        actionsAdapter.removeAction(activeItemId);
        actionActive = false;
        touchStartX = 0;
        activeItemId = Long.MIN_VALUE;
        activePosition = -1;
        selectedPanel = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            selectedPanel = null;
            activeItemId = Long.MIN_VALUE;
            activePosition = -1;
        }

        if (actionActive) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollWhileDragging(ev);
                return true;
            // startDrag copies the item id and panel into the animation before they are cleared
            // below, so the reset does not affect the running slide.
            case MotionEvent.ACTION_UP:
                startDrag(ev);
                actionActive = false;
                touchStartX = 0;
                selectedPanel = null;
                activeItemId = Long.MIN_VALUE;
                activePosition = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopAutoScroll();
                // Cancel also goes to the base list, so it can reset its own touch state.
                return super.onTouchEvent(ev);
            default:
                break;
            }
        }
        // While the inherited dragging flag is set, events skip gesture detection and go straight
        // to the base list.
        if (dragging) {
            return super.onTouchEvent(ev);
        } else {
            boolean handledByGesture = gestureDetector.onTouchEvent(ev);
            // If action mode started during this event, the event is consumed even when the
            // detector returned false.
            if (handledByGesture || actionActive) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
    }

    /**
     * If no panel has been found yet, one more drag step tries to locate it; if that fails, the
     * action is abandoned. Otherwise the final finger position is applied and the selected icon is
     * read. The action is null when no icon passes the selection threshold, and then there is no
     * ripple and the listener skips the callback.
     */
    protected void startDrag(MotionEvent ev) {
        FastActionPanel activePanel = this.selectedPanel;
        long itemId = activeItemId;
        if (activePanel == null) {
            scrollWhileDragging(ev);
            activePanel = this.selectedPanel;
            if (activePanel == null) {
                stopAutoScroll();
                return;
            }
        }

        scrollWhileDragging(ev);

        ImageView selectedAction = activePanel.getSelectedAction();
        FastAction action = selectedAction == null ? null : (FastAction) selectedAction.getTag();
        // The constructor registers the animator in the adapter under itemId, so a new
        // finishAction on the same row cancels it.
        SlideAnimator animator = new SlideAnimator(-getWidth(), itemId, actionsAdapter);
        animator.setDuration(animationTime);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.setAnimationListener(new ActionAnimationListener(this, itemId, action));

        if (selectedAction != null) {
            spawnRipple(selectedAction);
        }
        animator.start(activePanel.getOffset());
    }

    /**
     * Places the sprite at the icon's centre in list coordinates by subtracting the list's window
     * position from the icon's. A scale of maxScaleFactor + 1 matches the largest scale an icon
     * reaches in a panel. The first message is sent only when none is queued, so all ripples share
     * one tick chain.
     */
    private void spawnRipple(View selectedAction) {
        int[] selectedActionCoords = new int[2];
        selectedAction.getLocationInWindow(selectedActionCoords);
        int actionX = selectedActionCoords[0];
        int actionY = selectedActionCoords[1];
        getLocationInWindow(selectedActionCoords);
        int baseX = selectedActionCoords[0];
        int baseY = selectedActionCoords[1];
        int spriteX = actionX - baseX;
        int spriteY = actionY - baseY;
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) selectedAction).getDrawable();
        Bitmap spriteBitmap = drawable.getBitmap();
        AnimatedSprite animatedSprite = new AnimatedSprite();
        animatedSprite.bitmap = spriteBitmap;
        animatedSprite.x = spriteX + selectedAction.getWidth() / 2;
        animatedSprite.y = spriteY + selectedAction.getHeight() / 2;
        animatedSprite.startTime = System.currentTimeMillis();
        animatedSprite.scale = maxScaleFactor + 1;
        this.rippleItems.add(animatedSprite);
        if (!rippleHandler.hasMessages(0)) {
            rippleHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Acts only for a point on a row that the filter accepts. That row becomes an action row at
     * offset -width, and the inherited finishDrag is called. A copy of the event is then sent to
     * the base list as ACTION_CANCEL, so the base list ends its own handling of this gesture.
     */
    protected void startActionOnScroll(MotionEvent ev, float x, float y) {
        if (this.triggerListener != null) {
            activePosition = pointToPosition((int) x, (int) y);
            if (activePosition != INVALID_POSITION) {
                activeItemId = getItemIdAtPosition(activePosition);
                if (itemFilter == null || itemFilter.accept(activeItemId, activePosition)) {
                    actionsAdapter.finishAction(activeItemId, getWidth());
                    actionActive = true;
                    finishDrag(-1, -1);
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                }
            }
        }
    }

    /**
     * Offset is finger travel minus list width. Example: width 480, down at x 100 and now at 250
     * gives -330, which shows 150 px more of the left panel than at rest. The adapter is updated
     * without notifying, so a rebuilt row gets the same offset, and the visible panel is moved
     * directly. The panel is looked up once and cached; while the row is off screen or not yet a
     * panel, only the adapter changes.
     */
    private void scrollWhileDragging(MotionEvent ev) {
        actionsAdapter.setOffset(activeItemId, (int) (ev.getX() - touchStartX) - getWidth(), false);
        if (selectedPanel == null) {
            int index = activePosition - getFirstVisiblePosition();
            if (index < 0 || index >= getChildCount()) {
                return;
            }
            View view = getChildAt(index);
            if (!(view instanceof FastActionPanel)) {
                return; // not a fast action row
            }
            selectedPanel = (FastActionPanel) view;
        }
        selectedPanel.setOffset((int) (ev.getX() - touchStartX) - getWidth());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter2 != null) {
            adapter2.unregisterDataSetObserver(this.adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        adapter2 = adapter;
    }

    /**
     * Each call builds a new ActionListAdapter, so menus and row offsets held by an earlier one
     * are not carried over.
     */
    @Override
    protected ListAdapter wrapAdapter(ListAdapter adapter) {
        actionsAdapter = new ActionListAdapter(super.wrapAdapter(adapter), getContext());
        actionsAdapter.setBottomOffset(hintBottomOffset);
        actionsAdapter.setMaxScale(this.maxScaleFactor);
        return actionsAdapter;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Sprites are drawn after the children, so they appear above the rows.
        super.dispatchDraw(canvas);
        if (rippleItems.isEmpty()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        for (Iterator i = rippleItems.iterator(); i.hasNext();) {
            ((AnimatedSprite) i.next()).draw(canvas, currentTime);
        }
    }

}
