package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The ixmlrefactory operation.
 */
public interface IXMLRefactoryOperation {
}
