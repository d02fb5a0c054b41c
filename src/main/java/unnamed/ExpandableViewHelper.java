/*
 * Holds an expanded flag and an expanded component id for a view that implements ExpandableView.
 * It saves and restores both through a Bundle, and notifies a parent CoordinatorLayout when the
 * restored state is expanded. restoreState expects a Bundle made by saveState, since both use the
 * same keys.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableViewHelper {
    public final View view;
    public boolean expanded = false;
    public int expandedComponentId = 0;

    public ExpandableViewHelper(ExpandableView view) {
        // The cast requires the ExpandableView passed in to also be a View; otherwise a
        // ClassCastException is thrown here.
        this.view = (View)view;
    }

    public final void notifyParentCoordinator() {
        ViewParent parent = this.view.getParent();
        // Only a direct CoordinatorLayout parent is notified; any other parent is ignored.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout)parent).j(this.view);
        }
    }

    public int getExpandedComponentId() {
        return this.expandedComponentId;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle savedState) {
        // Missing keys default to collapsed and id 0. The parent is notified only after both
        // fields are restored.
        this.expanded = savedState.getBoolean("expanded", false);
        this.expandedComponentId = savedState.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            this.notifyParentCoordinator();
        }

    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean("expanded", this.expanded);
        state.putInt("expandedComponentIdHint", this.expandedComponentId);
        return state;
    }

    public void setExpandedComponentId(int componentId) {
        this.expandedComponentId = componentId;
    }
}
