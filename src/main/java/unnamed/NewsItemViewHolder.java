/*
 * Row holder for a news list that routes clicks from the row, its action buttons and a popup menu
 * to the listener on ItemActionsCallback, passing the position from getItemPosition at the moment
 * of the click. The constructor registers this holder on every control the layout supplies.
 * onClick dispatches by view id, and the dots button opens a popup whose item clicks come back
 * through onMenuItemClick. Star and read later exist both as one-way text views and as empty/full
 * button pairs that toggle.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

public class NewsItemViewHolder extends BaseViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final ItemActionsCallback itemActions;
    public TextView shareView;
    public TextView starView;
    public TextView readLaterView;

    public NewsItemViewHolder(ItemActionsCallback itemActions, View view) {
        super(view);
        this.itemActions = itemActions;
        this.shareView = view.findViewById(ViewIds.shareView);
        this.starView = view.findViewById(ViewIds.starView);
        this.readLaterView = view.findViewById(ViewIds.readLaterView);
        // Each optional control is null-checked because a layout may leave it out; the row view
        // itself always gets the listener.
        if (starButtonEmpty != null) {
            starButtonEmpty.setOnClickListener(this);
        }
        if (starButtonFull != null) {
            starButtonFull.setOnClickListener(this);
        }
        if (readLaterButtonEmpty != null) {
            readLaterButtonEmpty.setOnClickListener(this);
        }
        if (readLaterButtonFull != null) {
            readLaterButtonFull.setOnClickListener(this);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        view.setOnClickListener(this);
        if (this.shareView != null) {
            this.shareView.setOnClickListener(this);
        }
        if (this.starView != null) {
            this.starView.setOnClickListener(this);
        }
        if (this.readLaterView != null) {
            this.readLaterView.setOnClickListener(this);
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.dotsButton) {
            // The popup anchors to the clicked button and uses the callback's context.
            PopupMenu popupMenu = new PopupMenu(this.itemActions.context, view);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.inflate(MenuResources.itemactions);
            popupMenu.show();
        } else if (view.getId() == ViewIds.shareView || view.getId() == ViewIds.shareButton) {
            // The share text view and the share button both call onShareClick with the clicked
            // view.
            if (this.itemActions.listener != null) {
                this.itemActions.listener.onShareClick(view, getItemPosition());
            }
        } else if (view.getId() == ViewIds.starView) {
            // The text-view variants only set starred or read later to true; nothing in this
            // holder undoes them.
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setStarred(getItemPosition(), true);
            }
        } else if (view.getId() == ViewIds.readLaterView) {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setReadLater(getItemPosition(), true);
            }
        } else if (view.getId() == ViewIds.starButtonEmpty) {
            // Each button pair toggles: the clicked button hides and its partner shows, so one of
            // the two stays visible. With no listener set, nothing changes, not even visibility.
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setStarred(getItemPosition(), true);
                starButtonEmpty.setVisibility(View.GONE);
                starButtonFull.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == ViewIds.starButtonFull) {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setStarred(getItemPosition(), false);
                starButtonFull.setVisibility(View.GONE);
                starButtonEmpty.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == ViewIds.readLaterButtonEmpty) {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setReadLater(getItemPosition(), true);
                readLaterButtonEmpty.setVisibility(View.GONE);
                readLaterButtonFull.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == ViewIds.readLaterButtonFull) {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setReadLater(getItemPosition(), false);
                readLaterButtonFull.setVisibility(View.GONE);
                readLaterButtonEmpty.setVisibility(View.VISIBLE);
            }
        } else if (this.itemActions.listener != null) {
            // Any other id, including the whole row, lands here; markRead runs before onItemClick
            // is called.
            this.itemActions.markRead(getItemPosition());
            this.itemActions.listener.onItemClick(view, getItemPosition());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The four known menu ids return true even when no listener is set, so the click counts as
        // consumed.
        if (menuItem.getItemId() == ViewIds.item_news_action_read) {
            if (this.itemActions.listener != null) {
                // The item is marked read before onReadClick, the same order as a row click.
                this.itemActions.markRead(getItemPosition());
                this.itemActions.listener.onReadClick(getItemPosition());
                return true;
            }
            return true;
        } else if (menuItem.getItemId() == ViewIds.item_news_action_share) {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.onShareSelected(getItemPosition());
                return true;
            }
            return true;
        } else if (menuItem.getItemId() == ViewIds.item_news_action_star) {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setStarred(getItemPosition(), true);
                return true;
            }
            return true;
        } else if (menuItem.getItemId() != ViewIds.item_news_action_read_later) {
            // Any id other than the four actions is declined.
            return false;
        } else {
            if (this.itemActions.listener != null) {
                this.itemActions.listener.setReadLater(getItemPosition(), true);
                return true;
            }
            return true;
        }
    }
}
