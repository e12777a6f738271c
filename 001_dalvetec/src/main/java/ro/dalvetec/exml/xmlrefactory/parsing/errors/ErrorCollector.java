package ro.dalvetec.exml.xmlrefactory.parsing.errors;

/**
 * The error collector.
 */
public interface ErrorCollector {
}
