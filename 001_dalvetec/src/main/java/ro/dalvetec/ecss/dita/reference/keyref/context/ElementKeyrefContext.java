package ro.dalvetec.ecss.dita.reference.keyref.context;

/**
 * The element keyref context.
 */
public class ElementKeyrefContext implements ContextNode {
}
