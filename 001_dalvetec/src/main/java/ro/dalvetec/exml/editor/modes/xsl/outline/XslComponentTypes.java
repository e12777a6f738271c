package ro.dalvetec.exml.editor.modes.xsl.outline;

import ro.dalvetec.componentscollector.model.XslConstants;

/**
 * The names of the kinds of XSLT components ({@link XslConstants}), as the components views show
 * them: the names of the declaring XSLT elements.
 */
public final class XslComponentTypes {

  /**
   * Static methods only.
   */
  private XslComponentTypes() {
  }

  /**
   * @param type The kind of an XSLT component, one of {@link XslConstants}.
   * @return The name of the XSLT element that declares it, <code>null</code> for an unknown kind.
   */
  public static String getTypeName(short type) {
    switch (type) {
      case XslConstants.ATTRIBUTE_SET:
        return "attribute-set";
      case XslConstants.TEMPLATE:
        return "template";
      case XslConstants.CHARACTER_MAP:
        return "character-map";
      case XslConstants.VARIABLE:
        return "variable";
      case XslConstants.PARAM:
        return "param";
      case XslConstants.FUNCTION:
        return "function";
      case XslConstants.DECIMAL_FORMAT:
        return "decimal-format";
      case XslConstants.OUTPUT:
        return "output";
      case XslConstants.KEY:
        return "key";
      case XslConstants.ACCUMULATOR:
        return "accumulator";
      default:
        return null;
    }
  }
}
