package ro.dalvetec.exml.editor.pagetext;

import java.net.URL;

import javax.swing.text.Document;

import ro.dalvetec.exml.editor.xmleditor.ContentType;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.xml.CaretInfo;
import ro.dalvetec.xml.CaretUrlProvider;

/**
 * Finds the links of a text page at the caret: the references to other resources (an
 * <code>href</code>, an inclusion, an import) that the caret is on or in: the URL provider of the
 * caret of a text page.
 */
public interface LinkResolver extends CaretUrlProvider {

  /**
   * @param editorLocation The location of the edited document.
   * @param caretOffset The caret offset.
   * @param document The text of the page.
   * @param documentTypeProvider The document type of the edited document, may be
   *          <code>null</code>.
   * @return The resources the links at the caret refer to, <code>null</code> if there is no
   *         link.
   */
  default URL[] findUrls(URL editorLocation, int caretOffset, Document document,
      DocumentTypeProvider documentTypeProvider) {
    return toUrls(findLinks(editorLocation, caretOffset, document, documentTypeProvider));
  }

  /**
   * @param editorLocation The location of the edited document.
   * @param caretOffset The caret offset.
   * @param document The text of the page.
   * @param documentTypeProvider The document type of the edited document, may be
   *          <code>null</code>.
   * @return The links at the caret, <code>null</code> if none.
   */
  CaretInfo[] findLinks(URL editorLocation, int caretOffset, Document document,
      DocumentTypeProvider documentTypeProvider);

  /**
   * The links at the caret, whatever the content type.
   *
   * @see CaretUrlProvider#getCaretInfo(URL, int, Document, ContentType)
   */
  @Override
  default CaretInfo[] getCaretInfo(URL baseURL, int caretOffset, Document document, ContentType contentType) {
    return findLinks(baseURL, caretOffset, document, null);
  }
}
