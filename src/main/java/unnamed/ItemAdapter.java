package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import java.util.ArrayList;

/** The article list of one feed page: the items of the feed's last download, one row each. */
public class ItemAdapter extends ItemActionsCallback {
    public LannorioRssReaderActivity activity;
    public ArticleListItemBinder settings;
    public ArrayList<ArticleItem> items;

    public ItemAdapter(LannorioRssReaderActivity activity, int position) {
        this.activity = activity;
        this.context = activity;
        this.settings = new ArticleListItemBinder(activity);
        this.items = activity.feedStore.feeds.get(position).result.items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsItemViewHolder(this, settings.layoutInflater.inflate(settings.itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        settings.bindArticleItem(activity, settings, (BaseViewHolder) holder, items.get(position), true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The row is bound again, in its read colours once the article is marked read. */
    @Override
    public void markRead(int position) {
        notifyItemChanged(position);
    }
}
