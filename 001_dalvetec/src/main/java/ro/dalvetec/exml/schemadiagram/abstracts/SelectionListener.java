package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.List;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The selection listener.
 */
public interface SelectionListener<T> {
  /**
   * Selection changed.
   * @param oldSelection The old selection.
   * @param oldLeadSelection The old lead selection.
   * @param newSelection The new selection.
   * @param newLeadSelection The new lead selection.
   */
  void selectionChanged(List<SchemaViewBase<SchemaNode>> oldSelection, SchemaViewBase<SchemaNode> oldLeadSelection, List<SchemaViewBase<SchemaNode>> newSelection, SchemaViewBase<SchemaNode> newLeadSelection);
}
