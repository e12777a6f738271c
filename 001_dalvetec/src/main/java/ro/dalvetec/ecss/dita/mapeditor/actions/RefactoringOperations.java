package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.refactoring.RefactoringResource;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryContext;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryManager;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The refactoring operations.
 */
public class RefactoringOperations {
  private static final Logger logger = LoggerFactory.getLogger(RefactoringOperations.class.getName());

  /** Moves the selected node before the node before it. */
  private static final int MOVE_UP = 1;
  /** Moves the selected node after the node after it. */
  private static final int MOVE_DOWN = 2;
  /** Moves the selected node out of its parent, after it. */
  private static final int PROMOTE = 3;
  /** Moves the selected node into the node before it, as its last child. */
  private static final int DEMOTE = 4;
  /** The DITA class of a topic reference. */
  private static final String TOPICREF_CLASS = "- map/topicref ";
  /** The messages of the user interface. */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * Tells whether the conversions of a resource of several sections or topics into new topics
   * apply to the selection: they convert topics, so each selected node must refer to a topic of
   * the map's own (an <code>href</code>, no map format, no peer or external scope); the map
   * itself (its root selected) is none.
   *
   * @param mapRootSelected <code>true</code> when the root of the map is selected.
   * @param selectedNodes The selected nodes of the map.
   * @return <code>true</code> if the conversions apply.
   */
  public static boolean canConvert(boolean mapRootSelected, AuthorNode[] selectedNodes) {
    if (mapRootSelected || selectedNodes == null || selectedNodes.length == 0) {
      return false;
    }
    for (AuthorNode node : selectedNodes) {
      if (!(node instanceof AuthorElement)) {
        return false;
      }
      AuthorElement element = (AuthorElement) node;
      AttrValue href = element.getAttribute("href");
      AttrValue format = element.getAttribute("format");
      AttrValue scope = element.getAttribute("scope");
      if (href == null || href.getValue() == null || href.getValue().isEmpty()
          || format != null && "ditamap".equals(format.getValue())
          || scope != null && !"local".equals(scope.getValue())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Moves the selected map node up (operation 1) or demotes it (operation 4, it becomes the last
   * child of the node before it).
   *
   * @param ditaActionContext The map tree.
   * @param operation The operation code.
   * @param checkOnly <code>true</code> only to tell whether the change applies to the selection.
   * @return <code>true</code> if the change applies (and, unless only checked, was made).
   */
  public static boolean changeNodeLevel(DitaActionContext ditaActionContext, int operation, boolean checkOnly) {
    return applyMove(ditaActionContext, operation, checkOnly);
  }

  /**
   * Edits the properties of the one selected element of the map (its reference, navigation
   * title, type, format, scope and keys) in a dialog; with OK, the changed ones are set on it, an
   * emptied one is removed, in one undoable edit.
   *
   * @param ditaActionContext The map tree.
   * @param documentTypeProvider The document type of the map.
   */
  public static void editProperties(DitaActionContext ditaActionContext, DocumentTypeProvider documentTypeProvider) {
    AuthorNode[] selected = ditaActionContext.getSelectedNodes(true);
    AuthorDocumentControllerImpl controller = ditaActionContext.getDocumentController();
    if (controller == null || selected == null || selected.length != 1
        || !(selected[0] instanceof AuthorElement)) {
      return;
    }
    AuthorElement element = (AuthorElement) selected[0];
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 3));
    Map<String, JTextField> fields = new LinkedHashMap<>();
    for (String name : new String[] {"href", "navtitle", "type", "format", "scope", "keys"}) {
      AttrValue value = element.getAttribute(name);
      JTextField field = new JTextField(value != null && value.getValue() != null ? value.getValue() : "", 30);
      form.add(new JLabel(name));
      form.add(field);
      fields.put(name, field);
    }
    if (JOptionPane.showConfirmDialog(ditaActionContext, form, translator.getString("Edit_properties"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }
    controller.beginCompoundEdit();
    try {
      for (Map.Entry<String, JTextField> entry : fields.entrySet()) {
        String text = entry.getValue().getText().trim();
        AttrValue old = element.getAttribute(entry.getKey());
        if (!text.equals(old != null && old.getValue() != null ? old.getValue() : "")) {
          if (text.isEmpty()) {
            controller.removeAttribute(entry.getKey(), element);
          } else {
            controller.setAttribute(entry.getKey(), new AttrValue(text), element);
          }
        }
      }
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Finds a refactoring operation.
   *
   * @param xmlRefactoryContext The context of the operations.
   * @param operationId The ID of the operation.
   * @return The operation, empty when no operation has that ID.
   */
  public static Optional<IXMLRefactoryOperation> findOperation(XmlRefactoryContext xmlRefactoryContext, String operationId) {
    return Optional.ofNullable(XmlRefactoryManager.getInstance(xmlRefactoryContext).getOperation(operationId));
  }

  /**
   * Gets the keys the map defines.
   *
   * @param mapTree The map tree.
   * @return The names of the keys of the map's elements' "keys" attributes, in document order,
   *         each once.
   */
  public static List<String> getKeys(MapTree mapTree) {
    Set<String> keys = new LinkedHashSet<>();
    AuthorElement root = getRootElement(mapTree);
    if (root != null) {
      collectKeys(root, keys);
    }
    return new ArrayList<>(keys);
  }

  /**
   * Adds the keys an element and its descendants define.
   *
   * @param element The element.
   * @param keys Receives the key names.
   */
  private static void collectKeys(AuthorElement element, Set<String> keys) {
    AttrValue keysAttr = element.getAttribute("keys");
    if (keysAttr != null && keysAttr.getValue() != null) {
      for (String key : keysAttr.getValue().trim().split("\\s+")) {
        if (!key.isEmpty()) {
          keys.add(key);
        }
      }
    }
    for (AuthorNode child : element.getContentNodes()) {
      if (child instanceof AuthorElement) {
        collectKeys((AuthorElement) child, keys);
      }
    }
  }

  /**
   * Gets the ID of the map.
   *
   * @param mapTree The map tree.
   * @return The "id" of the map's root element, <code>null</code> when it has none.
   */
  public static String getMapRootId(MapTree mapTree) {
    AuthorElement root = getRootElement(mapTree);
    AttrValue id = root != null ? root.getAttribute("id") : null;
    return id != null ? id.getValue() : null;
  }

  /**
   * @param mapTree The map tree.
   * @return The root element of the map's document, <code>null</code> when none is loaded.
   */
  private static AuthorElement getRootElement(MapTree mapTree) {
    AuthorDocumentControllerImpl controller = mapTree.getDocumentController();
    return controller != null && controller.getAuthorDocumentNode() != null
        ? controller.getAuthorDocumentNode().getRootElement() : null;
  }

  /**
   * The resource of the one selected node of the map: the target of its <code>href</code>
   * (without anchor), or the map itself for its root element.
   *
   * @param authorNodes The selected nodes.
   * @param mapTreeModel The map's tree model.
   * @return The URL, <code>null</code> when not exactly one node is selected or it refers to
   *         nothing.
   */
  public static URL getResourceUrl(AuthorNode[] authorNodes, MapTreeModel mapTreeModel) {
    if (authorNodes == null || authorNodes.length != 1 || !(authorNodes[0] instanceof AuthorElement)) {
      return null;
    }
    AuthorElement element = (AuthorElement) authorNodes[0];
    AttrValue href = element.getAttribute("href");
    if (href == null || href.getValue() == null || href.getValue().isEmpty()) {
      return element.getParent() instanceof AuthorElement ? null : element.getXMLBaseURL();
    }
    try {
      return URLUtil.removeAnchor(new URL(element.getXMLBaseURL(), href.getValue()));
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Inserts a topic reference next to (or into) the one node selected in the map: before it, after
   * it, or as its first or last child, as the position says.
   *
   * @param mapEditorController The map tree.
   * @param documentTypeProvider The editor of the map (its document type).
   * @param insertionIndex The insertion index given by the menu; the position alone places the reference.
   * @param insertionPosition Where the reference goes, relative to the selected node.
   * @param resourceUrl The URL of the referenced resource; <code>null</code> to let the user choose it.
   * @param value2 Not used.
   * @return The URL of the referenced resource, <code>null</code> when nothing was inserted (no
   *         single selected node, or the user chose no resource).
   * @throws IOException When the URL is malformed or the map does not take the reference.
   */
  public static URL insertReference(MapEditorController mapEditorController, DocumentTypeProvider documentTypeProvider, int insertionIndex, DITATopicInsertionPosition insertionPosition, String resourceUrl, Object value2) throws IOException {
    AuthorNode[] selected = mapEditorController.getSelectedNodes(false);
    if (selected == null || selected.length != 1) {
      return null;
    }
    boolean asChild = insertionPosition == DITATopicInsertionPosition.FIRST_CHILD
        || insertionPosition == DITATopicInsertionPosition.LAST_CHILD;
    AuthorNode target = findTargetNode(selected[0], asChild);
    URL referenced = resourceUrl != null ? new URL(resourceUrl)
        : ApplicationContext.getInstance().chooseURL(translator.getString("Reference"), null, null, null);
    if (target == null || referenced == null) {
      return null;
    }
    String href = URLUtil.makeRelative(target.getXMLBaseURL(), referenced);
    AuthorDocumentControllerImpl controller = mapEditorController.getDocumentController();
    try {
      int offset;
      switch (insertionPosition) {
        case BEFORE:
          offset = target.getStartOffset();
          break;
        case AFTER:
          offset = target.getEndOffset() + 1;
          break;
        case FIRST_CHILD:
          offset = target.getStartOffset() + 1;
          break;
        default:
          offset = target.getEndOffset();
          break;
      }
      // A Markdown topic is referred with its format, as DITA processors read it.
      String format = ro.dalvetec.exml.editor.db.markdown.MarkdownFormats.isMarkdownExtension(
          URLUtil.getExtension(referenced.getPath())) ? " format=\"markdown\"" : "";
      AuthorDocumentFragment fragment = controller.createNewDocumentFragmentInContext(
          "<topicref href=\"" + BasicXmlUtil.escapeAttributeValue(href) + "\"" + format + "/>", offset);
      // The class is the DITA default one, as the map's DTD gives it; it is not written out.
      for (AuthorNode node : fragment.getContentNodes()) {
        if (node instanceof ElementNode) {
          ((ElementNode) node).setAttribute("class", new AttrValue(TOPICREF_CLASS, TOPICREF_CLASS, false));
        }
      }
      controller.insertFragment(offset, fragment);
    } catch (AuthorOperationException e) {
      throw new IOException(e.getMessage(), e);
    }
    return referenced;
  }

  /**
   * Moves the selected map node down (operation 2), after the node that follows it.
   *
   * @param ditaActionContext The map tree.
   * @param operation The operation code.
   * @param checkOnly <code>true</code> only to tell whether the move applies to the selection.
   * @return <code>true</code> if the move applies (and, unless only checked, was made).
   */
  public static boolean moveNode(DitaActionContext ditaActionContext, int operation, boolean checkOnly) {
    return applyMove(ditaActionContext, operation, checkOnly);
  }

  /**
   * Promotes the selected map node (operation 3): it leaves its parent and follows it.
   *
   * @param ditaActionContext The map tree.
   * @param operation The operation code.
   * @param checkOnly <code>true</code> only to tell whether the change applies to the selection.
   * @return <code>true</code> if the change applies (and, unless only checked, was made).
   */
  public static boolean runOperation(DitaActionContext ditaActionContext, int operation, boolean checkOnly) {
    return applyMove(ditaActionContext, operation, checkOnly);
  }

  /**
   * Moves the one selected node of the map tree within its document: up (1), down (2), promote (3)
   * or demote (4). The root map and a selection of several nodes are not moved.
   */
  private static boolean applyMove(DitaActionContext context, int operation, boolean checkOnly) {
    AuthorNode[] selected = context.getSelectedNodes(false);
    if (selected == null || selected.length != 1 || !(selected[0].getParent() instanceof AuthorElement)) {
      return false;
    }
    AuthorNode node = selected[0];
    AuthorElement parent = (AuthorElement) node.getParent();
    AuthorNode previous = siblingElement(parent, node, -1);
    int target;
    switch (operation) {
      case MOVE_UP:
        if (previous == null) {
          return false;
        }
        target = previous.getStartOffset();
        break;
      case MOVE_DOWN:
        AuthorNode next = siblingElement(parent, node, 1);
        if (next == null) {
          return false;
        }
        target = next.getEndOffset() + 1;
        break;
      case PROMOTE:
        if (!(parent.getParent() instanceof AuthorElement)) {
          return false;
        }
        target = parent.getEndOffset() + 1;
        break;
      case DEMOTE:
        if (previous == null) {
          return false;
        }
        // Before the end of the previous node: its last child.
        target = previous.getEndOffset();
        break;
      default:
        return false;
    }
    if (checkOnly) {
      return true;
    }
    AuthorDocumentControllerImpl controller = context.getDocumentController();
    int length = node.getEndOffset() - node.getStartOffset() + 1;
    if (target > node.getStartOffset()) {
      // The node's own content leaves before the target.
      target -= length;
    }
    controller.beginCompoundEdit();
    try {
      AuthorDocumentFragment fragment = controller.createDocumentFragment(node, true);
      controller.deleteNode(node);
      controller.insertFragment(target, fragment);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return false;
    } finally {
      controller.endCompoundEdit();
    }
    return true;
  }

  /**
   * The node that new topic references go into or next to.
   *
   * @param selected The selected node of the map.
   * @param asChild <code>true</code> when the references become its children.
   * @return The selected node; for children, the element that holds it when it is no element.
   */
  public static AuthorNode findTargetNode(AuthorNode selected, boolean asChild) {
    AuthorNode target = selected;
    while (asChild && target != null && target.getType() != AuthorNode.NODE_TYPE_ELEMENT) {
      target = target.getParent();
    }
    return target;
  }

  /**
   * The element next to a node among its parent's child elements.
   *
   * @param direction -1 for the one before, 1 for the one after.
   * @return The element, <code>null</code> if there is none.
   */
  private static AuthorNode siblingElement(AuthorElement parent, AuthorNode node, int direction) {
    List<AuthorNode> children = parent.getContentNodes();
    for (int i = children.indexOf(node) + direction; i >= 0 && i < children.size(); i += direction) {
      if (children.get(i).getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        return children.get(i);
      }
    }
    return null;
  }

  /**
   * Selects, in the map tree, the reference to a resource that was just inserted: of the map's
   * references to it, the one nearest the selected node (the inserted one is next to it or in it).
   * A resource the map does not refer to yet (a topic just created for the map) gets its
   * reference first, at the position given.
   *
   * @param url The referenced resource; <code>null</code> selects nothing.
   * @param mapEditorController The map tree.
   * @param insertionPosition Where the reference was inserted, relative to the selection.
   */
  public static void selectInsertedReference(URL url, MapEditorController mapEditorController, DITATopicInsertionPosition insertionPosition) {
    AuthorDocumentControllerImpl controller = mapEditorController.getDocumentController();
    if (url == null || controller == null || controller.getAuthorDocumentNode() == null) {
      return;
    }
    AuthorNode[] selected = mapEditorController.getSelectedNodes(false);
    int anchor = selected != null && selected.length > 0 ? selected[0].getStartOffset() : 0;
    List<AuthorElement> references = new ArrayList<>();
    collectReferences(controller.getAuthorDocumentNode().getRootElement(), url, references);
    if (references.isEmpty()) {
      try {
        insertReference(mapEditorController, null, 0, insertionPosition, url.toExternalForm(), null);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
      collectReferences(controller.getAuthorDocumentNode().getRootElement(), url, references);
    }
    AuthorElement nearest = null;
    for (AuthorElement reference : references) {
      if (nearest == null
          || Math.abs(reference.getStartOffset() - anchor) < Math.abs(nearest.getStartOffset() - anchor)) {
        nearest = reference;
      }
    }
    if (nearest != null) {
      mapEditorController.clearSelection();
      mapEditorController.addSelectedNode(nearest);
    }
  }

  /**
   * Collects the elements whose <code>href</code> points to a resource.
   *
   * @param element The element to look in, with its descendants.
   * @param resource The resource.
   * @param references Receives the elements.
   */
  private static void collectReferences(AuthorElement element, URL resource, List<AuthorElement> references) {
    if (element == null) {
      return;
    }
    AttrValue href = element.getAttribute("href");
    if (href != null && href.getValue() != null) {
      try {
        URL target = new URL(element.getXMLBaseURL(), href.getValue());
        if (URLUtil.removeAnchor(target).sameFile(URLUtil.removeAnchor(resource))) {
          references.add(element);
        }
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    for (AuthorNode child : element.getContentNodes()) {
      if (child instanceof AuthorElement) {
        collectReferences((AuthorElement) child, resource, references);
      }
    }
  }

  /**
   * Tells, beside the map tree, which resources a conversion processed and how many resources
   * each gave.
   *
   * @param map The resources the conversion gave, by the resource processed.
   * @param mapTree The map tree.
   */
  public static void showResults(Map<String,List<RefactoringResource>> map, MapTree mapTree) {
    StringBuilder message = new StringBuilder();
    for (Map.Entry<String, List<RefactoringResource>> entry : map.entrySet()) {
      message.append(entry.getKey()).append(": ")
          .append(entry.getValue() != null ? entry.getValue().size() : 0).append('\n');
    }
    JOptionPane.showMessageDialog(mapTree, message.toString());
  }
}
