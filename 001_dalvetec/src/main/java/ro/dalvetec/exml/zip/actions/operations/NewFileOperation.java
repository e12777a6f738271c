package ro.dalvetec.exml.zip.actions.operations;

import java.io.IOException;
import java.net.URL;
import ro.dalvetec.exml.editor.newfile.NewFileOperations;
import ro.dalvetec.template.EditorTemplateWithContent;

/**
 * The new file operation.
 */
public interface NewFileOperation {
  /**
   * Ask new file operations.
   * @return The ask new file operations.
   */
  NewFileOperations askNewFileOperations();

  /**
   * Create file.
   * @param url The url.
   * @param template The template.
   */
  void createFile(URL url, EditorTemplateWithContent template) throws IOException;
}
