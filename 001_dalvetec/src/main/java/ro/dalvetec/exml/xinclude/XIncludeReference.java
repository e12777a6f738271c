package ro.dalvetec.exml.xinclude;

/**
 * The xinclude reference.
 */
public class XIncludeReference {
  /** The in rel to editor. */
  private String inRelToEditor;
  /** The elem id. */
  private String elemId;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   * @param inRelToEditor The in rel to editor.
   * @param elemId The elem id.
   * @param flag The flag.
   * @param flag2 The flag2.
   */
  public XIncludeReference(String inRelToEditor, String elemId, boolean flag, boolean flag2) {
    this.inRelToEditor = inRelToEditor;
    this.elemId = elemId;
    this.flag = flag;
    this.flag2 = flag2;
  }

  /**
   * To xinclude string.
   * @param xIncludePrefix The x include prefix.
   * @param flag The flag.
   * @return The to xinclude string.
   */
  public String toXIncludeString(String xIncludePrefix, boolean flag) {
    // W6 TODO
    return null;
  }
}
