/*
 * Looks up the links at the offset with the page's LinkResolver and wraps the first one that looks
 * like a URL in a UrlHyperlink. A link qualifies when it is partial, has a special URI scheme,
 * starts with "file:/" or contains "://".
 */
package ro.dalvetec.exml.editor.xmleditor.hyperlink;

import java.net.URL;

import javax.swing.text.JTextComponent;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;
import ro.dalvetec.exml.editor.pagetext.LinkResolver;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.xml.CaretInfo;

/**
 * Hyperlink provider for URLs.
 */
public class UrlHyperlinkProvider implements HyperlinkProvider {
  /**
   * The XML editor.
   */
  private final PageTextEditor editor;

  /**
   * Constructor.
   * 
   * @param editor The XML editor.
   */
  public UrlHyperlinkProvider(PageTextEditor editor) {
    this.editor = editor;
  }


  /**
   * @return The finder of the links of the page.
   */
  private LinkResolver getLinkFinder() {
    // The resolver is fetched from its provider on every call instead of being cached.
    return editor.getLinkResolverProvider().getLinkResolver();
  }

  /**
   * @see HyperlinkProvider#getHyperlinks(JTextComponent, int)
   */
  @Override
  public Hyperlink[] getHyperlinks(JTextComponent textComponent, int offset) {
    UrlHyperlink urlHyperlink = null;
    
    URL editorLocation = editor.getParentEditor().getEditorLocation();
    SyntaxDocumentBase doc = editor.getSyntaxDocument();
    CaretInfo[] carets = getLinkFinder().findLinks(
        editorLocation, 
        offset, 
        doc, 
        editor.getParentEditor().getDocumentTypeProvider());
    // A null array from the resolver is treated as no links found.
    if (carets != null) {
      for (int i = 0 ; i < carets.length; i++) {
        CaretInfo caretInfo = carets[i];
        String caretText = caretInfo.getText();
        if (caretInfo.isPartial() ||
            URLUtil.hasSpecialURIScheme(caretText) ||
            caretText.startsWith("file:/") ||
            caretText.contains("://")) {
          // Create a hyperlink.
          urlHyperlink = new UrlHyperlink(caretInfo, editor);
          // Only the first qualifying link is used, and the links after it are ignored.
          break;
        }
      }
    }
    
    // Returns null rather than an empty array when no link qualified.
    return urlHyperlink != null ? new Hyperlink[]{urlHyperlink} : null;
  }

  /**
   * @see HyperlinkProvider#getPriority()
   */
  @Override
  public int getPriority() {
    // The lowest priority among the providers shown here.
    return 1;
  }
}
