package ro.dalvetec.exml.serialize.state;

/**
 * The serialization states.
 */
public interface SerializationStates {
}
