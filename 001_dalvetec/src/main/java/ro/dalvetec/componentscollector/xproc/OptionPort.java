package ro.dalvetec.componentscollector.xproc;

/**
 * XProc option.
 * 
 */
public class OptionPort extends XProcComponent {
  
  private String asType;

  /**
   * Constructor.
   * 
   * @param name Name.
   * @param asType Option type.
   * @param local Local or public?
   */
  public OptionPort(String name, String asType, boolean local) {
    // An option without a source position has a null resource and line and column of -1.
    this(name, null, -1, -1, asType, local);
  }

  /**
   * Constructor.
   * 
   * @param name Candidate name.
   * @param resource Resource.
   * @param line Line.
   * @param column Column.
   * @param asType Option type.
   * @param local Local or public?
   */
  public OptionPort(String name ,String resource, int line, int column, String asType, boolean local) {
    // KIND_OPTION marks this component as an option; asType only affects the displayed name.
    super(name, KIND_OPTION, resource, line, column, local);
    this.asType = asType;
  }

  /**
   * @see ro.dalvetec.componentscollector.xproc.XProcComponent#getAttributeValue(java.lang.String)
   */
  @Override
  public Object getAttributeValue(String name) {
    // Only "name" is rewritten: option "depth" with asType "xs:integer" gives "depth as
    // xs:integer". A blank asType gives the bare name. A null argument throws.
    if (name.equals("name")) {
      StringBuffer sb = new StringBuffer();
      String cname = (String)super.getAttributeValue("name");
      if (cname != null) {
        sb.append(cname);
      }
      if (asType != null && !asType.isBlank()) {
        sb.append(" as ").append(asType);
      }
      return sb.toString();
    }
    return super.getAttributeValue(name);
  }
}
