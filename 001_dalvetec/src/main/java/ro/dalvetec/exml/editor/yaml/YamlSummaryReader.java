package ro.dalvetec.exml.editor.yaml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.yaml.util.YAMLUtil;

/**
 * Various utilities dealing with YAML
 */
public class YamlSummaryReader {
  /**
   * Only the first ten entries of the root mapping are examined. Entries with non-scalar keys also
   * count toward this limit.
   */
  private static final int MAX_TOP_KEYS = 10;
  /**
   * Swagger key.
   */
  public static final String SWAGGER_KEY = "swagger";
  /**
   * Open API key.
   */
  public static final String OPENAPI_KEY = "openapi";
  /**
   * Asyncapi key.
   */
  public static final String ASYNCAPI_KEY = "asyncapi";


  /**
   * Private constructor
   */
  private YamlSummaryReader() {
    // Empty constructor
  }


  /**
   * Name of the array type.
   */
  public static final String ARRAY_TYPE = "array";

  /**
   * Root tag name of the XML summary
   */
  public static final String ROOT_TAG = "YAML";

  /**
   * Extracts a summary of a YAML file to help with schema detection
   *
   * @param reader The yaml file
   * @return A reader over a file of the form: {@code
   * <YAML>
   * <swagger>2.0</swagger>
   * </YAML>}
   * @throws IOException
   */
  public static NonCloseableReader toXmlSummary(Reader reader) throws IOException {
    // Both builders start as an empty root element, so a document whose root is not a mapping (a
    // sequence, a scalar or an empty stream) yields "<YAML/>".
    StringBuilder summary = new StringBuilder("<" + ROOT_TAG + "/>");
    String backupSchemaShorthand = null;
    String backupSchemaVersion = null;
    StringBuilder resolvedSummary = new StringBuilder("<" + ROOT_TAG + "/>");
    List<String> topProperties = new ArrayList<>();
    try {
      List<Node> documentRootNodes = YAMLUtil.getYamlRootNodesFromDocument(reader);
      // Only the first document of a multi-document stream is summarized. An empty stream gives
      // null, which fails the mapping check below.
      Node rootNode = documentRootNodes.isEmpty() ? null : documentRootNodes.get(0) ;
      if (rootNode instanceof MappingNode) {
        MappingNode mappingNode = (MappingNode) rootNode;
        int nrElems = 0;
        for (NodeTuple tuple : mappingNode.getValue()) {
          if (tuple.getKeyNode() instanceof ScalarNode) {
            String key = ((ScalarNode) tuple.getKeyNode()).getValue();
            if (key != null) {
              topProperties.add(key);
              // A later recognised key replaces the shorthand, but a version that is already set
              // is kept.
              if ("swagger".equals(key) || "openapi".equals(key) || "asyncapi".equals(key)) {
                backupSchemaShorthand = key;
              }
            }
            // If schema type is found and schema version is not but there is a value on the current mapping
            if (backupSchemaShorthand != null && backupSchemaVersion == null &&
                tuple.getValueNode() instanceof ScalarNode) {
              // Retrieve the schema version from the current node
              backupSchemaVersion = ((ScalarNode) tuple.getValueNode()).getValue();
            }
          }
          // Counted for every tuple, including those skipped because their key is not a scalar.
          nrElems++;
          if (nrElems >= MAX_TOP_KEYS) {
            break;
          }
        }
        // Each key is written with a space on both sides, e.g. keys swagger and info give <YAML
        // topProperties=" swagger info ">.
        StringBuilder sbtopProperties = new StringBuilder("<" + ROOT_TAG + " topProperties=\" ");
        topProperties.forEach((key) -> {
          sbtopProperties.append(escapeXml(key)).append(' ');
        });
        sbtopProperties.append("\">");

        resolvedSummary = sbtopProperties;
        summary = resolvedSummary;
        // The element is written only when both a recognised key and a scalar version were found.
        // Its name is one of the three fixed keys, so only the version needs escaping.
        if (backupSchemaShorthand != null && backupSchemaVersion != null) {
          // Add the schema properties to the summary.
          // Example: <swagger>2.0</swagger>
          summary.append("<")
              .append(backupSchemaShorthand)
              .append('>').append(escapeXml(backupSchemaVersion)).append("</")
              .append(backupSchemaShorthand)
              .append(">");
        }
        summary.append("</" + ROOT_TAG+ ">");
        resolvedSummary = summary;
      }
    } catch (YAMLException e) {
      // Parse errors are rethrown as IOException, so callers only need to handle one exception
      // type.
      throw new IOException(e);
    }
    return new NonCloseableStringReader(resolvedSummary.toString());
  }

  /**
   * Escapes the characters that are not allowed in XML text or attribute values.
   */
  private static String escapeXml(String text) {
    // The ampersand is replaced first so that the entities added by the later replacements are not
    // escaped again, e.g. a<b becomes a&lt;b, not a&amp;lt;b.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
