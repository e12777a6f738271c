package ro.dalvetec.exml.editor.json.completion;

import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.UrlHyperlink;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.xml.CaretInfo;

/**
 * Hyperlink provider that computes {@link CaretInfo} with the target and the range for following ctrl-click-ed url links value.
 * Useful for YAML and JSON editor.
 */
public class UrlCompletionProvider extends DocumentUrlResolver implements HyperlinkProvider {
  
  /**
   * TextPage using this provider.
   */
  private PageTextEditor page;
  
  /**
   * Creates a new <code>UrlCompletionProvider</code>.
   * 
   * @param page Editor page.
   * @param provider The JSON provider.
   */
  public UrlCompletionProvider(PageTextEditor page, JsonSchemaListener provider) {
    super(provider);
    this.page = page;
  }
  
  /**
   * @see ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider#getHyperlinks(javax.swing.text.JTextComponent, int)
   */
  @Override
  public Hyperlink[] getHyperlinks(JTextComponent comp, int caretOffset) {
    // The edited page's system ID is the base for relative links, and offsets are read from the
    // page's document, so the comp argument is not used.
    CaretInfo urlInfo = resolveUrl(page, caretOffset, page.getSystemId());
    if(urlInfo != null) {
      return new Hyperlink[] {new UrlHyperlink(urlInfo, page)};
    }
    // Null, not an empty array, means there is no hyperlink at this offset.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider#getPriority()
   */
  @Override
  public int getPriority() {
    return 10;
  }

}
