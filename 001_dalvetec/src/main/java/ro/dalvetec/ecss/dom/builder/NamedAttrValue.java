/*
 * Attribute value type that passes the node name, value and closing flag straight to AttrValue.
 */
package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;

public class NamedAttrValue extends AttrValue {
  public NamedAttrValue(String nodeName, String value, boolean isClosing) {
    super(nodeName, value, isClosing);
  }
}
