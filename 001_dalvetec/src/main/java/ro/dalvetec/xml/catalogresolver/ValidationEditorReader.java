package ro.dalvetec.xml.catalogresolver;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.zip.ArchiveFileCleaner;
import ro.dalvetec.exml.zip.ArchiveManager;

/**
 * Reader used to read the current content of the associated
 * editor. 
 */
public class ValidationEditorReader implements EditorResolver {

  private ValidationState validator = null;
  
  public ValidationEditorReader(ValidationState validator) {
    this.validator = validator;
  }
  
  /**
   * Open a reader that reads a referenced editor's content. 
   */  
  public Reader openReader(URL url) {
    Reader ret = null;
    if(validator != null) {
      // Check all the time to find the editor associated with this URL.
      // If the URL is of an associated editor, read the current
      // content of the same. This is necessary for the validation
      // check in the cache to remain consistent with the editing
      // process.
      ValidationEditor editor = validator.findValidationEditor(url);
      if(editor != null) {
        // Editor content is used unless the file on disk changed since the editor loaded it and
        // the editor has no unsaved edits. In that case null is returned.
        boolean useEditor = true;
        File editorFile = getFileForUrl(url);
        // If no file is found, or it does not exist, the editor content is used without a
        // timestamp check.
        if (editorFile != null && editorFile.exists()) {
          try {
            long urlTimestamp = editorFile.lastModified();
            if (urlTimestamp != editor.getModificationTimeStamp()) {
              useEditor = editor.isModified();
            }
          } finally {
            // A file taken from an archive entry is cleaned up even if the timestamp check throws.
            ArchiveManager archiveMgr = ArchiveManager.getInstance();
            if (archiveMgr.isArchiveEntry(editorFile)) {
              ArchiveFileCleaner.getInstance().cleanUp(editorFile);
            }
          }
        }
        if (useEditor) {
          ret = editor.createReader();
        }
      }
    }
    // Return the reader if any.
    return ret;
  }

  /**
   * Gets the file associated with the URL.
   * @param url Url for which the file should be created.
   * @return The result file.
   */
  private File getFileForUrl(URL url) {
    File result = null;
    try {
      result = ArchiveManager.getInstance().archiveURLToFile(url);
    } catch (IOException e) {
      result = null;
    }
    // An IOException from the archive lookup is treated like a non-archive URL, which falls back
    // to the canonical file of a file URL.
    if (result == null) {
      result = URLUtil.getCanonicalFileFromFileUrl(url);
    }
    return result;
  }

}
