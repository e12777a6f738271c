package ro.dalvetec.exml.xmlrefactory.parsing.support;

/**
 * The transform options.
 */
public interface TransformOptions {
}
