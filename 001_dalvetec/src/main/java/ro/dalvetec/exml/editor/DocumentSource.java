package ro.dalvetec.exml.editor;

import ro.dalvetec.io.ProgressCallback;

import java.net.URL;

import java.io.Reader;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document source.
 */
public class DocumentSource {

  /**
   * Creates the document source.
   */
  public DocumentSource(URL url, boolean flag, boolean flag2) {
  }

  /**
   * Creates the document source.
   */
  public DocumentSource(URL url, boolean flag) {
  }

  /**
   * Creates a reader.
   */
  public Reader createReader() {
    return null;
  }

  /**
   * Returns the document type.
   */
  public DocumentTypePO getDocumentType() {
    return null;
  }

  /**
   * Ons the progress.
   */
  protected void onProgress(URL url, int documentSize, ProgressCallback callback) {
  }
}
