/*
 * Runtime exception for a message that lacks required fields. The constructor ignores its message
 * argument, missingFields stays null, and the conversion method copies this exception's text into
 * a new InvalidProtocolBufferException.
 */
package unnamed;

import java.util.List;

public class UninitializedMessageException
extends RuntimeException {
    public final List missingFields = null;

    public UninitializedMessageException(MessageLite message) {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

    public InvalidProtocolBufferException toInvalidProtocolBufferException() {
        return new InvalidProtocolBufferException(this.getMessage());
    }
}
