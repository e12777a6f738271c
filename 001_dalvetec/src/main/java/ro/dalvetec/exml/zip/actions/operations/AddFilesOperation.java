package ro.dalvetec.exml.zip.actions.operations;

import java.io.File;

/**
 * The add files operation.
 */
public interface AddFilesOperation {
  /**
   * Choose files.
   * @return The choose files.
   */
  File[] chooseFiles();
}
