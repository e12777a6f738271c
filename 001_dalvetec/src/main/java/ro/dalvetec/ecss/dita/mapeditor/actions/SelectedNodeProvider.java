/*
 * Supplies one author node, the currently selected one, when asked.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

public interface SelectedNodeProvider {
  AuthorNode getNode();
}
