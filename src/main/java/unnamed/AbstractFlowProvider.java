/*
 * Abstract source of values looked up by Key. Its two final methods copy getValues() into a new
 * mutable map and wrap that copy in a MapBackedFlowProvider. asFlow passes false as the second
 * argument and asSharedFlow passes true, so later changes to the provider do not reach either
 * copy.
 */
package unnamed;

import java.util.Map;

public abstract class AbstractFlowProvider {
    public abstract Map getValues();

    public abstract Object getValue(Key key);

    public final MapBackedFlowProvider asFlow() {
        return new MapBackedFlowProvider(CollectionUtils.toMutableMap(this.getValues()), false);
    }

    public final AbstractFlowProvider asSharedFlow() {
        return new MapBackedFlowProvider(CollectionUtils.toMutableMap(this.getValues()), true);
    }

    public static abstract class Marker {
    }

    /**
     * Keys compare and hash by name only, so two Key objects built from the same string find the
     * same map entry.
     */
    public static final class Key {
        public final String name;

        public Key(String name) {
            ParameterChecks.checkNotNullParameter(name, "name");
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }

        public boolean equals(Object object) {
            if (object instanceof Key) {
                return ParameterChecks.areEqual(this.name, ((Key)object).name);
            }
            return false;
        }

        public int hashCode() {
            return this.name.hashCode();
        }

        public String toString() {
            return this.name;
        }
    }

}
