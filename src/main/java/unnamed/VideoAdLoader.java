/*
 * Turns an ad response into a video ad: selectAd hands the response of a request to createAd.
 * createAd takes the first creative that has a usable video source and fills a new xa with the
 * title, creative data, chosen video URL, companions by orientation, companion data and tracking
 * URLs. pickBestVideoUrl chooses the source, and fillOrientations picks up to three companions
 * each for landscape and portrait. Null is returned when there is no response or no creative has a
 * usable source.
 */
package unnamed;

import android.content.Context;

import com.tappx.icons.f4;
import com.tappx.icons.q9;
import com.tappx.icons.x1;
import com.tappx.icons.xa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VideoAdLoader extends BaseAdLoader {
    public static final List<String> VIDEO_MIME_TYPES = Arrays.asList("video/mp4", "video/3gpp");

    public VideoAdLoader(Context context, x1 settings) {
        super(context, settings);
    }

    public xa selectAd(List<String> list, AdRequest2 request) {
        AdResponse adResponse = request.getResponse();
        if (adResponse == null) {
            return null;
        }
        return createAd(adResponse, list);
    }

    public final xa createAd(AdResponse adResponse, List<String> list) {
        for (f4 creative : (List<f4>) adResponse.getCreatives()) {
            String pickBestVideoUrl = pickBestVideoUrl(creative.f());
            if (pickBestVideoUrl != null) {
                xa ad = new xa();
                ad.g(adResponse.getTitle());
                applyCreative(creative, ad);
                ad.a(creative.b());
                ad.c(pickBestVideoUrl);
                List companionAds = adResponse.getCompanionAds();
                fillOrientations(ad, companionAds);
                ad.a(buildCompanionData(companionAds));
                // The caller's list is changed in place: the response's tracking URLs are appended
                // to it before it is set on the ad.
                list.addAll(adResponse.getTrackingUrls());
                ad.e(list);
                applyResponse(adResponse, ad);
                return ad;
            }
        }
        return null;
    }

    public final void fillOrientations(xa ad, List list) {
        fillOrientation(ad, list, BaseAdLoader.Orientation.LANDSCAPE);
        fillOrientation(ad, list, BaseAdLoader.Orientation.PORTRAIT);
    }

    // Picks up to three companions for the orientation, each taken from a copy of the list
    public final void fillOrientation(xa ad, List list, BaseAdLoader.Orientation orientation) {
        List remaining = new ArrayList<>(list);
        ArrayList selected = new ArrayList(list.size());
        int min = Math.min(remaining.size(), 3);
        // The counter drops on every call, including ones that pick nothing, so pickCompanion is
        // called at most three times; the copy keeps the caller's list, and thus the other
        // orientation's pool, unchanged.
        while (min > 0 && !remaining.isEmpty()) {
            q9 companion = pickCompanion(remaining, orientation, true);
            if (companion != null) {
                selected.add(companion);
            }
            min--;
        }
        if (orientation == BaseAdLoader.Orientation.LANDSCAPE) {
            ad.n(selected);
        } else if (orientation == BaseAdLoader.Orientation.PORTRAIT) {
            ad.o(selected);
        }
    }

    // Returns the URL of the supported video source with the lowest size score
    public final String pickBestVideoUrl(List list) {
        double bestScore = Double.POSITIVE_INFINITY;
        // Iterating over a copy lets unsupported sources be removed through the iterator without
        // altering the creative's list.
        Iterator it = new ArrayList(list).iterator();
        String bestUrl = null;
        while (it.hasNext()) {
            AdSource adSource = (AdSource) it.next();
            String mimeType = adSource.getMimeType();
            String url = adSource.getUrl();
            if (!VIDEO_MIME_TYPES.contains(mimeType) || url == null) {
                it.remove();
            } else {
                Integer width = adSource.getWidth();
                Integer height = adSource.getHeight();
                if (width != null && width.intValue() > 0 && height != null && height.intValue() > 0) {
                    double score = sizeScore(width, height);
                    // Sources without positive width and height are never scored, and the strict
                    // comparison keeps the first of equally scored sources.
                    if (score < bestScore) {
                        bestScore = score;
                        bestUrl = url;
                    }
                }
            }
        }
        return bestUrl;
    }
}
