package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * One feed as a tab of the news pager: its key, its name and url, its flags, the last download
 * (result) and the list adapter made from it. Flags: 1 open articles with a fake (old phone)
 * user agent, 2 a social feed whose items open on the web only, 4 hardware acceleration.
 */
public class PlacementWrapper {
    public String key;
    public String title;
    public String url;
    public int flags;
    public PlacementDetails result;
    public ItemActionsCallback adapter;
    public Date updated;

    /**
     * A fake agent sets flag 1; the other flags start cleared.
     */
    public PlacementWrapper(Context context, String key, String title, String url, boolean fakeAgent) {
        this.key = key;
        this.title = title;
        this.url = url;
        if (fakeAgent) {
            addFlag(1);
        }
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return title != null ? title : key;
    }

    public boolean hasFlag(int flag) {
        // Every bit of flag must be set: hasFlag(3) needs both 1 and 2.
        return (flags & flag) == flag;
    }

    public void addFlag(int flag) {
        // Only sets bits; setSocial is the one place a bit (2) is cleared.
        flags |= flag;
    }

    public boolean isWebOnly() {
        return hasFlag(2);
    }

    public void setSocial(boolean social) {
        if (social) {
            flags |= 2;
        } else {
            // Clears bit 2 alone; flags 1 and 4 stay as they were.
            flags &= ~2;
        }
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }
}
