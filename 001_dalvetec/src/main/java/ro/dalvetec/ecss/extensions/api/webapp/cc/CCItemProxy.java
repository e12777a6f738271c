package ro.dalvetec.ecss.extensions.api.webapp.cc;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.contentcompletion.ccitems.AuthorCCItemTypes;

/**
 * Base implementation for custom content completion proposed elements.
 * 
 * 
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public abstract class CCItemProxy implements AuthorCCItemTypes {
  
  /**
   * Normal sort priority.
   */
  public static final int NORMAL_SORT_PRIORITY = 0;
  
  /**
   * Special proposal has priority on everything else.
   */
  public static final int SPLIT_ITEM_PRIORITY = 10000;
  
  /**
   * Constructor.
   */
  public CCItemProxy() {}
  
  /**
   * Get the string that is displayed in the CC table.
   * In case of tags the leading "&lt;" should be present.
   * 
   * @return The display name.
   */
  public String getDisplayName() {
    // Every getter here returns an empty default (null, -1 or false). A subclass overrides only
    // the ones its item needs.
    return null;
  }
  
  /**
   * Get the icon path.
   * The path should be relative to the plugin dir.
   * 
   * @return The icon path.
   */
  public String getIconPath() {
    return null;
  }
  
  /**
   * Get the element type. One of the AuthorCCItemTypes constants.
   * 
   * @return The type of the proposed item. 
   */
  public int getType() {
    // Returns -1 unless a subclass returns one of the AuthorCCItemTypes constants.
    return -1;
  }
  
  /**
   * Get the tool tip description.
   * 
   * @return The tool tip description.
   */
  public String getDescription() {
    return null;
  }

  /**
   * Get the ID of the action to invoke when the CC is inserted.
   * 
   * @return The ID of the action. If <code>null</code> a default
   * action is performed: either inserting the tag 
   * or invoking the action whose name is specified by getAlias() method.
   */
  public String getActionId() {
    // Keeping null selects the default behaviour: the tag is inserted, or the action named by
    // getAlias is invoked.
    return null;
  }

  /**
   * Get the name of the action that will be executed for inserting this element.
   * 
   * @return The name of the action, or <code>null</code> if the type if the CC item is not an action
   * (colour for example). For tags the tag name is returned. 
   */
  public String getAlias(){
    return null;
  }

  /**
   * If <code>true</code> the name of the action will be executed when executing
   * an insert operation for this element.
   * 
   * @return <code>true</code> if the name of the action will be executed when executing
   * an insert operation for this element. In the case of no associated action, 
   * i.e. in the case the CC item is a colour or a tag, this value will be ignored.
   */
  public boolean isUseActionName(){
    // The flag has no effect for items without an associated action, such as colours or tags.
    return false;
  }
  
  /**
   * @return The sort priority. By default it returns {@link #NORMAL_SORT_PRIORITY}.
   */
  public int getSortPriority() {
    // Special proposals return a larger value such as SPLIT_ITEM_PRIORITY (10000) to rank above
    // this normal 0.
    return NORMAL_SORT_PRIORITY;
  }
  
  /**
   * @return The element proxy.
   */
  public CCItemProxy getElementProxy() {
    return null;
  }
}
