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
   * @param outputFormat2 The output format.
   * @param flag <code>true</code> when the document is saved to be opened again.
   * @param flag2 <code>true</code> when the document is validated.
   */
  public FormattingSerializer(Writer writer, OutputFormat2 outputFormat2, boolean flag,
      boolean flag2) {
    super(writer, outputFormat2, flag, flag2);
  }
}
