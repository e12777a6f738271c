package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrelement parameter.
 */
public interface XRElementParameter {
}
