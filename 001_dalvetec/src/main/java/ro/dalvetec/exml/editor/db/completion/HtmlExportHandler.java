package ro.dalvetec.exml.editor.db.completion;

import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

public class HtmlExportHandler extends DocumentTypeHandler {

  public HtmlExportHandler() {
    // The ${frameworks} variable in the stylesheet path is expanded when the document is loaded.
    super("${frameworks}/xhtml/css/xhtml-md.css", "Export_html_source", "text/html", "html");
  }

  @Override
  DocumentTypePO getDocumentType() {
    return DocumentTypeRepository.getInstance().getDocumentTypePO(null, "html", null, null, null, null, null);
  }
  
  @Override
  public String convert(String text, String urlText, boolean replaceImages, boolean embedImages) throws ErrorListException {
    // Only the text, embedImages and urlText shape the HTML preview. replaceImages has no effect
    // here.
    return MarkdownToDitaConverter.getInstance().getHtmlPreview(text, embedImages, urlText);
  }

}
