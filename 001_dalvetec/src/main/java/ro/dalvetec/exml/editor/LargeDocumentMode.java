package ro.dalvetec.exml.editor;

/**
 * The large document mode.
 */
public interface LargeDocumentMode {

  /**
   * The huge_file_size.
   */
  LargeDocumentMode HUGE_FILE_SIZE = null;

  /**
   * The normal_file_size.
   */
  String NORMAL_FILE_SIZE = null;
}
