package ro.dalvetec.yaml.util;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * YAML helpers: the node trees of the documents and the schema a document names.
 */
public final class YAMLUtil {

  /** The key that names the schema of a document. */
  private static final String SCHEMA_KEY = "$schema";

  /**
   * Utility class.
   */
  private YAMLUtil() {
  }

  /**
   * @param reader A YAML text.
   * @return The root node of each document.
   */
  public static List<Node> getYamlRootNodesFromDocument(Reader reader) {
    List<Node> roots = new ArrayList<>();
    for (Node node : new Yaml(new SafeConstructor(new LoaderOptions())).composeAll(reader)) {
      roots.add(node);
    }
    return roots;
  }

  /**
   * @param reader A YAML text.
   * @return The value of the "$schema" key of the first document, <code>null</code> if none.
   */
  public static String detectAssociatedSchema(Reader reader) {
    List<Node> roots = getYamlRootNodesFromDocument(reader);
    if (!roots.isEmpty() && roots.get(0) instanceof MappingNode) {
      for (NodeTuple tuple : ((MappingNode) roots.get(0)).getValue()) {
        if (tuple.getKeyNode() instanceof ScalarNode && tuple.getValueNode() instanceof ScalarNode
            && SCHEMA_KEY.equals(((ScalarNode) tuple.getKeyNode()).getValue())) {
          return ((ScalarNode) tuple.getValueNode()).getValue();
        }
      }
    }
    return null;
  }

  /**
   * @param jsonPointer A JSON pointer, "#" or starting with "#/" or "/".
   * @param root The root node of a document.
   * @return The node the pointer addresses; the deepest node found when a step is missing.
   */
  public static Node getYamlNodeFromJsonPointer(String jsonPointer, Node root) {
    String pointer = jsonPointer.startsWith("#") ? jsonPointer.substring(1) : jsonPointer;
    Node current = root;
    if (pointer.isEmpty()) {
      return current;
    }
    String[] steps = pointer.substring(pointer.startsWith("/") ? 1 : 0).split("/", -1);
    for (String step : steps) {
      String token = step.replace("~1", "/").replace("~0", "~");
      Node next = null;
      if (current instanceof MappingNode) {
        for (NodeTuple tuple : ((MappingNode) current).getValue()) {
          if (tuple.getKeyNode() instanceof ScalarNode && token.equals(((ScalarNode) tuple.getKeyNode()).getValue())) {
            next = tuple.getValueNode();
            break;
          }
        }
      } else if (current instanceof SequenceNode) {
        try {
          int index = Integer.parseInt(token);
          List<Node> items = ((SequenceNode) current).getValue();
          next = index >= 0 && index < items.size() ? items.get(index) : null;
        } catch (NumberFormatException e) {
          next = null;
        }
      }
      if (next == null) {
        break;
      }
      current = next;
    }
    return current;
  }
}
