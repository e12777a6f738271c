package ro.dalvetec.ecss.extensions.api;

/**
 * The unique attributes processor.
 */
public interface UniqueAttributesProcessor {
}
