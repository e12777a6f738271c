package ro.dalvetec.exml.editor.serialization;

/**
 * Serialization options.
 */
public class SerializationOptions {}
