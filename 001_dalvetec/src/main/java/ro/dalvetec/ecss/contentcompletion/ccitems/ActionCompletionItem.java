package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;

/**
 * A content completion item that runs an action of the document type instead of inserting
 * content: choosing it performs the action at the caret.
 */
public class ActionCompletionItem implements CompletionItem {
  /** The type of the action items, as the completion actions apply them. */
  public static final int TYPE_ACTION = 8;

  /** The action. */
  private final IAuthorExtensionAction action;

  /** The name shown; <code>null</code> for the action's own name. */
  private final String name;

  /** Where the item is shown among the others. */
  private int presentPosition;

  /** <code>true</code> if the item may be chosen. */
  private boolean selectable = true;

  /**
   * Constructor.
   *
   * @param action The action.
   * @param name The name shown; <code>null</code> for the action's "action_name" value.
   */
  public ActionCompletionItem(IAuthorExtensionAction action, String name) {
    this.action = action;
    this.name = name;
  }

  /**
   * @return The action performed when the item is chosen.
   */
  public IAuthorExtensionAction getAction() {
    return action;
  }

  /**
   * @return The importance of the item, the action's by default.
   */
  public int getImportance() {
    return action.getImportance();
  }

  /**
   * @return Where the item goes among the items of its importance, the action's by default.
   */
  public int getTypeOrder() {
    return action.getTypeOrder();
  }

  @Override
  public String getRenderString() {
    if (name != null) {
      return name;
    }
    Object actionName = action.getValue("action_name");
    return actionName != null ? actionName.toString() : null;
  }

  @Override
  public int getInsertFlag() {
    return 0;
  }

  /**
   * @return <code>null</code>: the item inserts nothing itself, its action does the edit.
   */
  @Override
  public String getInsertText() {
    return null;
  }

  @Override
  public int getKind() {
    return 0;
  }

  @Override
  public int getType() {
    return TYPE_ACTION;
  }

  /**
   * @return Where the item is shown among the others.
   */
  public int getPresentPosition() {
    return presentPosition;
  }

  @Override
  public void setPresentPosition(int value) {
    this.presentPosition = value;
  }

  /**
   * @return <code>true</code> if the item may be chosen.
   */
  public boolean isSelectable() {
    return selectable;
  }

  @Override
  public void setSelectable(boolean flag) {
    this.selectable = flag;
  }
}
