package unnamed;

import android.content.res.Configuration;

/**
 * Something that follows the main activity's life cycle (the ads controller): the activity keeps
 * these in its lifecycleListeners list and forwards pause, resume, stop and configuration changes.
 */
public interface ConfigurationListener {

    void onPause();

    void onResume();

    void onStop();

    /**
     * Gets the configuration the activity was handed, passed on unchanged.
     */
    void onConfigurationChanged(Configuration configuration);
}
