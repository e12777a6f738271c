package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrabstract attribute element parameter.
 */
public interface XRAbstractAttributeElementParameter {
}
