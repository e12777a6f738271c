package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.refactoring.RefactoringResource;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryContext;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The refactoring operations.
 */
public class RefactoringOperations {
  /**
   * Can convert.
   */
  public static boolean canConvert(boolean flag, AuthorNode[] authorNodes) {
    return false;
  }

  /**
   * Change node level.
   */
  public static void changeNodeLevel(DitaActionContext ditaActionContext, int value, boolean flag) {
  }

  /**
   * Edit properties.
   */
  public static void editProperties(DitaActionContext ditaActionContext, DocumentTypeProvider documentTypeProvider) {
  }

  /**
   * Find operation.
   */
  public static Optional<IXMLRefactoryOperation> findOperation(XmlRefactoryContext xmlRefactoryContext, String text) {
    return null;
  }

  /**
   * Gets the keys.
   */
  public static List<String> getKeys(MapTree mapTree) {
    return null;
  }

  /**
   * Gets the map root id.
   */
  public static String getMapRootId(MapTree mapTree) {
    return null;
  }

  /**
   * Gets the resource url.
   */
  public static URL getResourceUrl(AuthorNode[] authorNodes, MapTreeModel mapTreeModel) {
    return null;
  }

  /**
   * Insert reference.
   */
  public static Object insertReference(MapEditorController mapEditorController, DocumentTypeProvider documentTypeProvider, int value, DITATopicInsertionPosition dITATopicInsertionPosition, String text, Object value2) {
    return null;
  }

  /**
   * Move node.
   */
  public static void moveNode(DitaActionContext ditaActionContext, int value, boolean flag) {
  }

  /**
   * Run operation.
   */
  public static boolean runOperation(DitaActionContext ditaActionContext, int value, boolean flag) {
    return false;
  }

  /**
   * Select inserted reference.
   */
  public static void selectInsertedReference(URL uRL, MapEditorController mapEditorController, DITATopicInsertionPosition dITATopicInsertionPosition) {
  }

  /**
   * Show results.
   */
  public static void showResults(Map<String,List<RefactoringResource>> map, MapTree mapTree) {
  }
}
