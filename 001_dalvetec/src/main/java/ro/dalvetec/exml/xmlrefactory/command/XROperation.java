package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xroperation.
 */
public interface XROperation {
}
