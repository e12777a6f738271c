package ro.dalvetec.exml.doctree;

/**
 * The tree processing instruction.
 */
public interface TreeProcessingInstruction extends TreeElement {
}
