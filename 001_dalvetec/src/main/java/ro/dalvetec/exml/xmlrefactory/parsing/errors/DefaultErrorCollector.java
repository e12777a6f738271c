package ro.dalvetec.exml.xmlrefactory.parsing.errors;

/**
 * The default error collector.
 */
public class DefaultErrorCollector {
}
