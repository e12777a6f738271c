package ro.dalvetec.ecss.component.ui.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorHost;
import ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.action.ActionType;
import ro.dalvetec.ui.application.action.ActionTypeProvider;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Action used to insert an item after another item.
 * 
 */
public class InsertAfterAction extends NamedAction implements ContextSensitiveAction, ActionTypeProvider  {
  /**
   * The location passed to the insertion handler.
   */
  private Point location;
  /**
   * The node after an element is to be inserted.
   */
  private ContainerNode node;
  /**
   * The AuthorComponent on which the action was called.
   */
  private AuthorComponent4 host;
  
  /**
   * Constructor.
   * 
   * @param node The node for which the actions were initiated.
   * @param host The component on which the popup menu was called.
   * @param location The location passed to the insertion handler.
   */
  public InsertAfterAction(ContainerNode node, AuthorComponent4 host, Point location) {
    // The shown name is the translated label with an ellipsis; "Insert_after" is passed
    // separately.
    super(translator.getString("Insert_after") + "...", null, "Insert_after");
    this.host = host;
    this.location = location;
    this.node = node;
    
  }
  
  /**
   * @see ro.dalvetec.ui.application.action.BaseAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
     // The insertion runs later through ClipboardUtil.invokeLater, not inside this call. It uses
     // the node and location given at construction. The cast fails at that point if the host is
     // not an AuthorEditorHost.
     ClipboardUtil.invokeLater(new Runnable() {
       @Override
       public void run() {
        host.getHost().
        getInsertionHandler().handleInsert(node, null, 4, false, location);
       }
     });
  }
  
  /**
   * Enable/disable the action depending on the context.
   *  
   * @see ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction#updateEnabled(ro.dalvetec.ecss.dom.ContainerNode, ro.dalvetec.ecss.dom.ContentRange)
   */
  @Override
  public void updateEnabled(ContainerNode parent, ContentRange range) {
    // Enabled only for an editable range, a selection and a parent other than the document node.
    setEnabled((range.isEditable())
        && (host.hasSelection())
        && (parent != null)
        && (parent != host.getController().getDocumentNode()));
  }
  /**
   *  The INSERT identifier of the "Insert after" action.
   */
  @Override
  public ActionType getActionType() {
    // Reports the action as an insert.
    return ActionType.INSERT;
  }  
}
