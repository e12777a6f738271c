package ro.dalvetec.json.diagram;

import java.util.List;
import java.util.Optional;

import org.json.JSONPointer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.json.diagram.model.CompositeNode;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.util.SchemaKeys;

/**
 * Resolve a bound schema node for a given $ref.
 * <p>
 * Given JSON Pointer specification.
 * <p>
 * <pre>
 By using JSON Pointer:

  {"foo": ["bar", "baz"],
   "": 0,
   "a/b": 1,
   "c%d": 2,
   "e^f": 3,
   "g|h": 4,
   "i\\j": 5,
   "k\"l": 6,
   " ": 7,
   "m~n": 8}
 The following JSON strings evaluate to the accompanying values:

 ""           // the whole document
 "/foo"       ["bar", "baz"]
 "/foo/0"     "bar"
 "/"          0
 "/a~1b"      1
 "/c%d"       2
 "/e^f"       3
 "/g|h"       4
 "/i\\j"      5
 "/k\"l"      6
 "/ "         7
 "/m~0n"      8
 </pre>
 */
public class JsonSchemaPointerResolver {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonSchemaPointerResolver.class.getName());

  /**
   * Hidden constructor
   */
  private JsonSchemaPointerResolver() {
    // Hidden constructor
  }

  /**
   * Resolves the JSON pointer starting from the given node.
   * 
   * @param ref          JSON pointer.
   * @param currentNode  The starting point.
   * 
   * @return The resolved node.
   */
  public static SchemaNode resolvePointer(
      final String ref, final SchemaNode currentNode) {
    SchemaNode jsonNode = currentNode;
    try {
      // A malformed pointer throws IllegalArgumentException. It is logged at debug level and the
      // start node is returned.
      JSONPointer jp = new JSONPointer(URLUtil.uncorrect(ref));
      List<String> tokens = SchemaKeys.refTokens(jp.toString());
      while (tokens.isEmpty() == false && jsonNode != null) {
        // Tokens are consumed from the front as the walk goes down.
        String nextToken = tokens.remove(0);
        List<SchemaNode> children = jsonNode.getChildren();
        // A node without children skips the key match and goes straight to resolveToken.
        if (!children.isEmpty()) {
          Optional<SchemaNode> fi = children.stream().filter(child -> {
            // A child matches on its key in pointer token form, or on its name when it is a
            // CompositeNode.
            String childToken = SchemaKeys.toPointerToken(child.getKey());
            return nextToken.equals(childToken) 
                || (child instanceof CompositeNode && nextToken.equals(child.getName()));
          }).findAny();

          // If several children match, findAny may return any of them.
          SchemaNode firstMatch = fi.orElse(null);
          if (firstMatch != null) {
            // Up to the next node.
            jsonNode = firstMatch;
          } else {
            // No matching child - return the current node.
            return jsonNode;
          }
        }
        // This may step into an items definition and consume one more numerical token.
        jsonNode = resolveToken(tokens, jsonNode);
      }
    } catch (IllegalArgumentException iae) {
      if (logger.isDebugEnabled()) {
        logger.debug(iae.getMessage(), iae);
      }
    }
    return jsonNode;
  }

  /**
   * Steps into the single "itemsDef"/"prefixItemsDef" child of an "items"/"prefixItems" node
   * and, for array-like keywords, consumes a numerical index token.
   * 
   * @param tokens Remaining tokens.
   * @param jsonNode The parent node.
   * 
   * @return The next node to walk through for resolving the path.
   */
  private static SchemaNode resolveToken(final List<String>  tokens, final SchemaNode jsonNode) {
    SchemaNode currentNode = jsonNode;
    // An "items" or "prefixItems" node with a single itemsDef or prefixItemsDef child is stepped
    // through to that child.
    if (("items".equals(currentNode.getName()) 
        || "prefixItems".equals(currentNode.getName())) 
        && currentNode.getChildren().size() == 1) {
      // Only children (expand).
      SchemaNode child = currentNode.getChildren().get(0);
      if (child != null && ("itemsDef".equals(child.getKey()) || "prefixItemsDef".equals(child.getKey()))) {
        currentNode = child;
      }
    }
    if (("allOf".equals(currentNode.getName()) 
        || "anyOf".equals(currentNode.getName()) 
        || "oneOf".equals(currentNode.getName())
        || "items".equals(currentNode.getName())
        || "prefixItems".equals(currentNode.getName())
        )) { 
      // Reference to an array element by explicit index.
      try {
        // Example: for "/allOf/1", once "allOf" is matched, token "1" picks its second child. An
        // empty token list or an index out of range is caught and leaves the node unchanged.
        int explicitIndex = NumberParserUtil.parseInt(tokens.get(0));
        currentNode = currentNode.getChildren().get(explicitIndex);
        // Consume the path token.
        tokens.remove(0);
      } catch (ro.dalvetec.basic.util.NumberFormatException nfe) {
        // The token is not numerical - leave outer method to figure out.
      } catch (IndexOutOfBoundsException nfe) {
        // No such token or child - leave the node unchanged.
      }
    }
    return currentNode;
  }
}
