package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrattribute location parameter.
 */
public interface XRAttributeLocationParameter {
}
