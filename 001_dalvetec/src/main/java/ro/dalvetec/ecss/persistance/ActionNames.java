package ro.dalvetec.ecss.persistance;

public class ActionNames {

  /**
   * Static helper only.
   */
  private ActionNames() {}

  /**
   * Alias has the highest priority for the name displayed in menus. If there is no 
   * alias then the replacement element name should be used for insert actions. 
   * If there is no replacement element name, or the menu must display the original 
   * action name, then the action display name must be used.
   * 
   *  
   * @param ctx The context holding alias and replcament element name.
   * @param ad  The corresponding action.
   * @return The name displayed in menus.
   */
  public static String resolveDisplayName(ContextItemPO ctx, ActionPO ad) {
    String exposedName = null;
    String alias = ctx.getAlias();
    String replaceElementName = ctx.getReplacementFor();
    // An alias wins only when non-empty. An empty alias falls through just like a null one.
    if (alias != null && !alias.isEmpty()) {
      exposedName = alias;
    } else if (replaceElementName != null &&
          !replaceElementName.isEmpty() && ctx.isUseReplaceElementName()) {
      exposedName = replaceElementName;
    } else {
      // The result is null when there is no alias, no usable replacement name and no action.
      exposedName = ad == null ? null : ad.getName();
    }
    
    return exposedName;
  }
}
