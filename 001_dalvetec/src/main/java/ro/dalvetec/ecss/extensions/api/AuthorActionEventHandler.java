package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Author action event handler. It is used when the user presses TAB, SHIFT-TAB
 * or ENTER.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface AuthorActionEventHandler extends Extension {
  /**
   * Possible event types.
   */
  public enum AuthorActionEventType{
    /**
     * Tab.
     */
    TAB,
    /**
     * Shift-Tab.
     */
    SHIFT_TAB,
    /**
     * The user pressed enter.
     */
    ENTER,
    /**
     * The user pressed enter and the event is not consumed.
     */
    ENTER_NOT_CONSUMED,
  }

  /**
   * The user pressed one of TAB, SHIFT-TAB, ENTER. The extension should handle
   * the event and make the changes needed.
   * 
   * @param authorAccess The author access object for performing actions.
   * @param eventType The type of event. One of TAB, 
   *          SHIFT-TAB and ENTER.
   * @return <code>true</code> if the event was handled; <code>false</code> if
   *         not.
   */
  public boolean handleEvent(
      AuthorAccess authorAccess,
      AuthorActionEventHandler.AuthorActionEventType eventType);

  /**
   * Determines if this handler can perform the handle operation.
   * 
   * @param authorAccess The author access object for performing actions.
   * @param eventType The type of event. One of TAB, SHIFT-TAB and ENTER.
   * @return <code>true</code> if this handler can perform the handle operation,
   *         <code>false</code> otherwise.
   */
  public boolean canHandleEvent(
      AuthorAccess authorAccess,
      AuthorActionEventHandler.AuthorActionEventType eventType);

  /**
   * Determines if this handler can perform the handle operation.
   * 
   * @param authorAccess The author access object for performing actions.
   * @param details The event details.
   * 
   * @return <code>true</code> if this handler can perform the handle operation,
   *         <code>false</code> otherwise.
   */
  public default boolean canHandleEvent(
      AuthorAccess authorAccess,
      AuthorActionEventDetails details) {
    // Drops the content completion flag and falls back to the event-type overload, so handlers
    // that only implement that overload keep working. The details must not be null.
    return canHandleEvent(authorAccess, details.getEventType());
  }

  /**
   * Get the list item ancestor that should be split when ENTER is pressed.
   * <p>
   * By default this method checks if the parent of the current node is an
   * AuthorElement styled as a list item.
   * 
   * @param node The node that contains the current caret position.
   * @param authorAccess The author access.
   * 
   * @return A list item element that needs splitting, or <code>null</code> to
   *         ignore list splitting.
   */
  public default AuthorElement getListItemAncestorToSplit(AuthorNode node, AuthorAccess authorAccess) {
    // The node must not be null. A node with no parent yields null here, so the method returns
    // null.
    AuthorNode parentNode = node.getParent();
    // Only the direct parent is checked, not higher ancestors. The && short-circuits, so styles
    // are looked up only for element parents.
    boolean isList = parentNode instanceof AuthorElement
        && authorAccess.getEditorAccess().getStyles(parentNode).isListItem();
    // Returning null tells the caller to skip list splitting for this ENTER.
    return isList ? (AuthorElement) parentNode : null;
  }
}
