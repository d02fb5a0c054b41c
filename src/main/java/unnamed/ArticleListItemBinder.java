/*
 * Reads the user's list display preferences once, in the constructor, and turns them into layout
 * ids, a title line count, an image width, text colors, an optional rounded-corner transform and a
 * font size. The bind methods then apply these values to a BaseViewHolder for either an
 * ArticleItem or an RssItem. Each bind method sets the title, text colors, secondary texts and the
 * read-later and star buttons, and hands thumbnail loading to bindImage. bindImage loads the image
 * through Picasso or hides the image view. The bind methods read their values from the params
 * argument, not from this, so it is the passed instance's settings that take effect.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.lannorio.newsengine.LannorioRssReaderActivity;

public class ArticleListItemBinder {
	
	/**
	 * Row layout and native ad layout are chosen together from theme and image position, so an ad
	 * row matches the rows around it.
	 */
	public int itemLayout;
    public int adLayout;
    public int textColor;
    public int textColorSecondary;
    /**
     * A value of -1 means there is no user override; text is only resized when this value is
     * positive.
     */
    public int fontSize;
    /**
     * This is set to 2 for every condensed layout and for the rounded theme with a top image, and
     * to 3 for all other layouts.
     */
    public int titleLines;
    public LayoutInflater layoutInflater;
    public String imagePosition;
    public String theme;
    public String defaultImagePosition;
    public String defaultTheme;
    /**
     * This is null for the "C" theme, so bindImage skips the transform. "R" uses the rounded-theme
     * radius and every other theme uses the standard list radius.
     */
    public RoundedCornersTransform roundedCorners;
    /**
     * This is the pixel width that thumbnails are resized to. A height of 0 in the Picasso resize
     * call keeps the aspect ratio.
     */
    public int imageWidth;
    
    public ArticleListItemBinder(Activity activity) {
		fontSize = -1;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// The default position comes from AdConfigManager when it is set, otherwise from that
		// stored preference, otherwise from the string resource. An empty result then becomes "R".
		String remoteImagePosition = AdConfigManager.getConfig().remoteImagePosition;
		defaultImagePosition = remoteImagePosition != null ? remoteImagePosition : prefs.getString("ImagePosDefaultFromRemoteConfig", activity.getString(AppStringResourceIds.defaultImagePosition));
		if ("".equals(defaultImagePosition))
			defaultImagePosition="R";
		// The user's saved choice wins over the default. Only "L" and "T" select special layouts;
		// any other value gets the base layout of its theme.
		imagePosition = prefs.getString("imgPosition", defaultImagePosition);
		
		defaultTheme = activity.getString(AppStringResourceIds.defaultAppTheme);
		if ("".equals(defaultTheme))
			defaultTheme="M";
		theme = prefs.getString("appTheme", defaultTheme);

		// The size is stored as a string. Both "-1" and an unparsable value leave fontSize at -1,
		// and the parse error is swallowed.
		String fontSizeStr = prefs.getString("fontSize", "-1");
		if (fontSizeStr!=null && !"-1".equals(fontSizeStr)) {
			try {
				fontSize = Integer.parseInt(fontSizeStr);
			} catch (Exception e) {
				// ignored
			}
		}
		
		//update layout prefs
		if ("C".equals(theme)) {
			//condensed theme
			roundedCorners = null;
		} else if ("R".equals(theme)) {
			//rounded theme
			roundedCorners = new RoundedCornersTransform(activity.getResources().getDimensionPixelSize(DimenRes.list_item_round_corner_radius_rounded_theme), 0);
		} else {
			//default
			roundedCorners = new RoundedCornersTransform(activity.getResources().getDimensionPixelSize(DimenRes.list_item_round_corner_radius), 0);
		}
		
		imageWidth = activity.getResources().getDimensionPixelSize(DimenRes.list_item_image_width);

		layoutInflater = activity.getLayoutInflater();
		
		// Themes "R", "MC" and "C" each pick a layout family. Any other theme, including the
		// fallback "M", uses the plain list_item family. Within a family, "L" and "T" pick the
		// left-image and top-image variants.
		if ("R".equals(theme)) {
			if ("L".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_left_rounded;
				adLayout = LayoutRes.admob_native_ad_left_rounded;
				titleLines = 3;
			} else if ("T".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_top_rounded;
				adLayout = LayoutRes.admob_native_ad_top_rounded;
				titleLines = 2;
			} else {
				itemLayout = LayoutRes.list_item_rounded;
				adLayout = LayoutRes.admob_native_ad_rounded;
				titleLines = 3;
			}
		} else if ("MC".equals(theme)) {
			if ("L".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_left_three_dot;
				adLayout = LayoutRes.admob_native_ad_left_three_dot;
				titleLines = 3;
			} else if ("T".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_top_three_dot;
				adLayout = LayoutRes.admob_native_ad_top_three_dot;
				titleLines = 3;
			} else {
				itemLayout = LayoutRes.list_item_three_dot;
				adLayout = LayoutRes.admob_native_ad_three_dot;
				titleLines = 3;
			}
		} else if ("C".equals(theme)) {
			if ("L".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_left_condensed;
				adLayout = LayoutRes.admob_native_ad_left_condensed;
				titleLines = 2;
			} else if ("T".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_top_condensed;
				adLayout = LayoutRes.admob_native_ad_top_condensed;
				titleLines = 2;
			} else {
				itemLayout = LayoutRes.list_item_condensed;
				adLayout = LayoutRes.admob_native_ad_condensed;
				titleLines = 2;
			}
		} else {
			if ("L".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_left;
				adLayout = LayoutRes.admob_native_ad_left;
				titleLines = 3;
			} else if ("T".equals(imagePosition)) {
				itemLayout = LayoutRes.list_item_img_top;
				adLayout = LayoutRes.admob_native_ad_top;
				titleLines = 3;
			} else {
				itemLayout = LayoutRes.list_item;
				adLayout = LayoutRes.admob_native_ad;
				titleLines = 3;
			}
		}
		// Theme attributes are resolved against this activity's theme. textColorSecondary is the
		// color later used to dim read items.
		textColor = ContextCompat.getColor(activity,UrlUtils.resolveThemeAttribute(activity, ColorRes.mytheme_textColor));
		textColorSecondary = ContextCompat.getColor(activity,UrlUtils.resolveThemeAttribute(activity, ColorRes.mytheme_textColorSecondary));
	}
	
	/**
	 * Applies the font size first, then either starts an asynchronous Picasso load into the
	 * holder's image view or hides and clears that view. When shouldLoadImages refuses, the method
	 * returns without touching the image view.
	 */
	public void bindImage(LannorioRssReaderActivity activity, ArticleListItemBinder params, BaseViewHolder holder, String imageUrl) {
		//update font size, if present
		if (params.fontSize>0) {
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.fontSize);
			// Summary and source are set 4 sp below the title. For example, fontSize 18 gives an
			// 18 sp title and 14 sp for the other two views.
			holder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.fontSize-4);
			holder.sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.fontSize-4);
		}
		
		//load thumbnail image
		if (imageUrl!=null && !imageUrl.isEmpty()) {
			if (!LannorioRssReaderActivity.shouldLoadImages(activity.imagesDownloadPref, activity)) {
				return;
			}
			final ImageView imageView = holder.imageView;
			imageView.setVisibility(View.VISIBLE);			
			try {
				// The two request chains differ only in the rounded-corner transform. RGB_565
				// stores 2 bytes per pixel instead of 4 and has no alpha channel.
				if (params.roundedCorners != null) {
					Picasso.get().load(
							UrlUtils.buildUrl(imageUrl, activity.feedStore.baseUrl))
							.config(Bitmap.Config.RGB_565)
							.placeholder(DrawableRes.ic_launcher)
							.resize(params.imageWidth,0)
							.centerCrop()
							.transform(params.roundedCorners)
							.into(holder.imageView, new Callback(){
								// When a load fails, the view is hidden so the row shows text
								// only, and the error is logged.
								@Override
								public void onError(Exception e) {
									imageView.setVisibility(View.GONE);
									AdLogger.error("Picasso", "Image onError", e);
								}
								@Override
								public void onSuccess() {
								}
							});
				} else {
					Picasso.get().load(
							UrlUtils.buildUrl(imageUrl, activity.feedStore.baseUrl))
							.config(Bitmap.Config.RGB_565)
							.placeholder(DrawableRes.ic_launcher)
							.resize(params.imageWidth,0)
							.centerCrop()
							.into(holder.imageView, new Callback(){
								@Override
								public void onError(Exception e) {
									imageView.setVisibility(View.GONE);
									AdLogger.error("Picasso", "Image onError", e);
								}
								@Override
								public void onSuccess() {
								}
							});
				}
			} catch (Exception e) {
				// Any exception thrown while building or starting the request also hides the view.
				imageView.setVisibility(View.GONE);
			}
		} else {
			//must clear old data to avoid incorrect image to be used
			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setImageBitmap(null);
			// Padding is reset to zero too. The view stays GONE until a later bind with a
			// non-empty URL makes it visible again.
			holder.imageView.setPadding(0, 0, 0, 0);
		}
		
	}
	
	/**
	 * Binds an ArticleItem: it sets the HTML title, the read-state color, subtitle and summary,
	 * the font size, the image, and the read-later and star toggles from ReadStateManager. Read
	 * state is looked up by link alone.
	 */
	public void bindArticleItem(final LannorioRssReaderActivity activity, final ArticleListItemBinder params, BaseViewHolder holder, ArticleItem aItem, boolean highlightRead) {
        // Android N and later take an explicit compact HTML mode; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    		holder.titleView.setText(Html.fromHtml(aItem.title.toString(), Html.FROM_HTML_MODE_COMPACT));
        } else {
    		holder.titleView.setText(Html.fromHtml(aItem.title.toString()));
        }
		ReadStateManager readState = ReadStateManager.getInstance();
		// Read items are dimmed only when highlightRead is set. Otherwise every item gets the
		// primary color, which overwrites any color a recycled holder kept.
		if (highlightRead && readState.isRead(aItem.link)) {
			holder.titleView.setTextColor(params.textColorSecondary);
			holder.summaryView.setTextColor(params.textColorSecondary);
			holder.sourceView.setTextColor(params.textColorSecondary);
		} else {
			holder.titleView.setTextColor(params.textColor);
			holder.summaryView.setTextColor(params.textColor);
			holder.sourceView.setTextColor(params.textColor);
		}
		
		// The check is on the date, but the text shown is subtitle.
		if (aItem.date!=null) {
			holder.sourceView.setText(aItem.subtitle);
		}
			
		if (aItem.summary!=null) {
			holder.summaryView.setText(aItem.summary);
		}
		
		//update font size, if present
		if (params.fontSize>0) {
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.fontSize);
			holder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.fontSize-4);
			holder.sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.fontSize-4);
		}

		// An early return inside bindImage only ends the image handling; the button state below is
		// still updated.
		bindImage(activity, params, holder, aItem.imageUrl);
		
		// Buttons are optional in a layout, and a pair is only touched when both of its views
		// exist. Exactly one view of each empty/full pair ends up visible.
		if(holder.readLaterButtonEmpty!=null && holder.readLaterButtonFull!=null) {
			// Flag and star state are looked up by link together with the date.
			if (readState.isFlagged(aItem.link, aItem.date)) {
				holder.readLaterButtonEmpty.setVisibility(View.GONE);
				holder.readLaterButtonFull.setVisibility(View.VISIBLE);
			} else {
				holder.readLaterButtonEmpty.setVisibility(View.VISIBLE);
				holder.readLaterButtonFull.setVisibility(View.GONE);
			}
		}
		
		if(holder.starButtonEmpty!=null && holder.starButtonFull!=null) {
			if (readState.isStarred(aItem.link, aItem.date)) {
				holder.starButtonEmpty.setVisibility(View.GONE);
				holder.starButtonFull.setVisibility(View.VISIBLE);
			} else {
				holder.starButtonEmpty.setVisibility(View.VISIBLE);
				holder.starButtonFull.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Works like bindArticleItem, but for an RssItem. Read state is keyed by the item id, and the
	 * source line shows the publication date formatted by the activity's sessionTracker. The
	 * summary falls back to the description, and flagged and starred come from the item itself,
	 * with null counting as false. The font size is applied only through bindImage.
	 */
	public void bindRssItem(final LannorioRssReaderActivity activity, final ArticleListItemBinder params, BaseViewHolder holder, RssItem rItem, boolean highlightRead) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    		holder.titleView.setText(Html.fromHtml(rItem.getTitle().toString(), Html.FROM_HTML_MODE_COMPACT));
        } else {
    		holder.titleView.setText(Html.fromHtml(rItem.getTitle().toString()));
        }
		ReadStateManager readState = ReadStateManager.getInstance();
		if (highlightRead && readState.isRead(rItem.getId())) {
			holder.titleView.setTextColor(params.textColorSecondary);
			holder.summaryView.setTextColor(params.textColorSecondary);
			holder.sourceView.setTextColor(params.textColorSecondary);
		} else {
			holder.titleView.setTextColor(params.textColor);
			holder.summaryView.setTextColor(params.textColor);
			holder.sourceView.setTextColor(params.textColor);
		}
		
		if (rItem.getPubDate()!=null) {
			holder.sourceView.setText(activity.sessionTracker.format(rItem.getPubDate()));
		}
			
		if (rItem.getSummary()!=null) {
			holder.summaryView.setText(rItem.getSummary());
		} else if (rItem.getDescription()!=null){
			holder.summaryView.setText(rItem.getDescription());
		}
		
		bindImage(activity, params, holder, rItem.getImageUrl());
		
		if(holder.readLaterButtonEmpty!=null && holder.readLaterButtonFull!=null) {
			if (rItem.isFlagged()!=null && rItem.isFlagged().booleanValue()) {
				holder.readLaterButtonEmpty.setVisibility(View.GONE);
				holder.readLaterButtonFull.setVisibility(View.VISIBLE);
			} else {
				holder.readLaterButtonEmpty.setVisibility(View.VISIBLE);
				holder.readLaterButtonFull.setVisibility(View.GONE);
			}
		}
		
		if(holder.starButtonFull!=null && holder.starButtonEmpty!=null) {
			if (rItem.isStarred()!=null && rItem.isStarred().booleanValue()) {
				holder.starButtonEmpty.setVisibility(View.GONE);
				holder.starButtonFull.setVisibility(View.VISIBLE);
			} else {
				holder.starButtonEmpty.setVisibility(View.VISIBLE);
				holder.starButtonFull.setVisibility(View.GONE);
			}
		}

	}
	
}
