package ro.dalvetec.exml.editor.yaml.completion;

import javax.swing.text.JTextComponent;

import ro.dalvetec.contentcompletion.jsonschema.SchemaProvider;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkDetector;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.UrlHyperlink;
import ro.dalvetec.xml.CaretInfo;

/**
 * A hyperlink detector for YAML
 */
public class YamlHyperlinkDetector extends SchemaUrlResolver implements HyperlinkDetector {

  private PageTextEditor pageTextEditor;

  /**
   * Constructor
   * 
   * @param pageTextEditor The page editor
   * @param schemaProvider Schema provider
   */
  public YamlHyperlinkDetector(PageTextEditor pageTextEditor, SchemaProvider schemaProvider) {
    super(schemaProvider);
    this.pageTextEditor = pageTextEditor;
  }

  /**
   * @see ro.dalvetec.exml.editor.hyperlink.HyperlinkDetector#detectHyperlinks(javax.swing.text.JTextComponent, int)
   */
  @Override
  public Hyperlink[] detectHyperlinks(JTextComponent textComponent, int caretOffset) {
    //Find url info at caret position
    CaretInfo caretInfo = getUrlInfo(pageTextEditor, caretOffset);
    // At most one hyperlink is returned, built from the URL info at the caret.
    if (caretInfo != null) {
      //If info found, return url hyperlink
      return new Hyperlink[] {new UrlHyperlink(caretInfo, pageTextEditor)};
    }
    // Null, not an empty array, signals that there is no link at the caret.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.hyperlink.HyperlinkDetector#getPriority()
   */
  @Override
  public int getPriority() {
    return 10;
  }

}
