package ro.dalvetec.exml.xmlrefactory;

import java.io.File;
import java.util.List;

/**
 * Provides access to a list of resources. 
 */
public interface FileListProvider {

  /**
   * Returns the selected files from a view. 
   * @return The selected files from a view.
   */
  List<File> getFiles();

}
