/*
 * Stand-in for RongCloud's conversation model: only the private conversation type is used.
 */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        /**
         * Only PRIVATE exists here; RongCloud's enum has more types, such as GROUP.
         */
        PRIVATE;

        /** The type as it stands in a chat's uri, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
