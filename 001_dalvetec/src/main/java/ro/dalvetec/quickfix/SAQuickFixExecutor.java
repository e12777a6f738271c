/*
 * Links the abstract quick fix executor to the standalone editor manager. findFix searches the
 * current editor for a validation problem carrying the requested fix, openReader lets a late fix
 * transform the live editor text, getXMLOperationEditor finds or opens the target editor, selects
 * it and switches its page, and clearQuickFixes2 casts the editor back to its page host.
 * setEditorManager must run first, since the other lookups dereference editorManager without a
 * null check.
 */
package ro.dalvetec.quickfix;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * Defines the quickFix executor for the Standalone application.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class SAQuickFixExecutor extends QuickFixExecutor {
  /**
   * Logger for logging. 
   */
  private final static Logger logger = LoggerFactory.getLogger(SAQuickFixExecutor.class.getName());
  
  /**
   * The editor manager.
   */
  private DitaMapEditorManager editorManager;

  /**
   * Get the XMLOperation editor for given URL.
   * 
   * @param systemId The associated systemID.
   * @param page Editor page. If null, the current page will be chosen.
   *  
   * @return The editor for that URL or <code>null</code> if an editor is not found.
   */
  @Override
  protected XMLOperationEditor getXMLOperationEditor(String systemId, String page) {
    XMLOperationEditor editortRet = null;

    try {
      // No open editor for the system ID gives null, so the ID is parsed as a URL and opened on
      // the requested page; an ID that is not a URL ends in the MalformedURLException branch.
      EditorHandle handle = editorManager.findEditor(systemId);
      EditorPageHost editor = null;
      if(handle == null) {
        //Try to open it
        editor = editorManager.open(new URL(systemId), page, null);
      } else {
        editor = handle.getEditor(true);
      }

      if(editor != null) {
        // Selection and the page change happen even for a host that is not an XMLOperationEditor,
        // which then still returns null.
        editorManager.setSelectedEditor(editor);
        
        //Change the page
        if(page != null) {
          editor.changePage(page);
        }
      }
      // A null result makes the base class log a warning and skip the non-generic operations for
      // this system ID.
      if(editor instanceof XMLOperationEditor) {
        editortRet = (XMLOperationEditor) editor;
      }
    } catch (MalformedURLException e) {
      // Both failures are only logged, so the caller receives null.
      logger.warn(
          "Cannot execute the XML operations. Cause: " + e,
          e);
    } catch (IOException e) {
      logger.warn("Cannot execute the XML operations. Cause: " + e,
          e);
    }

    
    return editortRet;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.QuickFixExecutor#openReader(java.lang.String)
   */
  @Override
  protected Reader openReader(String systemID) {
    EditorHandle editor = editorManager.findEditor(systemID);
    Reader reader = null;

    // Only an editor already created is read; otherwise null is returned and the transformer reads
    // the document from its system ID.
    if (editor != null && editor.isEditorCreated()) {
      reader = editor.getEditor(false).createReader();
    }

    return reader;
  }

  /**
   * Sets the editor manager.
   * 
   * @param editorManager The editor manager.
   */
  public void setEditorManager(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * 
   * @see ro.dalvetec.quickfix.QuickFixExecutor#clearQuickFixes2(ro.dalvetec.exml.editor.xmleditor.XMLOperationEditor)
   */
  @Override
  protected void clearQuickFixes2(XMLOperationEditor editor) {
    ((EditorPageHost)editor).clearQuickFixes();
    
  }

  /**
   * @see ro.dalvetec.quickfix.QuickFixExecutor#findFix(java.lang.String)
   */
  @Override
  protected IQuickFix findFix(String fixId) {
    IQuickFix f = null;
    EditorHandle editor = editorManager.getCurrentEditor();
    if(editor != null && editor.isEditorCreated()) {
      EditorPageHost host = editor.getEditor(false);
      
      // Only VALIDATION ranges of the current page are searched, so fixes shown on another page or
      // editor are not found.
      List<Range> list = host.getCurrentPage().getMarkersManager().getRanges(RangeType.VALIDATION);
      
      for (Range range : list) {
        Object t = range.getTarget();
        if(t instanceof ValidationProblemDPI) {
          List<IQuickFix> quickFixes = ((ValidationProblemDPI) t).getQuickFixes();
          if(quickFixes != null) {
            for (IQuickFix quickFix : quickFixes) {
              if(fixId.equals(quickFix.getFixId())) {
                f = quickFix;
                // This break ends only the inner loop; the scan continues over later ranges, so a
                // later match with the same ID replaces this one.
                break;
              }
            }
          }
        }
      }
      
    }
    return f;
  }

}
