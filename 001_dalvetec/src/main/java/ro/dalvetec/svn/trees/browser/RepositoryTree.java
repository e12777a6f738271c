package ro.dalvetec.svn.trees.browser;

import ro.dalvetec.svn.operations.OperationView;

/**
 * The tree of the repository browser, refreshed after the operations that change it.
 */
public interface RepositoryTree extends OperationView {
}
