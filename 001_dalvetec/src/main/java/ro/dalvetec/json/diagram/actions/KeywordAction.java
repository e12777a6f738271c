package ro.dalvetec.json.diagram.actions;

import org.json.JSONObject;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Adds an empty schema: under a keyword ("if", "then", "else", "not"), or as a new member of a
 * map of schemas ("property" in "properties", "pattern_property" in "patternProperties",
 * "definition" in "definitions" or "$defs").
 */
public class KeywordAction extends AbstractKeywordAction {

  /**
   * The map keyword that holds the new members, <code>null</code> for a plain keyword.
   */
  private final String mapKeyword;

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param keyword The keyword, or "property", "pattern_property" or "definition".
   * @param append <code>true</code> to add to the selected node.
   * @param after <code>true</code> to add after the selected node.
   */
  public KeywordAction(RulerHost editorHost, String keyword, boolean append, boolean after) {
    super(editorHost, keyword, toName(keyword.replace("_p", "P")), append, after);
    if ("property".equals(keyword)) {
      mapKeyword = "properties";
    } else if ("pattern_property".equals(keyword)) {
      mapKeyword = "patternProperties";
    } else if ("definition".equals(keyword)) {
      mapKeyword = "definitions";
    } else {
      mapKeyword = null;
    }
  }

  /**
   * @param node A node.
   * @return <code>true</code> if the node is the map that holds the new members.
   */
  private boolean isMap(SchemaNode node) {
    return node != null && node.getJson() != null && (mapKeyword.equals(node.getType())
        || ("definitions".equals(mapKeyword) && "$defs".equals(node.getType())));
  }

  /**
   * A member goes into the selected map (append) or next to the selected member.
   */
  @Override
  protected SchemaNode getTarget(SchemaNode selected, boolean appendTo) {
    SchemaNode target;
    if (mapKeyword == null) {
      target = super.getTarget(selected, appendTo);
    } else {
      target = appendTo ? selected : selected.getParent();
      if (!isMap(target)) {
        target = null;
      }
    }
    return target;
  }

  /**
   * A new member is named after its kind, numbered when the name is taken.
   */
  @Override
  protected String getKey(SchemaNode target) {
    String key = getKeyword();
    if (mapKeyword != null) {
      String base = "pattern_property".equals(key) ? "pattern" : key;
      key = base;
      for (int i = 1; target.getJson().has(key); i++) {
        key = base + i;
      }
    }
    return key;
  }

  @Override
  protected Object createValue() {
    return new JSONObject();
  }
}
