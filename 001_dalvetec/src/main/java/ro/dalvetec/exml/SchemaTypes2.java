package ro.dalvetec.exml;

/**
 * Marks the frame descriptors whose command line accepts a schema to associate with the opened
 * document (<code>-schema</code> and <code>-schemaType</code>).
 */
public interface SchemaTypes2 {
}
