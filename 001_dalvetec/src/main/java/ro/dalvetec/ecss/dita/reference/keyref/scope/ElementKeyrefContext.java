package ro.dalvetec.ecss.dita.reference.keyref.scope;

/**
 * The element keyref context.
 */
public class ElementKeyrefContext {
}
