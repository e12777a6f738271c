package ro.dalvetec.ui.treetable.model.items;

import ro.dalvetec.ui.treetable.model.TreeNodeBase;

/**
 * An item of a components tree (a component): a node with attribute values (the name, the type,
 * the namespace, the system id... under their keys).
 */
public interface TreeItem extends TreeNodeBase {
}
