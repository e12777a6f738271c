package ro.dalvetec.exml.tree.view;

/**
 * The tree context.
 */
public interface TreeContext {
}
