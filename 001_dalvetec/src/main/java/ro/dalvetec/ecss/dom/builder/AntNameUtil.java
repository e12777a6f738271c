package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.io.Writer;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.exml.serialize.OutputFormat2;

/**
 * The ant name util.
 */
public class AntNameUtil {
  /** The writer. */
  private Writer writer;

  /** The output format2. */
  private OutputFormat2 outputFormat2;

  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   */
  public AntNameUtil(Writer writer, OutputFormat2 outputFormat2, boolean flag, boolean flag2) {
    this.writer = writer;
    this.outputFormat2 = outputFormat2;
    this.flag = flag;
    this.flag2 = flag2;
  }

  /**
   * Constructor.
   */
  public AntNameUtil() {
  }

  /**
   * Gets the output root.
   */
  public ContentHolderNode getOutputRoot() {
    return null;
  }

  /**
   * Serialize document.
   *
   * @throws IOException When writing fails.
   */
  public void serializeDocument(AuthorDocumentImpl authorDocumentImpl, boolean flag) throws IOException {
  }
}
