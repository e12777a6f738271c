/*
 * Map-tree action that opens the attribute editing popup for the single selected element, placed
 * next to its row in the tree. performAction defers its work to a later UI event and resolves the
 * map's author document controller through the MapTreeModel. It then hands that controller, with a
 * content-completion handler built from the document type provider, to ContextMenuFactory.
 * updateState keeps the action enabled only while exactly one node is selected and that node is
 * not locked.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.Point;
import java.awt.Rectangle;

import ro.dalvetec.ecss.component.AuthorComponent3;
import ro.dalvetec.ecss.component.ErrorReporter;
import ro.dalvetec.ecss.component.ui.context.ContextPersistable.ContextMenuFactory;
import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.outline.components.ComponentRegistry;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;

/**
 * 
 * Default action to edit the attributes of the selected node in map manager.
 */
@SuppressWarnings("serial")
public class EditAttributesAction extends ActionWithCallbacks {

  private final DocumentTypeProvider documentContext;
  private final ComponentRegistry editorController;
  private final AuthorAttributesDisplayFilter attributesDisplayFilter;

  /**
   * create edit attribute action.
   * 
   * @param actionContext The actionContext.
   * @param documentContext The document type provider.
   * @param editorController The component registry.
   * @param attributesDisplayFilter The attribute Filter.
   */
  public EditAttributesAction(
      DitaActionContext actionContext, 
      DocumentTypeProvider documentContext, 
      ComponentRegistry editorController,
      AuthorAttributesDisplayFilter attributesDisplayFilter) {
    super(actionContext, "Edit_attributes", "DITA_Maps_Manager",
        Icons.getIcon("/images/DockableFrameAttributes16.png"), true);
    this.documentContext = documentContext;
    this.editorController = editorController;
    this.attributesDisplayFilter = attributesDisplayFilter;
  }

  /**
   * The user wants to edit an attribute value.
   */
  @Override
  protected void performAction() {
    // Run later through ClipboardUtil.invokeLater, so the selection and the row bounds are read
    // when the task runs, not when the action fired.
    Runnable task = new Runnable() {
      @Override
      public void run() {
        final AuthorNode[] nodes = mapController.getSelectedNodes(true);
        // Only a single element node is edited; a null selection, several nodes or a non-element
        // node make the task do nothing.
        if (nodes != null && nodes.length == 1 && nodes[0] instanceof ElementNode) {
          final ElementNode elementNode = (ElementNode) nodes[0];
          MapTreeModel mapTreeModel = (MapTreeModel) mapController.getModel();

          // Stays null when the model or its author component is missing, and then no popup is
          // shown.
          AuthorDocumentControllerImpl documentController = null;
          if (mapTreeModel != null && mapTreeModel.getAuthorComponent() != null) {
            documentController = mapTreeModel.getAuthorComponent().getController();
          }

          // The tree must be showing because getLocationOnScreen is called on it below.
          if (documentController != null && mapController.isShowing()) {
            // The attribute edit popup menu is shown in the parent.
            @SuppressWarnings("restriction")
            final XmlContentCompletionHandler handler = 
              new XmlContentCompletionHandler(documentContext);
            // Minimal author component whose only override returns the completion handler created
            // just above.
            final AuthorComponent3 authorComp = new AuthorComponent3() {
              @Override
              public XmlContentCompletionHandler getCCManager() {
                return handler;
              }
            };
            // Screen origin of the tree shifted by the selected row's bounds. For example, a tree
            // at (200,100) with the row at (0,40) gives (200,140); with no row bounds the popup
            // opens at the tree origin with a row height of 0.
            Point aPoint = mapController.getLocationOnScreen();
            Rectangle cellBounds = mapController.getPathBounds(mapController.getSelectionPath());
            if(cellBounds != null){
              aPoint.translate(cellBounds.x, cellBounds.y);
            }
            // Errors raised by the attribute popup are sent to the application's error message
            // display.
            ErrorReporter errorReporter = new ErrorReporter() {
              @Override
              public void reportError(String message) {
                ApplicationContext.getInstance().showErrorMessage(message);
              }
            };
            // The tree is not positioned at the top left of the screen, offset the location.
            ContextMenuFactory.getInstance().showContextMenu(
                mapController, 
                documentController, 
                documentController, 
                errorReporter, 
                authorComp, 
                editorController, 
                attributesDisplayFilter,
                documentController.getEditingContext(), 
                null, 
                elementNode, 
                aPoint.x, 
                aPoint.y,
                cellBounds != null ? cellBounds.height : 0);
          }
        }
      }
    };
    ClipboardUtil.invokeLater(task);
  }

  @Override
  protected void updateState() {
    // Enabled only when exactly one node is selected and AuthorNodeActions does not report it as
    // locked through the map's author access.
    AuthorNode[] nodes = mapController.getSelectedNodes(false);
    setEnabled(nodes != null && nodes.length == 1);
    if (isEnabled()) {
      if (nodes != null) {
        boolean isLocked = AuthorNodeActions.isNodeLocked(mapController.getAuthorAccess(), nodes[0]);
        if (isLocked) {
          setEnabled(false);
        }
      }
    }
  }
}
