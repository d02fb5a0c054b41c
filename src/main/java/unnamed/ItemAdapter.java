package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import java.util.ArrayList;

/**
 * The article list of one feed page: the items of the feed's last download, one row each. Where
 * the ads controller has native ads, an ad row follows each of the config's newsAdSlots articles.
 */
public class ItemAdapter extends ItemActionsCallback {
    public LannorioRssReaderActivity activity;
    public ArticleListItemBinder settings;
    public ArrayList<ArticleItem> items;
    public int position;
    /** The slots with an ad row: the number of articles before it. */
    public ArrayList<Integer> adSlots = new ArrayList<>();

    public ItemAdapter(LannorioRssReaderActivity activity, int position) {
        this.activity = activity;
        this.context = activity;
        this.settings = new ArticleListItemBinder(activity);
        // The adapter keeps the download's own list, not a copy.
        this.items = activity.feedStore.feeds.get(position).result.items;
        this.position = position;
        AdConfigManager adsManager = AdConfigManager.get();
        int newsOffset = adsManager.newsAdsOffset(activity);
        // A news offset of 0 turns the ad rows off; NO_LIMIT or a positive offset keeps them.
        if (activity.adsController != null && activity.adsController.hasNativeAds() && (newsOffset == AdConfigManager.NO_LIMIT || newsOffset > 0)) {
            for (Integer slot : adsManager.newsAdSlots) {
                // A slot equal to items.size() puts an ad after the last article; a larger one
                // would have no articles to follow.
                if (slot <= items.size()) {
                    adSlots.add(slot);
                }
            }
        }
    }

    /** The ad row at a list position (its index in adSlots), or -1 for an article row. */
    public int adRowAt(int adapterPosition) {
        for (int i = 0; i < adSlots.size(); i++) {
            // Needs adSlots in ascending order. With slots [3, 6], the ad rows sit at 3 and 7 (6 +
            // 1): articles 0-2 at 0-2, 3-5 at 4-6.
            if (adSlots.get(i) + i == adapterPosition) {
                return i;
            }
        }
        return -1;
    }

    /** The index in items of the article row at a list position: the ad rows before it are no items. */
    public int itemIndex(int adapterPosition) {
        int index = adapterPosition;
        for (int i = 0; i < adSlots.size(); i++) {
            // With slots [3, 6], position 5 passes one ad row (3), so it shows item 4.
            if (adSlots.get(i) + i < adapterPosition) {
                index--;
            }
        }
        return index;
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        return adRowAt(adapterPosition) >= 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // View type 1 is an ad row; a plain holder is enough, since NativeAdManager fills the
            // frame.
            return new RecyclerView.ViewHolder(settings.layoutInflater.inflate(settings.adLayout, parent, false)) {};
        }
        return new NewsItemViewHolder(this, settings.layoutInflater.inflate(settings.itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int adRow = adRowAt(position);
        if (adRow >= 0) {
            // hidden until NativeAdManager binds an ad into the frame
            NativeAdManager.getInstance(activity).requestAd(activity, this.position, adSlots.get(adRow), (LinearLayout) holder.itemView, false);
            return;
        }
        settings.bindArticleItem(activity, settings, (BaseViewHolder) holder, items.get(itemIndex(position)), true);
    }

    @Override
    public int getItemCount() {
        // Each ad slot adds one row to the articles.
        return items.size() + adSlots.size();
    }

    /** The item's row is bound again, in its read colours once the article is marked read. */
    @Override
    public void markRead(int position) {
        int adapterPosition = position;
        for (Integer slot : adSlots) {
            // Item 3 with slots [3, 6] passes the ad before it, so row 4 is refreshed.
            if (slot <= position) {
                adapterPosition++;
            }
        }
        notifyItemChanged(adapterPosition);
    }
}
