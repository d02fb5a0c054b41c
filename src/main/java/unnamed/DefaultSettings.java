package unnamed;

/**
 * Shared default instance of {@link BaseSettings}.
 */
public class DefaultSettings extends BaseSettings
{
    /**
     * Created when the class loads. The constructor is public, so other instances can still exist.
     */
    public static final DefaultSettings INSTANCE = new DefaultSettings();

    public DefaultSettings()
    {
        super(ZoneProvider.getDefault(), 0, null);
    }

}
