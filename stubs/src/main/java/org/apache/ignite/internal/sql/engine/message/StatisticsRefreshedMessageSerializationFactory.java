// Stand-in for the host platform's generated serialization factory of StatisticsRefreshedMessage (group 4, type 20); the one-node messaging delivers it locally.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class StatisticsRefreshedMessageSerializationFactory extends LocalMessageSerializationFactory {
    public StatisticsRefreshedMessageSerializationFactory(SqlQueryMessagesFactory messageFactory) {
        super(4, 20);
    }
}
