package ro.dalvetec.svn.trees.treetable;

import ro.dalvetec.svn.trees.treetable.tools.TreeTableBase;
import ro.dalvetec.svn.trees.wc.ISVNTree;

/**
 * The tree table of a working copy view.
 */
public interface SyncTreeTable extends TreeTableBase, ISVNTree {
}
