package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The ixrparameter.
 */
public interface IXRParameter<T> {
}
