package ro.dalvetec.exml.project.validation;

/**
 * The error collector.
 */
public class ErrorCollector {
}
