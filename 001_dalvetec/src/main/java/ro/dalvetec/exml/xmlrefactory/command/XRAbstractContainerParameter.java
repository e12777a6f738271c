package ro.dalvetec.exml.xmlrefactory.command;

/**
 * The xrabstract container parameter.
 */
public class XRAbstractContainerParameter {
}
