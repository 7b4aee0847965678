// Stand-in for the host platform's generated serialization factory of QueryStartResponse (group 4, type 1); the one-node messaging delivers it locally.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class QueryStartResponseSerializationFactory extends LocalMessageSerializationFactory {
    public QueryStartResponseSerializationFactory(SqlQueryMessagesFactory messageFactory) {
        super(4, 1);
    }
}
