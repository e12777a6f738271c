package ro.dalvetec.exml.editor.json.author;

import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPage;

/**
 * The Author page of a JSON editor: the Author page of the XML form of the JSON document (the
 * editor converts the JSON to XML when the page is loaded and back when the page is left), shown
 * and edited as the XML editor's Author page shows and edits a document.
 */
public class JsonAuthorPage extends AuthorPage {
  /**
   * Constructor.
   *
   * @param editor The JSON editor.
   */
  public JsonAuthorPage(JsonEditor editor) {
    super(editor);
  }
}
