package ro.dalvetec.ecss.component.ui.tree.model;

/**
 * The author tree context.
 */
public interface AuthorTreeContext {
}
