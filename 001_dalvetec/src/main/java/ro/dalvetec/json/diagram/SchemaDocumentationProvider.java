package ro.dalvetec.json.diagram;

import java.util.Set;

import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.xsd.documentation.DocumentationStoppedByUserException;

/**
 * Documentation manager interface.
 */
public interface SchemaDocumentationProvider {

  /**
   * @param node The logical schema node.
   * @return The given schema node's documentation.
   * @throws DocumentationStoppedByUserException 
   */
  String getDocumentation(SchemaNode node) throws DocumentationStoppedByUserException;

  /**
   * @param jsonSchemaNode The logical schema node.
   * @return <code>true</code> if the given schema node has a documentation.
   */
  boolean isDocumented(SchemaNode jsonSchemaNode);

  
  /**
   * The title associated with the documented node: eg. the logical name, the type name.
   * @param rootNode Logical schema node.
   * @return The title associated with the documented node: eg. the property name, the type name.
   */
  String getTitle(SchemaNode rootNode);
  
  /**
   * Sets the annotation of the given schema node.
   * 
   * @param jsonNode a parsed JSON schema belonging to a file loaded in the editor.
   * @param annotation the new annotation value for the given jsonNode
   * @param originalLogicalPath original logical path of the schema node
   */
  void annotate(SchemaNode jsonNode, String annotation, int[] originalLogicalPath); 

  /**
   * @return The documented nodes.
   */
  Set<SchemaNode> getDocumentedNodes();
}
