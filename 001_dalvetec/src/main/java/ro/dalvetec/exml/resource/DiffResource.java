package ro.dalvetec.exml.resource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * A resource whose document is already loaded in memory, such as one side of a comparison: it is
 * read from the document and written as UTF-8.
 */
public abstract class DiffResource extends DocumentResource {

  /**
   * @param doc The loaded document.
   * @param systemId The resource system id.
   * @param contentType The content type of the document.
   */
  public DiffResource(SyntaxDocumentBase doc, String systemId, String contentType) {
    super(doc, systemId, contentType);
  }

  /**
   * Reads the resource again.
   *
   * @param keepOriginal <code>true</code> to keep the document read first.
   * @throws IOException When it cannot be read.
   * @throws BadLocationException When the document cannot be filled.
   */
  public abstract void reload(boolean keepOriginal) throws IOException, BadLocationException;

  /**
   * Closes the resource.
   */
  public abstract void close();

  /**
   * Frees what the resource holds.
   */
  public abstract void dispose();

  /**
   * The document is edited in memory, with no editor to notify.
   *
   * @see ro.dalvetec.exml.resource.DocumentResource#beginEdit()
   */
  @Override
  public void beginEdit() {
    // No editor holds the document.
  }

  /**
   * @see ro.dalvetec.exml.resource.DocumentResource#endEdit()
   */
  @Override
  public void endEdit() {
    // No editor holds the document.
  }

  /**
   * The document is given when the resource is made; there is nothing to load.
   *
   * @see ro.dalvetec.exml.resource.DocumentResource#loadDocument()
   */
  @Override
  protected SyntaxDocumentBase loadDocument() {
    return null;
  }

  /**
   * @return The text of the document.
   * @throws IOException When the document cannot be read.
   */
  private String getText() throws IOException {
    try {
      SyntaxDocumentBase doc = getDocument();
      return doc == null ? "" : doc.getText(0, doc.getLength());
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * @see ro.dalvetec.exml.resource.DocumentResource#openReader()
   */
  @Override
  public Reader openReader() throws IOException {
    return new StringReader(getText());
  }

  /**
   * @see ro.dalvetec.exml.resource.DocumentResource#saveDocument(boolean)
   */
  @Override
  public void saveDocument(boolean limited) throws IOException {
    writeTo(getSystemId());
  }

  /**
   * @see ro.dalvetec.exml.resource.DocumentResource#writeTo(java.lang.String)
   */
  @Override
  protected void writeTo(String location) throws IOException {
    try (OutputStream out = URLUtil.openOutputStream(new URL(location));
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
      writer.write(getText());
    }
  }
}
