package ro.dalvetec.exml.model;

/**
 * The processing instruction node.
 */
public interface ProcessingInstructionNode {
}
