package ro.dalvetec.exml.schemadiagram.abstracts.paste;

/**
 * Options resulted after a paste operation.
 */
public class PasteDropOptions {

  /**
   * The default options result.
   */
  public static PasteDropOptions DEFAULT = new PasteDropOptions(false, false);
  
  /**
   * <code>true</code> if the source nodes are kept after the drop.
   */
  public final boolean keepSourceNodes;
  
  /**
   * <code>true</code> if the paste/drop was successful.
   */
  public final boolean success;
  
  /**
   * Constructor.
   * 
   * @param keepSourceNodes <code>true</code> if the source nodes are kept after the drop.
   * @param success <code>true</code> if the paste/drop was successful.
   */
  public PasteDropOptions(boolean keepSourceNodes, boolean success) {
    // Both fields are final, so an options object never changes after construction.
    this.keepSourceNodes = keepSourceNodes;
    this.success = success;    
  }
  
  /**
   * Example output: "Paste/Drop, success: true, keepSourceNodes: false".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Paste/Drop, success: ")
      .append(success)
      .append(", keepSourceNodes: ")
      .append(keepSourceNodes);
    
    return sb.toString();
  }
}
