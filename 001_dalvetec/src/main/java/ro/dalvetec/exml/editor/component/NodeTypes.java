/*
 * Translates a component's type label into short codes for the two component kinds it knows,
 * XsdNodeComponent and XslTokenHandler. Some labels map to several codes; for example, "Type" maps
 * to 11 and 10.
 */
package ro.dalvetec.exml.editor.component;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xslt.XslTokenHandler;
import ro.dalvetec.exml.editor.xsdeditor.component.XsdNodeComponent;

/**
 * XSD, XSLT, ...
 * 
 *
 */
public class NodeTypes {
  /**
   * @param component The component.
   * 
   * @return Node types.
   */
  public static Short[] getNodeTypes(ComponentMatcher component) {
    // Stays null for any other component class, which makes the result null rather than empty.
    List<Short> nodeTypesList = null;
    if (component instanceof XsdNodeComponent) {
      String type = component.getType();
      // For a known class, an unrecognised label leaves the list empty, so the result is a
      // zero-length array.
      nodeTypesList = new ArrayList<>();
      if ("Attribute".equals(type)) {
        nodeTypesList.add((short) 1);
      } else if ("Attribute group".equals(type)) {
        nodeTypesList.add((short) 3);
      } else if ("Element".equals(type)) {
        nodeTypesList.add((short) 2);
      } else if ("Type".equals(type)) {
        // The array keeps the order of addition, so "Type" yields {11, 10}.
        nodeTypesList.add((short) 11);
        nodeTypesList.add((short) 10);
      } else if ("Element group".equals(type)) {
        nodeTypesList.add((short) 5);
      } else if ("Identity constraint".equals(type)) {
        nodeTypesList.add((short) 6);
        nodeTypesList.add((short) 9);
        nodeTypesList.add((short) 7);
      } else if ("Notation".equals(type)) {
        nodeTypesList.add((short) 8);
      } 
    } else if (component instanceof XslTokenHandler) {
      nodeTypesList = new ArrayList<>();
      String type = component.getType();
      if ("Attribute-set".equals(type)) {
        nodeTypesList.add((short) 1);
      } else if ("Key".equals(type)) {
        nodeTypesList.add((short) 9);
      } else if ("Output".equals(type)) {
        nodeTypesList.add((short) 8);
      } else if ("Character-map".equals(type)) {
        nodeTypesList.add((short) 3);
      } else if ("Function".equals(type)) {
        nodeTypesList.add((short) 6);
      } else if ("Template".equals(type)) {
        nodeTypesList.add((short) 2);
      } else if ("Variable/Parameter".equals(type)) {
        nodeTypesList.add((short) 4);
        nodeTypesList.add((short) 5);
      } else if ("Template Mode".equals(type)) {
        nodeTypesList.add((short) 7);
      }
    }
    Short[] nodeTypes = null;
    if (nodeTypesList != null) {
      nodeTypes = nodeTypesList.toArray(new Short[]{});
    }
    return nodeTypes;
  }
}
