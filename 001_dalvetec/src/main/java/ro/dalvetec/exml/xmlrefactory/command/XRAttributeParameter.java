package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrattribute parameter.
 */
public interface XRAttributeParameter {
}
