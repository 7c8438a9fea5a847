/*
 * A vertical menu whose child views from the layout are the actions, with a "+" toggle button
 * appended after them. Clicking the toggle flips the expanded flag. That shows or hides every
 * child but the last and tells the optional listener. The menu starts collapsed once inflation
 * finishes.
 */
package com.lanrelor.ngallery.ui.widget.floatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A column of action buttons above a "+" toggle. Collapsed, only the toggle shows; the toggle
 * expands and collapses it, and the listener hears of both.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface UpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private UpdateListener listener;
    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The toggle is added after the inflated children, so it is always the last child, which
        // showActions depends on.
        Button toggle = new Button(getContext());
        toggle.setText("+");
        toggle.setOnClickListener(v -> setExpanded(!expanded));
        addView(toggle);
        // The expanded field starts false, so hiding the actions here keeps the view in step with
        // it.
        showActions(false);
    }

    public void setOnFloatingActionsMenuUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        // A call with the state the menu already has does nothing, so the listener never hears the
        // same change twice.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        showActions(expanded);
        if (listener != null) {
            if (expanded) {
                listener.onMenuExpanded();
            } else {
                listener.onMenuCollapsed();
            }
        }
    }

    private void showActions(boolean show) {
        // The bound stops one short of the child count so that the toggle, which is the last
        // child, is never hidden.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
