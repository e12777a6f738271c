package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrelement location parameter.
 */
public interface XRElementLocationParameter {
}
