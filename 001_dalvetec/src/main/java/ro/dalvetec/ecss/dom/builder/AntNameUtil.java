package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.serialize.OutputFormat2;

/**
 * Writes an author document as XML: its document type declaration, the text before its root and
 * its nodes, each top level node on its own line, with the markers of its tracked changes.
 */
public class AntNameUtil {
  /** The writer. */
  private Writer writer;

  /** The output format: its line separator ends the top level lines. */
  private OutputFormat2 outputFormat;

  /** <code>true</code> when the document is saved to be opened again. */
  private boolean forReopening;

  /** <code>true</code> when the document is validated. */
  private boolean forValidation;

  /** The document last written. */
  private ContentHolderNode outputRoot;

  /**
   * Constructor.
   *
   * @param writer Receives the XML.
   * @param outputFormat The output format.
   * @param forReopening <code>true</code> when the document is saved to be opened again.
   * @param forValidation <code>true</code> when the document is validated.
   */
  public AntNameUtil(Writer writer, OutputFormat2 outputFormat, boolean forReopening, boolean forValidation) {
    this.writer = writer;
    this.outputFormat = outputFormat;
    this.forReopening = forReopening;
    this.forValidation = forValidation;
  }

  /**
   * Creates a writer with no output set.
   */
  public AntNameUtil() {
  }

  /**
   * @return The document last written, <code>null</code> before.
   */
  public ContentHolderNode getOutputRoot() {
    return outputRoot;
  }

  /**
   * Writes a document as XML.
   *
   * @param authorDocumentImpl The document.
   * @param sortAttributes <code>true</code> to sort the attributes; they are written in document order.
   * @throws IOException When writing fails or the content cannot be read.
   */
  public void serializeDocument(AuthorDocumentImpl authorDocumentImpl, boolean sortAttributes)
      throws IOException {
    String separator = outputFormat != null && outputFormat.getLineSeparator() != null
        ? outputFormat.getLineSeparator() : "\n";
    StringBuilder xml = new StringBuilder();
    String prolog = authorDocumentImpl.getProlog();
    // The XML declaration of the prolog comes first, before the document type declaration.
    java.util.regex.Matcher declaration = prolog != null
        ? java.util.regex.Pattern.compile("^\\s*(<\\?xml\\s[^>]*\\?>)\\s*").matcher(prolog) : null;
    if (declaration != null && declaration.find()) {
      xml.append(declaration.group(1)).append(separator);
      prolog = prolog.substring(declaration.end());
    }
    String doctype = authorDocumentImpl.getDoctype();
    if (doctype != null && !doctype.isEmpty()) {
      xml.append(doctype).append(separator);
    }
    boolean prologWritten = prolog == null || prolog.isEmpty();
    try {
      TrackedChangeMarkers markers = new TrackedChangeMarkers(authorDocumentImpl);
      List<AuthorNode> children = authorDocumentImpl.getContentNodes();
      for (int i = 0; i < children.size(); i++) {
        AuthorNode node = children.get(i);
        // The prolog goes at its index among the document's children, or before the root.
        if (!prologWritten && (i == authorDocumentImpl.getPrologIndex()
            || node.getType() == AuthorNode.NODE_TYPE_ELEMENT)) {
          xml.append(prolog).append(separator);
          prologWritten = true;
        }
        if (node instanceof ContainerNode) {
          List<ContainerNode> single = new ArrayList<>(1);
          single.add((ContainerNode) node);
          AuthorDocumentControllerImpl.serialize(authorDocumentImpl.getContent(), single,
              node.getStartOffset(), node.getEndOffset(), xml, markers);
          xml.append(separator);
        }
      }
      if (!prologWritten) {
        xml.append(prolog).append(separator);
      }
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage(), e);
    }
    writer.write(xml.toString());
    writer.flush();
    outputRoot = authorDocumentImpl;
  }
}
