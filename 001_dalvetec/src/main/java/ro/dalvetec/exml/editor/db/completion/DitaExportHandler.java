package ro.dalvetec.exml.editor.db.completion;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

/**
 * Export handler for a (full, not lightweight) DITA topic document type.
 */
public class DitaExportHandler extends DocumentTypeHandler {

  /**
   * Constructor.
   */
  public DitaExportHandler() {
    super("${frameworks}/dita/css/edit/preview-md.css", "Export_dita_topic", "text/xml", "dita");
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
   * Converts the content from markdown to a DITA topic.
   *
   * @param content         Topic content
   * @param url             Location of the topic, may be <code>null</code>
   * @param throwException  <code>true</code> to report conversion errors as an exception
   * @param fullBackMapping Conversion flag
   * @return                The converted content
   * @throws ErrorListException In case of an error
   */
  @Override
  public String convert(String content, String url, boolean throwException, boolean fullBackMapping) throws ErrorListException {
    return MarkdownToDitaConverter.getInstance().convertMarkdown(content, throwException, false, fullBackMapping, url);
  }
}
