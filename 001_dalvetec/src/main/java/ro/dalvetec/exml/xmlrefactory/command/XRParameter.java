package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrparameter.
 */
public interface XRParameter {
}
