package ro.dalvetec.ecss.dom.builder;

import java.io.Writer;

import ro.dalvetec.exml.serialize.OutputFormat2;

/**
 * The serializer the document serializer tries first, to keep the format of the unmodified
 * content; it writes the document as XML.
 */
public class FormattingSerializer extends AntNameUtil {
  /**
   * Constructor.
   *
   * @param writer Receives the XML.
   * @param outputFormat The output format.
   * @param forReopening <code>true</code> when the document is saved to be opened again.
   * @param forValidation <code>true</code> when the document is validated.
   */
  public FormattingSerializer(Writer writer, OutputFormat2 outputFormat, boolean forReopening,
      boolean forValidation) {
    super(writer, outputFormat, forReopening, forValidation);
  }
}
