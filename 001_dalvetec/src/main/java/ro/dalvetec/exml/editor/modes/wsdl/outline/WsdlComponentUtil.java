package ro.dalvetec.exml.editor.modes.wsdl.outline;

import javax.swing.Icon;

import ro.dalvetec.ui.Icons;

/**
 * The kinds of the components of a WSDL document (the short type of a
 * <code>componentscollector.wsdl.WsdlComponent</code>, the codes the WSDL components view uses)
 * and their names and icons, as the components views show them: the names of the declaring WSDL
 * elements.
 */
public class WsdlComponentUtil {

  /**
   * A <code>message</code>.
   */
  public static final short MESSAGE = 12;

  /**
   * A <code>portType</code> (an <code>interface</code> in WSDL 2.0).
   */
  public static final short PORT_TYPE = 13;

  /**
   * A <code>binding</code>.
   */
  public static final short BINDING = 14;

  /**
   * A <code>service</code>.
   */
  public static final short SERVICE = 15;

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
      case 16:
        return "part";
      case 17:
      case 19:
        return "operation";
      case 18:
        return "port";
      case 20:
        return "types";
      case 21:
      case 24:
        return "input";
      case 22:
      case 25:
        return "output";
      case 23:
      case 26:
        return "fault";
      default:
        return null;
    }
  }

  /**
   * @param type The kind of a WSDL component.
   * @return The small icon of a component of the kind, <code>null</code> for an unknown kind.
   */
  public static Icon getSmallIcon(short type) {
    switch (type) {
      case MESSAGE:
        return Icons.getIcon("/images/wsdlMessage16.png");
      case 16:
        return Icons.getIcon("/images/wsdlMessagePart16.png");
      case PORT_TYPE:
        return Icons.getIcon("/images/wsdlPortType16.png");
      case 17:
        return Icons.getIcon("/images/wsdlPortTypeOperation16.png");
      case BINDING:
        return Icons.getIcon("/images/wsdlBinding16.png");
      case 19:
        return Icons.getIcon("/images/wsdlBindingOperation16.png");
      case 21:
      case 24:
        return Icons.getIcon("/images/wsdlOperationInput16.png");
      case 22:
      case 25:
        return Icons.getIcon("/images/wsdlOperationOutput16.png");
      case 23:
      case 26:
        return Icons.getIcon("/images/wsdlOperationFault16.png");
      case SERVICE:
        return Icons.getIcon("/images/wsdlService16.png");
      case 18:
        return Icons.getIcon("/images/wsdlServicePort16.png");
      default:
        return null;
    }
  }
}
