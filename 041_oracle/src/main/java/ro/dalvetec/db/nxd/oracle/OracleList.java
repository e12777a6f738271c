/*
 * Models a tree list whose children are schema nodes, each built with this list's database and
 * tree widget and parented to this list. When the children are fetched without progress
 * notification, a type node and a sequence node are also added ahead of the inherited entries.
 */
package ro.dalvetec.db.nxd.oracle;

import java.util.List;

import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.tree.Category;
import ro.dalvetec.db.tree.ListNode;
import ro.dalvetec.db.tree.Node;
import ro.dalvetec.db.tree.NodeException;
import ro.dalvetec.db.tree.TreeWidget;

public class OracleList extends ListNode {

    /**
     * The category argument is not used, so every child becomes a schema node keyed only by name.
     */
    protected Node createNode(final Category cat, final String name) {
        SchemaNode sn = new SchemaNode(
            this.getDatabase(), this.getTreeWidget(), name);
        sn.setParent(this);
        return sn;
    }

    public OracleList(final TreeWidget tw, final String description) {
        super(tw, description);
    }

    /**
     * Returns the children; unless notifying progress, the sequence and type
     * nodes are put at the front of the list.
     */
    @Override
    public List getInternalList(final boolean notifyProgress) throws NodeException, CoreException {
        List intList = super.getInternalList(notifyProgress);
        if (!notifyProgress) {
            TypeNode type =
                new TypeNode(this.getDatabase());
            type.setParent(this);
            intList.add(0, type);
            SequenceNode sequenceNode =
                new SequenceNode(this.getDatabase());
            sequenceNode.setParent(this);
            // Inserting at index 0 after the type node leaves the order sequence, type, then the
            // inherited children.
            intList.add(0, sequenceNode);
        }
        return intList;
    }
}
