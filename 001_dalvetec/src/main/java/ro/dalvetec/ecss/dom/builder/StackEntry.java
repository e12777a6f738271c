package ro.dalvetec.ecss.dom.builder;

/**
 * The stack entry.
 */
public interface StackEntry {
}
