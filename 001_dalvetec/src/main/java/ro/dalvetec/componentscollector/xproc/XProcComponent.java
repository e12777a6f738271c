package ro.dalvetec.componentscollector.xproc;

import ro.dalvetec.componentscollector.AbstractComponent;

/**
 * XProc component.
 * 
 */
public class XProcComponent extends AbstractComponent implements XProcConstants {
  /**
   * Local or public.
   */
  private final boolean local;

  /**
   * Documentation.
   */
  private String documentation;

  /**
   * Constructor.
   * 
   * @param name Component name.
   * @param kind Component kind.
   * @param local Public or local.
   */
  public XProcComponent(String name, short kind, String resource, int line, int column, boolean local) {
    // The first argument to the base constructor is always null for XProc components.
    super(null, name, kind, resource, line, column);
    this.local = local;
  }
  
  /**
   * @return {@code true} if local component.
   */
  public boolean isLocal() {
    return local;
  }
  
  /**
   * @see ro.dalvetec.componentscollector.AbstractComponent#getAttributeValue(java.lang.String)
   */
  @Override
  public Object getAttributeValue(String name) {
    // The annotation key is answered from the appended documentation text, which stays null until
    // appendDocumentation is first called.
    if ("com.valtevik.component.annotation".equals(name)) {
      return documentation;
    }
    return super.getAttributeValue(name);
  }
  
  /**
   * Appends a documentation content.
   *
   * @param value Value to append.
   */
  public void appendDocumentation(String value) {
    // Chunks are joined with a newline, so "ab" followed by "cd" gives "ab\ncd", even when both
    // came from one split text run.
    if (documentation != null) {
      documentation += "\n" + value;
    } else {
      documentation = value;
    }
  }
  
  /**
   * @return Documentation.
   */
  public String getDocumentation() {
    return documentation;
  }
}
