package ro.dalvetec.json.diagram;

import java.util.List;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Callbacks from the diagram panel.
 */
public interface SchemaDiagramEditListener {
  /**
   * @param nodeView Schema node.
   * @param keywordValue The property value to be changed.
   */
  void onRename(SchemaNode nodeView, String keywordValue);
  
  /**
   * @param rootView Schema node.
   * @param all 
   */
  void onSelect(SchemaNode rootView, List<int[]> all);
  
  /**
   * @param toView 
   * @param rootView Schema node.
   * @param newPositions 
   */
  void onMove(SchemaNode toView, SchemaNode rootView, List<int []> newPositions);

  /**
   * @param toView 
   * @param rootView Schema node.
   * @param newPositions 
   */
  void onCopy(SchemaNode toView, SchemaNode rootView, List<int []> newPositions);
}
