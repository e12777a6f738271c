package ro.dalvetec.exml.serialize;

/**
 * The serializer output.
 */
public interface SerializerOutput {
}
