package ro.dalvetec.exml.editor.modes.wsdl.outline;

/**
 * The kinds of the components of a WSDL document (the short type of a
 * <code>componentscollector.wsdl.WsdlComponent</code>) and their names, as the components views
 * show them: the names of the declaring WSDL elements.
 */
public class WsdlComponentUtil {

  /**
   * A <code>message</code>.
   */
  public static final short MESSAGE = 1;

  /**
   * A <code>portType</code> (an <code>interface</code> in WSDL 2.0).
   */
  public static final short PORT_TYPE = 2;

  /**
   * A <code>binding</code>.
   */
  public static final short BINDING = 3;

  /**
   * A <code>service</code>.
   */
  public static final short SERVICE = 4;

  /**
   * Static methods only.
   */
  protected WsdlComponentUtil() {
  }

  /**
   * @param type The kind of a WSDL component.
   * @return The name of the WSDL element that declares it, <code>null</code> for an unknown kind.
   */
  public static String getTypeName(short type) {
    switch (type) {
      case MESSAGE:
        return "message";
      case PORT_TYPE:
        return "portType";
      case BINDING:
        return "binding";
      case SERVICE:
        return "service";
      default:
        return null;
    }
  }
}
