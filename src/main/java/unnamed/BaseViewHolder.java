package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.lannorio.newsengine.R;

/**
 * The views of an article row. Every row layout has the title, summary, source line and image;
 * the star, read-later and share buttons and the popup menu button only some have (null here).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView summaryView;
    public TextView sourceView;
    public ImageView imageView;
    public View starButtonEmpty;
    public View starButtonFull;
    public View readLaterButtonEmpty;
    public View readLaterButtonFull;
    public View shareButton;
    public View menuButton;

    public BaseViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.itemTitle);
        // The ids do not follow the field names: the summary goes in itemCategory and the source
        // line in itemDate.
        summaryView = view.findViewById(R.id.itemCategory);
        sourceView = view.findViewById(R.id.itemDate);
        imageView = view.findViewById(R.id.itemImage);
        // findViewById gives null where the row layout lacks the view, so these six must be
        // null-checked before use.
        starButtonEmpty = view.findViewById(R.id.starButtonEmpty);
        starButtonFull = view.findViewById(R.id.starButtonFull);
        readLaterButtonEmpty = view.findViewById(R.id.readLaterButtonEmpty);
        readLaterButtonFull = view.findViewById(R.id.readLaterButtonFull);
        shareButton = view.findViewById(R.id.shareButton);
        menuButton = view.findViewById(R.id.dotsButton);
    }

    /** The index of the row's item; in an ItemAdapter the ad rows before it are no items. */
    public int getItemPosition() {
        // getAdapterPosition is NO_POSITION (-1) while an update is pending; callers must check
        // for it.
        if (getBindingAdapter() instanceof ItemAdapter) {
            return ((ItemAdapter) getBindingAdapter()).itemIndex(getAdapterPosition());
        }
        return getAdapterPosition();
    }
}
