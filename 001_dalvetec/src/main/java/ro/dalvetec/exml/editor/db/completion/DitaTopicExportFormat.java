package ro.dalvetec.exml.editor.db.completion;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

/**
 * Export handler for a DITA topic document type
 */
public class DitaTopicExportFormat extends DocumentTypeHandler {


  /**
   * Constructor.
   */
  public DitaTopicExportFormat() {
    // The CSS path keeps its ${frameworks} placeholder unexpanded.
    super("${frameworks}/dita/css/edit/preview-md.css", "Export_xdita_topic", "text/xml", "dita");
  }

  /**
   * Gets the dita topic document type
   *
   * @return the document type
   */
  @Override
  DocumentTypePO getDocumentType() {
    return DitaElementUtil.getTopicDocumentType();
  }

  /**
   * Converts the content from markdown to the dita topic file format
   *
   * @param content         Topic content
   * @param url             Location of the topic, may be <code>null</code>
   * @param topicId         Conversion flag
   * @param normalized      Conversion flag
   * @return                The converted content
   * @throws ErrorListException In case of an error
   */
  @Override
  public String convert(String content, String url, boolean topicId, boolean normalized) throws ErrorListException {
    // The third flag is always true here. The url may be null.
    return MarkdownToDitaConverter.getInstance().convertMarkdown(content, topicId, true, normalized, url);
  }
}
