package ro.dalvetec.ecss.dita.reference.keyref.context;

/**
 * The context node.
 */
public interface ContextNode {
}
