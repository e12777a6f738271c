package ro.dalvetec.exml.xmlrefactory.parsing;

/**
 * The operation executor.
 */
public class OperationExecutor {
}
