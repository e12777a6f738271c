package ro.dalvetec.ecss.dom;

/**
 * The error reference node.
 */
public interface ErrorReferenceNode extends ReferenceElement {
}
