package ro.dalvetec.exml.schemadiagram.abstracts;

import javax.swing.JComponent;

import java.util.List;

/**
 * The schema selection listener.
 */
public interface SchemaSelectionListener<T> {
  /**
   * On selection changed.
   * @param deselectedNodes The deselected nodes.
   * @param oldLastSelected The old last selected.
   * @param selectedNodes The selected nodes.
   * @param newLastSelected The new last selected.
   */
  void onSelectionChanged(List<SchemaViewBase<T>> deselectedNodes, SchemaViewBase<T> oldLastSelected, List<SchemaViewBase<T>> selectedNodes, SchemaViewBase<T> newLastSelected);}
