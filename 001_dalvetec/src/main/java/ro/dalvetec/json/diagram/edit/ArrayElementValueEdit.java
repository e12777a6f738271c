package ro.dalvetec.json.diagram.edit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberFormatException;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.json.diagram.DiagramChangeListener;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.BooleanSchemaNode;

/**
 * Changes JSON value for element in an array.
 * 
 */
public class ArrayElementValueEdit extends PropertyValueEdit {

  /**
   * Logger class.
   */
  private static final Logger logger = LoggerFactory.getLogger(ArrayElementValueEdit.class.getName());

  /**
   * @see PropertyValueEdit#PropertyValueEdit(SchemaNode, String, Object, DiagramChangeListener)
   */
  public ArrayElementValueEdit(final SchemaNode node, final String key, final Object value,
      final DiagramChangeListener context) {
    super(node, key, value, context);
  }

  @Override
  protected void swapValue() {
    JSONObject json = node.getJson();
    // The current boolean is captured before the change. It becomes the field value, so the next
    // swap restores it.
    Object nval = ((BooleanSchemaNode)node).getBooleanValue();
    // The array is read from this node's own JSON, under the parent node's type as key.
    Object arr = node.getParent() != null ? json.opt(node.getParent().getType()) : null;
    if (arr instanceof JSONArray) {
      JSONArray as = (JSONArray) arr;
      try {
        // The element position comes from the text after the last slash of the name, for example
        // "/2" selects index 2.
        as.put(parseIndex(node.getName()), value);
      } catch (NumberFormatException e) {
        logger.warn("Cannot change value for: {}", node.getName(), e);
        // If the index cannot be parsed, the requested value is kept in the field instead of the
        // previous one.
        nval = value;
      }
    } else {
      // JSON boolean cases.
      json.put(node.getName(), value);
    }
    ((BooleanSchemaNode)node).setBooleanValue((Boolean)value);
    // From here on the field holds the previous boolean, ready for revert or redo.
    value = nval;
    context.onLabelChanged(node, key);
  }

  /**
   * Parses the specified index.
   * 
   * @param name Must be id. 0, /0.
   * 
   * @return Index parsed from the name.
   * 
   * @throws NumberFormatException if the index after the last slash is not a number.
   */
  private int parseIndex(final String name)
      throws NumberFormatException {
    int result = -1;
    // A name without a slash is read as a plain index. For example "items/3" gives 3.
    int s = name.lastIndexOf('/');
    if (s != -1) {
      result = NumberParserUtil.parseInt(name.substring(s + 1).trim());
    } else {
      result = NumberParserUtil.parseInt(name.trim());
    }
    return result;
  }
}
