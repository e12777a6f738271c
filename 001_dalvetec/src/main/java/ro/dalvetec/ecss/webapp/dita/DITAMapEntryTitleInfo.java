package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Holds the title and some information about an entry from the context DITA map. 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class DITAMapEntryTitleInfo {

  /**
   * Holds the title of the entry.
   * 
   */
  private final String title;
  /**
   * Holds the icon.
   * 
   */
  private final String iconPath;
  
  /**
   * <code>true</code> if it is missing or incomplete.
   */
  private boolean missingOrIncomplete;
  
  /**
   * Indicates if the info is final.
   */
  private final boolean finalEntry;
  
  /**
   * The tooltip for the entry.
   */
  private String tooltip;

  /**
   * Constructor.
   * 
   * @param title The title.
   * @param isFinal <code>true</code> if the info is final.
   */
  public DITAMapEntryTitleInfo(String title, boolean isFinal) {
    // Short form: no tooltip or icon path, and not marked as missing or incomplete.
    this(title, null, null, false, isFinal);
  }

  /**
   * Constructor.
   * 
   * @param title The title.
   * @param tooltip The tooltip for this entry.
   * @param iconPath The icon path.
   * @param missingOrIncomplete <code>true</code> if it is missing or incomplete.
   * @param finalEntry <code>true</code> if the info is final.
   */
  public DITAMapEntryTitleInfo(
      String title,
      String tooltip,
      String iconPath, 
      boolean missingOrIncomplete,
      boolean finalEntry) {
    // Values are stored as given without checks, so title, tooltip and icon path may each be null.
    this.title = title;
    this.tooltip = tooltip;
    this.iconPath = iconPath;
    this.missingOrIncomplete = missingOrIncomplete;
    this.finalEntry = finalEntry;
  }
  
  /**
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return <code>true</code> if the info is final.
   */
  public boolean isFinal() {
    return finalEntry;
  }
  
  /**
   * @return the relative icon path
   */
  public String getIconPath() {
    return iconPath;
  }

  /**
   * @return <code>true</code> if it is missing or incomplete.
   */
  public boolean isMissingOrIncomplete() {
    return missingOrIncomplete;
  }

  /**
   * @return The tooltip for this entry.
   */
  public String getTooltip() {
    return tooltip;
  }
}
