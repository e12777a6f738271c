package ro.dalvetec.exml.xmlmodel;

/**
 * The xml processing instruction.
 */
public interface XmlProcessingInstruction {
}
