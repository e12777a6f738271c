package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The context setter.
 */
public interface ContextSetter {
}
