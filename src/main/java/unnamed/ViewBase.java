/*
 * Abstract subclass of ScrollViewBase that adds no members.
 */
package unnamed;

public abstract class ViewBase extends ScrollViewBase {

}
