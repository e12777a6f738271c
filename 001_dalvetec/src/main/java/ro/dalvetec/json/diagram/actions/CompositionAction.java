package ro.dalvetec.json.diagram.actions;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.dalvetec.exml.editor.ruler.RulerHost;

/**
 * Adds a composition ("allOf", "anyOf" or "oneOf") holding one empty schema.
 */
public class CompositionAction extends AbstractKeywordAction {

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param keyword The composition keyword.
   * @param append <code>true</code> to add to the selected schema.
   * @param after <code>true</code> to add after the selected node.
   */
  public CompositionAction(RulerHost editorHost, String keyword, boolean append, boolean after) {
    super(editorHost, keyword, toName(keyword), append, after);
  }

  @Override
  protected Object createValue() {
    return new JSONArray().put(new JSONObject());
  }
}
