/*
 * Lets the user reorder and remove the feed keys stored as one comma-separated string under the
 * EnabledFEEDS preference. onCreate loads that string into feedOrder and binds it to a
 * RecyclerView through FeedsAdapter. Each row has up, down and remove buttons, plus a drag handle
 * wired to an ItemTouchHelper that ItemTouchCallback drives. Each edit changes feedOrder, notifies
 * the adapter and calls saveEnabledFeeds, which writes the whole list back and sets result code 4
 * for the caller. The adapter, view holder and callback are inner classes that share feedOrder,
 * recyclerView, touchHelper, cardColor and changed with the activity.
 */
package it.lannorio.feedsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import unnamed.AppStringResourceIds;
import unnamed.ColorRes;
import unnamed.DragStartListener;
import unnamed.FeedRegistry;
import unnamed.ItemTouchAdapter;
import unnamed.ItemTouchViewHolder;
import unnamed.LayoutRes;
import unnamed.ThemeUtils;
import unnamed.ViewIds;
import unnamed.AdConfigManager;

public class FeedsOrderActivity extends AppCompatActivity implements DragStartListener {
    public RecyclerView recyclerView;

    /**
     * Feed keys in display order. It stays null when the stored preference is empty, and in that
     * case getItemCount reports zero rows.
     */
    public ArrayList<String> feedOrder;
    /**
     * Supplies feedInfo, a map from feed key to a string array; the array's first element is shown
     * as the row's description.
     */
    public FeedRegistry feedRegistry;

    public SharedPreferences sharedPreferences;
    /**
     * Theme card background. It is read in onCreate and put back on a row by onItemClear once a
     * drag highlight ends.
     */
    public int cardColor;
    public boolean hasFeeds;
    public FeedsAdapter adapter;
    public ItemTouchHelper touchHelper;
    /**
     * Set to true after a confirmed remove, an up or down move, or a drag step. The shown code
     * never resets it.
     */
    public boolean changed;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AdConfigManager.getInstance().init(this, null);
        // Resolved before super.onCreate because it is only a theme attribute lookup;
        // FeedViewHolder.onItemClear needs it later.
        cardColor = ThemeUtils.getThemeColor(this, ColorRes.mytheme_cardBackgroundColor);

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.feeds_order_activity);
        setSupportActionBar(findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be assigned before loadFeedOrder, which reads from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Fills feedOrder before the adapter is created, so the first layout pass sees the stored
        // rows.
        loadFeedOrder();

        recyclerView = findViewById(ViewIds.feedsOrderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedsAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // The callback routes drag moves back to the adapter. Long-press drag is disabled, so a
        // drag starts only from a row handle through onStartDrag.
        ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);

        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Just closes the screen. Every edit was already saved when it happened, so
                // nothing is written here.
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder item) {
        // A row handle calls this on ACTION_DOWN, so the drag begins at the first touch rather
        // than after a long press.
        touchHelper.startDrag(item);
    }

    /**
     * Adapter over feedOrder. As an ItemTouchAdapter it receives drag moves and dismissals from
     * ItemTouchCallback and applies them to the list and the preference.
     */
    public class FeedsAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
        public DragStartListener listener;
        public Context context;

        public FeedsAdapter(Context context, DragStartListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.fees_order_list_item, parent, false);

            return new FeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFeed((FeedViewHolder) holder, position);
        }

        public void bindFeed(final FeedViewHolder holder, int position) {
            // position is below getItemCount, which equals feedOrder.size(), so the get is in
            // range.
            String feedKey = feedOrder.get(position);
            String feedName = "";

            // A null key, registry or map leaves feedName empty, which hides the description line.
            if(feedKey != null && feedRegistry != null && feedRegistry.feedInfo != null) {
                String[] feedInfo = feedRegistry.feedInfo.get(feedKey);

                if(feedInfo != null) {
                    feedName = feedInfo[0];
                }
            }

            holder.nameView.setText(feedKey);

            // The description shows only for a non-empty name that differs from the key. For
            // example, key news with name World News shows two lines, while key news with name
            // news shows one.
            if(feedName != null && !feedName.equals(feedKey) && !"".equals(feedName)) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(feedName);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            // Position 0 hides the up arrow and the last position hides the down arrow, so a
            // single row hides both. INVISIBLE rather than GONE keeps the arrows' space in the
            // layout.
            if(position == 0) {
                holder.upButton.setVisibility(View.INVISIBLE);
            } else {
                holder.upButton.setVisibility(View.VISIBLE);
            }

            if(position == getItemCount() - 1) {
                holder.downButton.setVisibility(View.INVISIBLE);
            } else {
                holder.downButton.setVisibility(View.VISIBLE);
            }

            // A tap on the handle only shows a hint; reordering needs a drag.
            holder.handleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, AppStringResourceIds.toast_drag_icon_to_change_order, Toast.LENGTH_SHORT).show();
                }
            });

            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        // call an event for calling startDrag() on the below item view
                        listener.onStartDrag(holder);
                    }

                    // Returning false leaves the event unconsumed, so the click listener above can
                    // still fire.
                    return false;
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AppStringResourceIds.SettingsRemoveFeed)
                            .setMessage(String.format(context.getResources().getString(AppStringResourceIds.SettingsRemoveFeedMessage), holder.nameView.getText()))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The position is re-read when the user confirms. If it is
                                    // NO_POSITION (-1) or no longer in range, the check fails and
                                    // nothing is removed.
                                    int index = holder.getAdapterPosition();

                                    if (index >= 0 && feedOrder.size() > index) {
                                        feedOrder.remove(index);
                                        notifyItemRemoved(index);
                                        // Rebinding the rows left recomputes the arrows of a new
                                        // first or last row.
                                        notifyItemRangeChanged(0, feedOrder.size());
                                    }

                                    // Runs even when nothing was removed, writing the unchanged
                                    // list again.
                                    saveEnabledFeeds();
                                    changed = true;
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();
                }
            });

            holder.upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fromPosition > 0 check also rejects NO_POSITION (-1).
                    int fromPosition = holder.getAdapterPosition();

                    if (fromPosition > 0) {
                        int toPosition = fromPosition - 1;

                        // Animates the swap before the data changes. The two scroll calls keep
                        // both affected rows on screen.
                        notifyItemMoved(toPosition, fromPosition);
                        recyclerView.scrollToPosition(fromPosition);
                        recyclerView.scrollToPosition(toPosition);

                        // Example: pressing up on row 1 swaps entries 1 and 0. Rebinding both rows
                        // then hides the up arrow on the new first row and shows it on the row now
                        // at 1.
                        Collections.swap(feedOrder, fromPosition, toPosition);
                        saveEnabledFeeds();
                        recyclerView.getAdapter().notifyItemChanged(fromPosition);
                        recyclerView.getAdapter().notifyItemChanged(toPosition);
                        changed = true;
                    } else {
                        // At the top there is nothing to move, so the row is only rebound.
                        notifyItemChanged(fromPosition);
                    }
                }
            });

            holder.downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fromPosition = holder.getAdapterPosition();
                    int itemCount = recyclerView.getAdapter().getItemCount();

                    // The last row cannot move down; this is checked against both the adapter
                    // count and feedOrder's size. With 4 rows, position 3 is only rebound.
                    if (feedOrder == null || fromPosition >= itemCount - 1 || fromPosition >=  feedOrder.size() - 1) {
                        notifyItemChanged(fromPosition);
                    } else {
                        int toPosition = fromPosition + 1;

                        // Mirrors the up button's animate, swap, save and rebind sequence.
                        // Pressing down on row 2 swaps entries 2 and 3.
                        notifyItemMoved(fromPosition, toPosition);
                        recyclerView.scrollToPosition(fromPosition);
                        recyclerView.scrollToPosition(toPosition);

                        Collections.swap(feedOrder, fromPosition, toPosition);
                        saveEnabledFeeds();
                        recyclerView.getAdapter().notifyItemChanged(fromPosition);
                        recyclerView.getAdapter().notifyItemChanged(toPosition);
                        changed = true;
                    }
                }
            });
        }

        /**
         * Left empty on purpose. ItemTouchCallback.onMove returns true, ItemTouchHelper then calls
         * onMoved, and onMoved forwards to onItemMoved.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves are handled in onItemMoved.
        }

        /**
         * Removes the entry at the dismissed position and saves the list. Unlike the other edits,
         * it does not set changed.
         */
        @Override
        public void onItemDismiss(int position) {
            feedOrder.remove(position);
            notifyItemRemoved(position);

            saveEnabledFeeds();
        }


        /**
         * Runs for each drag step after ItemTouchHelper has moved the views. It swaps from and to
         * in feedOrder so the stored order follows the drag.
         */
        @Override
        public void onItemMoved(RecyclerView rv, RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to, int x, int y) {
            // Scrolling to the target first keeps the dragged row visible near the list edge.
            recyclerView.scrollToPosition(to);
            notifyItemMoved(from, to);
            Collections.swap(feedOrder, from, to);
            // Example with 5 rows: dragging from 1 to 0 rebinds rows 0 and 1, and dragging from 3
            // to 4 rebinds rows 4 and 3. This lets the arrows follow the new first and last rows.
            int itemCount = getItemCount();

            // Refresh the first and last rows so their up/down buttons are shown correctly.
            if(from == 0 || to == 0) {
                recyclerView.getAdapter().notifyItemChanged(0);

                if(itemCount >= 1) {
                    recyclerView.getAdapter().notifyItemChanged(1);
                }
            }

            if(from == itemCount - 1 || to == itemCount - 1) {
                recyclerView.getAdapter().notifyItemChanged(itemCount - 1);

                if(itemCount > 1) {
                    recyclerView.getAdapter().notifyItemChanged(itemCount - 2);
                }
            }

            // Each drag step commits the full list.
            saveEnabledFeeds();
            changed = true;
        }

        @Override
        public int getItemCount() {
            // Covers the case where loadFeedOrder found no stored string.
            if (feedOrder == null) {
                return 0;
            }

            return feedOrder.size();
        }

    }

    /**
     * Row views. As an ItemTouchViewHolder, the holder lets ItemTouchCallback highlight the row
     * while it is dragged.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {
        public final View cardView;
        public TextView nameView;
        public TextView descriptionView;
        public final ImageView handleView;
        public final ImageView upButton;
        public final ImageView downButton;
        public final ImageView removeButton;

        public FeedViewHolder(View v) {
            super(v);
            nameView = v.findViewById(ViewIds.feedName);
            descriptionView = v.findViewById(ViewIds.feedDescription);
            handleView = v.findViewById(ViewIds.handleImage);
            cardView = v.findViewById(ViewIds.cardInternalView);

            upButton = v.findViewById(ViewIds.upButton);
            downButton = v.findViewById(ViewIds.downButton);
            removeButton = v.findViewById(ViewIds.removeButton);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row being dragged until onItemClear puts back the theme colour.
            this.cardView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            this.cardView.setBackgroundColor(cardColor);
        }
    }

    /**
     * Configured for dragging only. Long-press drag and swipe gestures are both off, so rows move
     * only when startDrag is called from a handle.
     */
    public class ItemTouchCallback extends ItemTouchHelper.Callback {

        public final ItemTouchAdapter listener;

        public ItemTouchCallback(ItemTouchAdapter listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Swipe directions are declared, but isItemViewSwipeEnabled returns false, so no
            // gesture starts a swipe.
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Returning true accepts the move, which makes ItemTouchHelper call onMoved below;
            // onItemMove itself does nothing.
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            listener.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to, int x, int y) {
            // super.onMoved lets the layout manager place the moved view before the adapter
            // updates feedOrder.
            super.onMoved(recyclerView, source, from, target, to, x, y);
            listener.onItemMoved(recyclerView, source, from, target, to, x, y);
        }

        /**
         * A non-idle state means a drag started on viewHolder. On the idle transition viewHolder
         * can be null, so it is left alone and clearView resets the colour.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // We only want the active item
            // to change
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((ItemTouchViewHolder) viewHolder).onItemSelected();
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * Called when interaction with a row ends; it puts back the row's card colour.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    /**
     * Builds the feed registry and reads the stored order. It must run after sharedPreferences is
     * assigned.
     */
    public final void loadFeedOrder() {
        feedRegistry = new FeedRegistry(this);
        hasFeeds = feedRegistry.hasFeeds;

        String feedJoin = sharedPreferences.getString("EnabledFEEDS", "");

        // With no stored string, feedOrder is left unset and the list shows no rows.
        if ("".equals(feedJoin)) {
            return;
        }

        // For example, "a,b,c" gives three keys. String.split drops trailing empty strings, so
        // "a,b," gives two.
        String[] feeds = feedJoin.split(",");

        // Copied into an ArrayList because Arrays.asList is fixed-size and the remove handlers
        // need a resizable list.
        feedOrder = new ArrayList<>(Arrays.asList(feeds));
    }

    /**
     * Joins feedOrder with commas, the reverse of loadFeedOrder. commit() writes synchronously, so
     * the value is stored before this method returns.
     */
    public final void saveEnabledFeeds() {
        sharedPreferences.edit().putString("EnabledFEEDS", TextUtils.join(",", feedOrder)).commit();

        // Settings are changed, notify the caller.
        setResult(4);
    }
}
