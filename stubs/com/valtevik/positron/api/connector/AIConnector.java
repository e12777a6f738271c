package com.valtevik.positron.api.connector;

// Stand-in for outside code that no registry serves: the connector type of the Positron AI
// assistant add-on. The program only lists the connectors that plug-ins contribute and hands them
// on to the add-on, so the type carries no members here.

/**
 * A connector to an AI service, contributed by a plug-in.
 */
public interface AIConnector {
}
