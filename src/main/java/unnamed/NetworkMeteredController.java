/*
 * Constraint check with id 6 that applies to jobs whose constraints report isRequired(). It treats
 * a tracked Boolean state as constrained when that state is false.
 */
package unnamed;

public final class NetworkMeteredController
extends ConstraintCheck {
    public final int constraintId;

    public NetworkMeteredController(StateTracker tracker) {
        super(tracker);
        ParameterChecks.checkNotNullParameter(tracker, "tracker");
        this.constraintId = 6;
    }

    @Override
    public int getConstraintId() {
        return this.constraintId;
    }

    @Override
    public boolean hasConstraint(JobSpec workSpec) {
        ParameterChecks.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.isRequired();
    }

    public boolean invert(boolean value) {
        return !value;
    }

    @Override
    public boolean isConstrained(Object object) {
        // The cast and unboxing throw when the state is null or is not a Boolean.
        return this.invert((Boolean)object);
    }
}
