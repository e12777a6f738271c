package ro.dalvetec.ecss.component;

/**
 * The document serialization context.
 */
public class DocumentSerializationContext {
}
