package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Information about a clickable part of the document. Can be used to create
 * document links.
 */
public class SelectablePositionedInfo extends DocumentPositionedInfo {

  /**
   * The flag has the semantics: true=selected, false=not selected
   */
  private boolean selected;
  
  /**
   * <code>true</code> if enabled.
   */
  private boolean enabled = true;
  
  /**
   * Constructor
   * 
   * @param offsetStart offsetStart
   * @param partOfDoc partOfDoc
   * @param overlayText overlayText
   */
  public SelectablePositionedInfo(int offsetStart, String partOfDoc,
      String overlayText) {
    // A new instance starts as not selected and enabled, from the field defaults.
    super(offsetStart, partOfDoc, overlayText);
  }
  
  /**
   * Sets the selected flag for this entry.
   * 
   * @param selected The selected flag.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * 
   * @return <code>true</code> if the current document info is selected.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * Sets the enabled/disabled status for current document info.
   * 
   * @param enabled <code>true</code> if enabled.
   */
  public void setEnabled(boolean enabled) {
    // Only the flag is stored here. Nothing in this class acts on it.
    this.enabled = enabled;
  }
  
  /**
   * 
   * @return <code>true</code> if enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }
}
