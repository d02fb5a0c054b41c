/*
 * Abstract subclass of PreferenceBase that only adds a public no-argument constructor.
 */
package unnamed;

public abstract class AbstractPreferenceBase extends PreferenceBase {
   public AbstractPreferenceBase() {
   }
}
