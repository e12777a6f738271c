package ro.dalvetec.exml.editor.xmleditor.page.selection;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.fileactions.CompareAction;
import ro.dalvetec.exml.editor.xsdeditor.page.XsdPage;

/**
 * An action of a schema page on the resource of its editor, in one of two forms: "Compare" opens
 * the comparison of the resource with another one, "Show referenced resources" shows the
 * hierarchy of the resources it includes and imports. The action is available while the editor
 * holds a document of the content type it was made for.
 */
public class ResourceSelectionAction extends EditorAction {

  /**
   * <code>true</code> to show the referenced resources, <code>false</code> to compare.
   */
  private final boolean showReferenced;

  /**
   * The content type of the documents the action works on.
   */
  private final String contentType;

  /**
   * Creates the resource selection action.
   *
   * @param xsdPage The page.
   * @param showReferenced <code>true</code> for "Show referenced resources", <code>false</code>
   *          for "Compare".
   * @param contentType The content type of the documents the action works on.
   */
  public ResourceSelectionAction(XsdPage xsdPage, boolean showReferenced, String contentType) {
    super(bundle, showReferenced ? "Show_referenced_resources" : "Compare", null, null,
        showReferenced ? "References" : "File", false, xsdPage);
    this.showReferenced = showReferenced;
    this.contentType = contentType;
  }

  /**
   * Compares the resource of the editor or shows the resources it refers to.
   */
  @Override
  protected void doAction(ActionEvent e) {
    if (showReferenced) {
      ApplicationContext.getInstance().showHierarchyOrDependences(
          pageEditor.getParentEditor().getSystemId(), true, null);
    } else {
      new CompareAction(pageEditor.getParentEditor()).actionPerformed(e);
    }
  }

  /**
   * @return <code>true</code> while the editor holds a document of the action's content type.
   */
  @Override
  public boolean isActionAvailable() {
    return contentType == null || contentType.equals(pageEditor.getParentEditor().getContentType());
  }
}
