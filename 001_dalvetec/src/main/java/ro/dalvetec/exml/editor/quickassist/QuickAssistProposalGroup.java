package ro.dalvetec.exml.editor.quickassist;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Encapsulates properties for a proposal group.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public class QuickAssistProposalGroup {
 
  private String displayString;
  private String iconPath;
  private boolean quickFix;

  /**
   * displayString must not be null, because equals and hashCode dereference it. iconPath may be
   * null.
   */
  public QuickAssistProposalGroup(String displayString, String iconPath, boolean quickFix) {
    this.displayString = displayString;
    this.iconPath = iconPath;
    this.quickFix = quickFix;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof QuickAssistProposalGroup) {
      // Groups are equal when display strings match and icon paths are both null or equal.
      // quickFix is not compared.
      return displayString.equals(((QuickAssistProposalGroup) obj).displayString) && 
        (((iconPath == null) && (((QuickAssistProposalGroup) obj).iconPath == null)) || (iconPath != null && iconPath.equals(((QuickAssistProposalGroup) obj).iconPath)));
    }
    return false;
  }
  
 
  /**
   * The text of the proposal group.
   *  
   * @return the displayString
   */
  public String getDisplayString() {
    return displayString;
  }

  /**
   * The path to the group icon.
   * 
   * @return the iconPath
   */
  public String getIconPath() {
    return iconPath;
  }

  /**
   * Utility hashcode to be used in HashMap.
   * 
   * @return Utility hashcode.
   */
  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal groups share a hash. A null icon path adds 0.
    return displayString.hashCode() + ((iconPath != null) ? iconPath.hashCode() : 0);
  }

  /**
   * Check if this is a group for a quick fix proposal.
   * 
   * @return <code>true</code> if the group is for a quick fix.
   */
  public boolean isQuickFix() {
    return quickFix;
  }
}
