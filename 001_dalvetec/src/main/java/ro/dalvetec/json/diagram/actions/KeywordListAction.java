package ro.dalvetec.json.diagram.actions;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.exml.editor.ruler.RulerHost;

/**
 * Adds a keyword whose value is an object (such as "properties" or "additionalProperties") or,
 * in array form, an array of schemas (such as "prefixItems").
 */
public class KeywordListAction extends AbstractKeywordAction {

  /**
   * <code>true</code> when the value is an array of schemas.
   */
  private final boolean arrayForm;

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param keyword The keyword.
   * @param append <code>true</code> to add to the selected schema.
   * @param after <code>true</code> to add after the selected node.
   */
  public KeywordListAction(RulerHost editorHost, String keyword, boolean append, boolean after) {
    this(editorHost, keyword, append, after, false);
  }

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param keyword The keyword.
   * @param append <code>true</code> to add to the selected schema.
   * @param after <code>true</code> to add after the selected node.
   * @param arrayForm <code>true</code> when the value is an array of schemas.
   */
  public KeywordListAction(RulerHost editorHost, String keyword, boolean append, boolean after,
      boolean arrayForm) {
    super(editorHost, keyword,
        arrayForm && "items".equals(keyword) ? "Items Array" : toName(keyword), append, after);
    this.arrayForm = arrayForm;
  }

  @Override
  protected Object createValue() {
    return arrayForm ? new JSONArray().put(new JSONObject()) : new JSONObject();
  }
}
