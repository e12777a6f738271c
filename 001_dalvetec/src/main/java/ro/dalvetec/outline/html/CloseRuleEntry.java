package ro.dalvetec.outline.html;

/**
 * Describes the required behavior when a unpaired tag closes a parent.
 * That rule can mean 'addlogical parent close' and also 'should the logic continue after this one is used?"
 */
public class CloseRuleEntry {
  
  /**
   * ADD means a logical end tag for the parent; CONTINUE or STOP tells whether to check further
   * parents; FORCE_STOP stops without closing.
   */
  public static final byte ADD_AND_CONTINUE = 0;
  
  public static final byte ADD_AND_STOP = 1;
  
  public static final byte FORCE_STOP = 2;
  
  /**
   * Which tag name.
   */
  private String tagName = null;
  
  /**
   * Should that tag be added in the logic?
   */
  private byte action = FORCE_STOP;

  /**
   * Constructor
   * @param tagName
   *    Name of logic tag.
   * @param action
   *    Action, can be:
   *    ADD_AND_CONTINUE, ADD_AND_STOP, FORCE_STOP
   */
  public CloseRuleEntry(String tagName, byte action) {
    this.tagName = tagName;
    this.action = action;
  }
  
  public String getTagName(){
    return tagName;
  }
  
  public byte getAction(){
    return action;
  }
  
  @Override
  public boolean equals(Object objToCmpr) {
    if(objToCmpr instanceof String) {
      // A String argument matches on the tag name alone, case-sensitively.
      return objToCmpr.equals(tagName);
    }
    if(objToCmpr instanceof CloseRuleEntry){
      CloseRuleEntry p1 = (CloseRuleEntry) objToCmpr;
      // Entries are equal only when both name and action match.
      return p1.tagName.equals(tagName) && p1.action == action;
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Combines the action with the name's hash; a null name adds nothing.
    int code = 100 + action;
    if(tagName != null) {
      code += tagName.hashCode();
    }
    return code;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(tagName).append(" - ");
    switch(action) {
    case CloseRuleEntry.ADD_AND_CONTINUE:
      builder.append("Add and continue.");
      break;
    case CloseRuleEntry.ADD_AND_STOP:
      builder.append("Add and stop.");
      break;
    case CloseRuleEntry.FORCE_STOP:
    // Unknown actions print as force stop, as closeRuleFor treats them.
    default:
      builder.append("Force stop.");
      break;
    }
    return builder.toString();
  }
}
