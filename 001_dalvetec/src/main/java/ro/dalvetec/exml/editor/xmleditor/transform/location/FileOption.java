package ro.dalvetec.exml.editor.xmleditor.transform.location;

/**
 * File option descriptor. 
 */
public class FileOption extends Option {
  
  /**
   * The extensions of the file option.
   */
  private final String[] extensions;
  /**
   * The description of the option.
   */
  private final String description;
  /**
   * <code>true</code> if the option is required.
   */
  private boolean required;
  /**
   * Indicates if the option is selected
   */
  private boolean selected = false;
  
  /**
   * Constructor
   * @param required <code>true</code> if the option is required.
   * @param description The description of the option.
   * @param extensions The extensions of the file option.
   * @param field The field.
   */
  public FileOption(boolean required, String description, String[] extensions, int field){
    // The extensions array is stored by reference and getExtensions returns that same array, so a
    // caller that changes it changes this option.
    super(field);
    this.description = description;
    this.required = required;
    this.extensions = extensions;
  }

  /**
   * @return the extensions
   */
  public String[] getExtensions() {
    return extensions;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return the required
   */
  public boolean isRequired() {
    return required;
  }
  
  /**
   * Is selected.
   * @return True if selected.
   */
  public boolean isSelected() {
    // Selection starts false and is independent of whether the option is required; required has no
    // setter and keeps its constructor value.
    return selected;
  }
  
  /**
   * Set the selected state.
   * @param selected <code>true</code> to set selected. 
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
  
}
