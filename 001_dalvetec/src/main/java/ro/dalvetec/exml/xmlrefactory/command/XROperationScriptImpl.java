package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xroperation script impl.
 */
public class XROperationScriptImpl {
}
