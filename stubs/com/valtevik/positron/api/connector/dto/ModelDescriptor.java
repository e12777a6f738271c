package com.valtevik.positron.api.connector.dto;

// Stand-in for outside code that no registry serves: the model description of the Positron AI
// assistant add-on. The program only passes these on, grouped by connector, so the type carries
// no members here.

/**
 * Describes an AI model that a connector offers.
 */
public class ModelDescriptor {
}
