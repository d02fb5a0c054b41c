/*
 * Value object holding a nullable origin product id, created through its Builder. It is compared
 * with any ExternalRequestContextBase by that id alone.
 */
package unnamed;

public final class ExternalProductRequestContext
extends ExternalRequestContextBase {
    public final Integer originAssociatedProductId;

    public ExternalProductRequestContext(Integer originAssociatedProductId) {
        this.originAssociatedProductId = originAssociatedProductId;
    }

    @Override
    public Integer getOriginAssociatedProductId() {
        return this.originAssociatedProductId;
    }

    public boolean equals(Object object) {
        boolean equal;
        if (object == this) {
            return true;
        }
        // Equality accepts any ExternalRequestContextBase, not only this class, and reads the
        // other side through getOriginAssociatedProductId.
        if (!(object instanceof ExternalRequestContextBase)) {
            return false;
        }
        ExternalRequestContextBase other = (ExternalRequestContextBase)object;
        Integer ownId = this.originAssociatedProductId;
        Integer otherId = other.getOriginAssociatedProductId();
        // Two null ids count as equal, and a null id never equals a non-null one.
        equal = ownId == null ? otherId == null : ownId.equals(otherId);
        return equal;
    }

    public int hashCode() {
        Integer ownId = this.originAssociatedProductId;
        // A null id hashes as 0, which gives 1000003. Ids that are equal give equal hashes, which
        // keeps hashCode consistent with equals.
        return 1000003 ^ (ownId == null ? 0 : ownId.hashCode());
    }

    public String toString() {
        return "ExternalPRequestContext{originAssociatedProductId=" + this.originAssociatedProductId + "}";
    }

    public static final class Builder
    extends ExternalRequestContextBase.Builder {
        public Integer originAssociatedProductId;

        /**
         * build() can run without setOriginAssociatedProductId; the context then holds null.
         */
        @Override
        public ExternalRequestContextBase build() {
            return new ExternalProductRequestContext(this.originAssociatedProductId);
        }

        @Override
        public ExternalRequestContextBase.Builder setOriginAssociatedProductId(Integer originAssociatedProductId) {
            this.originAssociatedProductId = originAssociatedProductId;
            return this;
        }
    }

}
