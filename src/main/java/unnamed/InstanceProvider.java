package unnamed;

/**
 * A holder for the shared {@link Provider} instance.
 */
public abstract class InstanceProvider
{
    /**
     * Created once when the class loads and shared by every caller.
     */
    public static final Provider instance = new com.google.android.gms.internal.measurement.e1();

    public static Provider getDefaultInstance()
    {
        return instance;
    }
}
