package ro.dalvetec.exml.editor.pagetext.pairing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.TransferInterruptedException;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.CharacterEncodingException;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DetailedExceptionInfo;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.controllers.EditorController;
import ro.dalvetec.exml.controllers.EditorOpenResult;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.controllers.ai.AiGenerator;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorLoadException;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.newfile.NewFileRequest;
import ro.dalvetec.exml.editor.newfile.NewFileSupport;
import ro.dalvetec.exml.editor.validate.ValidationScheduler;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.template.ArchiveTemplate;
import ro.dalvetec.template.EditorTemplateWithContent;
import ro.dalvetec.template.TemplateContentInfo;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.DetailedErrorDisplay;
import ro.dalvetec.ui.ElementLocation;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.util.ExceptionUtil;

/**
 * This is a collection of various helper methods and fields to help in
 * the creation, opening, saving of files.
 */
public class EditorFileOpener {

  /**  The logger. */
  private static final Logger LOGGER =
      LoggerFactory.getLogger(EditorFileOpener.class.getName());

  /** Translator*/
  protected static final Translator MESSAGES =
      I18nSupport.getTranslator();

  /**
   * Tries to open the given URLs, stopping at the first one that is handled.
   * URLs that are not directories or related resources are passed to the
   * editor manager, the others are checked and handed to the URL access
   * controller. If the last URL cannot be opened the user is shown an error
   * with the option to create a new file.
   *
   * @param editorLocation The location of the current page. Can be null if
   *          there is none.
   *
   * @param editorManager The editor manager that opens the URLs. Can be null.
   * @param urls One or more urls to be opened.
   */
  public static void openUrls(final URL editorLocation, DitaMapEditorManager editorManager,
      final URL[] urls) {

    // A null or empty array only shows an error. No URL is tried.
    if(urls  == null || urls.length == 0) {
      ErrorDisplay.showMessage(MESSAGES.getString("Cant_open_the_specified_file"),
          JOptionPane.WARNING_MESSAGE);
    } else {
      // The URLs are alternatives, tried in order. The loop stops at the first one handled without
      // an IOException.
      for (int i = 0; i < urls.length; i++) {
        URL url = urls[i];
        try {
          
          // Ordinary documents go to the editor manager. Directories, related resources, and any
          // URL when there is no manager take the other branch.
          if (!isDirectoryUrl(editorLocation, url) && editorManager != null) {
            editorManager.open(url);
          } else {
            // A missing local file fails fast. The FileNotFoundException, with the path cut to 50
            // characters, is caught below, and the next URL is tried.
            if (URLUtil.isFromLocalDrive(url)) {
              File file = URLUtil.getCanonicalFileFromFileUrl(url);
              if (!file.exists()) {
                throw new FileNotFoundException("File "+ BasicTextUtil.truncateName(file.getPath(), 50) + " not found.");
              }  
            }
            // HTML first goes to the registered URL opener. Any exception from it falls back to
            // the access controller.
            if(MimeTypeUtil.isHtmlUrl(url.toExternalForm())){
              //First try to see if there is a registered opener for Html..
              try{
                ro.dalvetec.exml.editor.outline.links.UrlOpener.getInstance().openUrl(url);
              }catch(Exception ex){
                UrlAccessController.isUrlAllowed(url, true);
              }
            } else {
              UrlAccessController.isUrlAllowed(url, true);
            }
          }
          // Reached only when nothing was thrown, so the first success ends the loop.
          break;
        } catch (TransferInterruptedException e) {          
          //the transfer was interrupted by the user. nothing to do.
          break;
        } catch (IOException ex) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(ex.getMessage(), ex);
          }
          // Failures on earlier URLs are only logged at debug level. The user sees an error only
          // when the last URL also fails.
          if (i == urls.length - 1) {
            // A directory or related resource gets a plain error dialog. Other URLs get the dialog
            // that offers to create the file.
            if (EditorFileOpener.isDirectoryUrl(editorLocation, url)) {
              ErrorDialogs.showError(ex);
            } else {
              if (EditorFileOpener.showOpenError(editorLocation, ex, editorManager, null, url)) {
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Check if given URLs corresponds to a resource to ignore (directory or
   * inter-document relation).
   * @param editorLocation The editor location.
   * @param url The URL to check if it is a directory.
   * @return <code>true</code> if url corresponds to a resource to ignore.
   */
  protected static boolean isDirectoryUrl(URL editorLocation, URL url) {
    // Only file: URLs are checked on disk. Other protocols can be ignored only through the
    // related-resource check.
    boolean ignore = false;
    if (url != null && "file".equals(url.getProtocol())) {
      File file = URLUtil.getAbsoluteFileFromFileUrl(url);
      if (file != null && file.isDirectory()) {
        ignore = true;
      }
    }
    // The related-resource check runs only when the URL is not a directory.
    if (!ignore) {
      // Check if the resource is a inter-document relation
      ignore = MimeTypeUtil.isRelatedUrl(editorLocation, url);
    }
    return ignore;
  }

  /**
   * Helper used to show open error for url and create new file for it.
   *
   * @param editorLocation    The URL of the current editing location (of the
   *                          editor that tries to open this URL or from which
   *                          this method is invoked).
   * @param ex                The exception that caused the error.
   * @param editorManager     The editor manager used to open editors.
   * @param ditaEditorManager The editor manager used to open DITA map editors.
   * @param url               The URL that should be opened.
   *
   * @return <code>true</code> if a new file was created for the URL.
   */
  public static boolean showOpenError(
      URL editorLocation,
      Exception ex,
      DitaMapEditorManager editorManager,
      MapEditorManager ditaEditorManager,
      URL url) {
    boolean openSuccess = false;
    // Encoding and load failures get the standard dialog with no create option. The cast means
    // both types must remain IOException subclasses.
    if (ex instanceof CharacterEncodingException ||
        ex instanceof EditorLoadException) {
      ErrorDialogs.showError((IOException) ex);
    } else {
      String protocol = url == null ? null : url.getProtocol();
      // A new file is offered only for file URLs and remote access protocols. A null URL gives a
      // null protocol, which fails the file check.
      boolean showCreateNewFileOption =
          "file".equals(protocol) || URLUtil.hasRemoteAccessProtocol(url);
      StringBuilder message = new StringBuilder(
          MESSAGES.getString("Cant_open_the_specified_file")).append('.');
      String exceptionMessage = ex.getMessage();
      if (exceptionMessage != null) {
        if (showCreateNewFileOption) {
          // An FTP 530 reply or an HTTP 401 status reports failed authentication, so it hides the
          // create option. The message is trimmed first, e.g. " 401 ..." still matches.
          if ("ftp".equals(protocol) || "sftp".equals(protocol)) {
            showCreateNewFileOption = !exceptionMessage.trim().startsWith("530");
          } else if ("http".equals(protocol) || "https".equals(protocol)) {
            showCreateNewFileOption = !exceptionMessage.trim().startsWith("401");
          }
        }
        // The exception text is added as a second line, and only when it is non-null.
        message.append("\n").append(exceptionMessage);
      }
      String[] options;
      int[] assocActions;
      // options and assocActions are parallel arrays. The Create_new_file entry pairs with action
      // code 0, which the result check below tests for.
      if (showCreateNewFileOption) {
        options = new String[]{
            MESSAGES.getString("Close"),
            MESSAGES.getString("Create_new_file"),
        };
        assocActions = new int[] {
            2,
            0
        };
      } else {
        options = new String[]{
            MESSAGES.getString("Close")
        };
        assocActions = new int[] {
            2
        };
      }

      // Prepare the detailed exception info, if any
      String moreDetailsText = null;
      Runnable action = null;
      // The More details label and its action are set only when a detailed trace exists. Otherwise
      // both stay null.
      if (ExceptionUtil.isDetailed(ex)) {
        DetailedExceptionInfo detailedStackTrace = DPIDetailedExceptionUtil.getDetailedExceptionStackTrace(ex);
        if (detailedStackTrace != null) {
          moreDetailsText = MESSAGES.getString("More_details") + "...";
          final DetailedExceptionInfo info = detailedStackTrace;
          action = new Runnable() {

            @Override
            public void run() {
              // Show detailed information
              DetailedErrorDisplay.getInstance().showDetails(
                    new ElementLocation(
                        ex.getMessage(),
                        info.getReason(),
                        info.getFailURL()));
            }
          };
        }
      }

      int result[] = ApplicationContext.getInstance().showComplexErrorDialog(
          MESSAGES.getString("Error"),
          message.toString(),
          options,
          assocActions,
          null,
          0,
          moreDetailsText,
          action);

      // Also requires showCreateNewFileOption, because without it the dialog showed no create
      // entry.
      if (showCreateNewFileOption && result[0] == 0) {
        /*
         * Create new file
         */
        createFromTemplate(editorManager, ditaEditorManager, null, null, url, false);
        // openSuccess depends on these checks, not on the value createFromTemplate returns. It
        // becomes true only for a canonical local file with an application context.
        File canonicalFile = URLUtil.getCanonicalFileFromFileUrl(url);
        ApplicationContext appContext = ApplicationContext.getInstance();
        if(canonicalFile != null && appContext != null) {
          appContext.refreshFilesInProject(new ProjectDropHandler(canonicalFile, null));          
          openSuccess = true;
        }
        // Revalidation and marker refresh target the editor at editorLocation. With no location,
        // both are skipped.
        if (editorLocation != null) {
          if(editorManager != null) {
            // The opened file will have no errors found yet.
            EditorHandle editorForURL = editorManager.getEditorForURL(editorLocation);
            if (editorForURL != null) {
              if(editorForURL.getEditor(false) instanceof ValidationScheduler) {
                ((ValidationScheduler) editorForURL.getEditor(false)).scheduleAutomaticValidationTask();
              }
            }
          }

          // The opened file will have no errors found yet, remove error markers from DM.
          List<String> fileList = new ArrayList<String>();
          try {
            // The canonical file is converted back to a URL string for the resource refresh. A
            // malformed URL skips the refresh.
            fileList.add(URLUtil.correct(canonicalFile).toString());
            ApplicationContext.getInstance().refreshDMMResourcesWithSysIDs(fileList);
          } catch (MalformedURLException ex_2) {
            // no need to be handled
          }
        }
      }
    }
    return openSuccess;
  }

  /**
   * Open a dialog allowing the user to create a new file from template and
   * opens a new editor Window. The user may cancel the creation of the file
   * but not the opening of the Editor for it.
   *
   * @param editorManager         The editor manager used to open the editor.
   * @param ditaEditorManager     The dita editor manager used to open the
   *                              DITA Map editors.
   * @param archiveBrowser        The archiveBrowser.
   * @param folder                The folder where the file should be created.
   * @param currentURL            The currently opened URL.
   * @param showInProjectBrowser  Show the opened file in project browser.
   * @return The result of the action
   */
  public static URL createFromTemplate(
      DitaMapEditorManager editorManager,
      DitaMapEditorManager ditaEditorManager,
      ArchiveBrowser archiveBrowser,
      File folder,
      URL currentURL,
      boolean showInProjectBrowser) {

    return EditorFileOpener.createNewFile(
        editorManager,
        ditaEditorManager,
        archiveBrowser,
        folder,
        currentURL,
        showInProjectBrowser,
        false);
  }

  /**
   * Open a dialog allowing the user to create a new file from template and
   * opens a new editor Window. The user may cancel the creation of the file
   * but not the opening of the Editor for it.
   *
   * @param editorManager         The editor manager used to open the editor.
   * @param ditaEditorManager     The dita editor manager used to open the
   *                              DITA Map editors.
   * @param archiveBrowser        The archiveBrowser.
   * @param folder                The folder where the file should be created.
   * @param currentURL            The currently opened URL.
   * @param showInProjectBrowser  Show the opened file in project browser.
   * @param inProjectContextMenu  <code>true</code> to create the file from
   *                              the project browser context menu.
   * @return The result of the action.
   */
  public static URL createNewFile(
      final DitaMapEditorManager editorManager,
      final DitaMapEditorManager ditaEditorManager,
      final ArchiveBrowser archiveBrowser,
      final File folder,
      URL currentURL,
      boolean showInProjectBrowser,
      boolean inProjectContextMenu) {
	// Holds the result. It stays null when the dialog is not confirmed or the target URL is
	// malformed.
	final URL[] urlResult = new URL[1];
    final NewFileDialog dialog = NewFileDialog.getInstance();

    // The dialog runs on the event thread. Its result is read right after this call, so this call
    // must return only once the dialog has closed.
    ClipboardUtil.runOnEventThread(new Runnable() {

      @Override
      public void run() {
        dialog.setTitleTag("New");

        // Without a folder, the dialog starts from the current URL's location. With a folder, the
        // file is created inside it.
        if (folder == null) {
          URL urlToCanonicalize = currentURL;
            // For non-file URLs the query is cut off, e.g. "a.xml?x=1" becomes "a.xml". Relative
            // links then resolve against its folder. A '?' at index 0 is left as is.
            if (currentURL != null && !"file".equals(currentURL.getProtocol())) {
              // Some custom protocol can contain query parts in the attribute value.
              // Extract only the url without the query to be able to refer the current folder for relative links resolution.
              String externalForm = currentURL.toExternalForm();
              int indexOfQuery = externalForm.indexOf('?');
              if (indexOfQuery > 0) {
                String urlOnly = externalForm.substring(0, indexOfQuery);
                try {
                  urlToCanonicalize = new URL(urlOnly);
                } catch (MalformedURLException e) {
                  // Not going to happen.                
                }
              }
            }
          
          dialog.openNewFileAtWithSavedAction(
              2,
              URLUtil.getCanonicalURL(urlToCanonicalize),
              !showInProjectBrowser,
              inProjectContextMenu);
        } else {
          dialog.openNewFileInFolder(
              1,
              folder);
        }
      }
    });

    if (dialog.getResult() == BaseDialog.OK) {
      final EditorTemplate newDoc = dialog.getSelectedTemplate();
      try {
        URL newFileURL = null;
        if(folder != null) {
          String fileName = dialog.getFileName();
          try {
            // In the folder case the typed name may hold editor parameters, which are expanded
            // before it is joined to the folder. If expansion is cancelled, the raw name is kept.
            String expandValue = ParamValueExpander.expandValue(fileName, null, false);
            fileName = expandValue;
          } catch (CancelledException ex) {
            // Should never happen
            LOGGER.debug(ex.getMessage(), ex);
          }
          newFileURL = URLUtil.correct(new File(folder, fileName));
        } else {
          newFileURL = dialog.getTargetUrl();
        }
        // The transformer is built from the dialog choices and the template's type property. It
        // may change the content before it is written.
        final ContentTransformer transformer = NewFileSupport.createTransformer(dialog, newDoc.getTypeProperty());
        urlResult[0] = EditorFileOpener.createFromTemplateWithContent(
            editorManager,
            ditaEditorManager,
            archiveBrowser,
            newDoc,
            newFileURL,
            transformer);
      } catch (MalformedURLException ex) {
        ApplicationContext.getInstance().showErrorMessage(ex);
      }
    }
    return urlResult[0];
  }

  /**
   * Open a dialog allowing the user to create a new file from template and
   * opens a new editor Window. The user may cancel the creation of the file
   * but not the opening of the Editor for it.
   *
   * @param editorManager The editor manager.
   * @param ditaEditorManager The DITA editor manager.
   * @param archiveBrowser The archive browser.
   * @param folder The folder in which the new file will be created.
   *
   * @return The result of the action.
   */
  public static File createNewFileAsFile(
      DitaMapEditorManager editorManager,
      MapEditorManager ditaEditorManager,
      ArchiveBrowser archiveBrowser,
      final File folder) {
    URL createNewFileURL = EditorFileOpener.createFromTemplate(
        editorManager,
        ditaEditorManager,
        archiveBrowser,
        folder,
        null,
        false);
    File createdFile = null;
    // The URL is null when the user cancels or creation fails. Only a returned URL is turned into
    // a file.
    if(createNewFileURL != null ){
      createdFile = URLUtil.getCanonicalFileFromFileUrl(createNewFileURL);
    }
    return createdFile;
  }

  /**
   * Create a file from template.
   *
   * @param editorManager         Default editor manager.
   * @param ditaEditorManager     Editor manager for DITA map resources.
   * @param archiveBrowser        Archive browser.
   * @param newDoc                The new document template.
   * @param newFileLocation       The target location.
   *
   * @return  The URL of the created file: the newFileLocation or
   *          <code>null</code>.
   */
  public static URL createFromTemplateUrl(
      DitaMapEditorManager editorManager,
      DitaMapEditorManager ditaEditorManager,
      ArchiveBrowser archiveBrowser,
      final EditorTemplate newDoc,
      final URL newFileLocation) {
    return createFromTemplateWithContent(editorManager, ditaEditorManager, archiveBrowser, newDoc, newFileLocation, null);
  }

  /**
   * Create a file from the selected template with its content and open it.
   *
   * @param editorManager         Default editor manager.
   * @param ditaEditorManager     Editor manager for DITA map resources.
   * @param archiveBrowser        Archive browser.
   * @param newDoc                The new document template.
   * @param newFileLocation       The target location.
   * @param newFileGenerator      Content transformer for file creation. May be null.
   *
   * @return  The URL of the created file: the newFileLocation or
   *          <code>null</code> in case of error.
   */
  public static URL createFromTemplateWithContent(
      DitaMapEditorManager editorManager,
      DitaMapEditorManager ditaEditorManager,
      ArchiveBrowser archiveBrowser,
      final EditorTemplate newDoc,
      final URL newFileLocation,
      final ContentTransformer newFileGenerator) {
    return saveTemplateContent(editorManager, ditaEditorManager, archiveBrowser, newDoc, newFileLocation, newFileGenerator, true);
  }

  /**
   * Save the content from the template to the newFileLocation.
   * @param editorManager         Default editor manager.
   * @param ditaEditorManager     Editor manager for DITA map resources.
   * @param archiveBrowser        Archive browser.
   * @param newDoc                The new document template.
   * @param newFileLocation       The target location.
   * @param newFileGenerator      Content transformer for file creation. May be null.
   * @param openAfterSave         Open the file after save in case the save operation is
   *                              correctly finished.
   * @return  The URL of the created file: the newFileLocation or
   *          <code>null</code> in case of error.
   */
  public static URL saveTemplateContent(
      final DitaMapEditorManager editorManager,
      final DitaMapEditorManager ditaEditorManager,
      final ArchiveBrowser archiveBrowser,
      final EditorTemplate newDoc,
      final URL newFileLocation,
      final ContentTransformer newFileGenerator,
      final boolean openAfterSave) {
    
    URL result = null;
    // A missing template or target gives null, and nothing is written or opened.
    if (newDoc == null || newFileLocation == null) {
      return null;
    } else {
      boolean saveContent = true;
      // Check if it exists an editor open for this URL
      // If it exists ask the user to close that editor
      DitaMapEditorManager ed = editorManager;
      // If the target is already open, that editor must close first. If the user refuses, nothing
      // is saved and null is returned.
      if (ed != null) {
        for (EditorHandle editorHandle : ed.getAllEditors()) {
          if (Equaler.verifyEquals(newFileLocation, editorHandle.getUrl())) {
            saveContent = editorHandle.getEditor(false).close(true);
            break;
          }
        }
      }

      if (saveContent) {
        boolean dirsExist = true;
        File canonicalFile = URLUtil.getCanonicalFileFromFileUrl(newFileLocation);
        // Missing parent folders are created. If that fails, a save error is shown and null is
        // returned.
        if(canonicalFile != null && canonicalFile.getParentFile() != null) {
          File parentDir = canonicalFile.getParentFile();
          if (!parentDir.exists()) {
            dirsExist = parentDir.mkdirs();
          }
        }
        if (dirsExist) {
          try {
            int initialCaretOffset = -1;
            String sourceContent = null;
            // Templates with content are written as UTF-8 after the optional transform. Archive
            // templates copy their file. Other templates write nothing, but the target is still
            // opened.
            if (newDoc instanceof EditorTemplateWithContent){
              String externalForm = newFileLocation.toExternalForm();
              TemplateContentInfo templateContentInfo = ((EditorTemplateWithContent)newDoc).getContentInfo(externalForm);
              sourceContent = templateContentInfo != null ? templateContentInfo.getContent() : "";
              // The caret comes from the content info when it imposes one (not -1). Otherwise it
              // comes from the template's caret position.
              initialCaretOffset = templateContentInfo != null && templateContentInfo.getImposedCaretOffset() != -1 ? 
                  templateContentInfo.getImposedCaretOffset() : newDoc.getCaretPosition();
              if (newFileGenerator != null) {
                // Null content is passed to the transformer as an empty string.
                sourceContent = newFileGenerator.transform(sourceContent != null ? sourceContent : "", externalForm);
              }
              IOUtil.saveInURLWithUTF8(newFileLocation, sourceContent != null? sourceContent: "");
              // Runs after the file has been written, with the transformed content.
              AiGenerator.generateIntoFile(sourceContent, newDoc, newFileLocation);
            } else if(newDoc.getTemplateType() == 3) {
              ArchiveTemplate cTemplate = (ArchiveTemplate)newDoc;
              File templateFile = cTemplate.getTemplateFile();
              URLUtil.copyURL(URLUtil.correct(templateFile), newFileLocation);
            }
            // Open the new file.
            if (openAfterSave) {
              final EditorOpenResult editorOpenResult = EditorController.openEditor(
                  newFileLocation,
                  null,
                  null,
                  editorManager,
                  ditaEditorManager,
                  archiveBrowser);
              // The caret is applied only when the opened editor is an EditorPageHost.
              if (editorOpenResult.isOpened()){
                Object editor = editorOpenResult.getEditor();
                if (editor instanceof EditorPageHost) {
                  EditorPageHost epHost = (EditorPageHost) editor;
                  EditorController.applyCaretOffset(initialCaretOffset, sourceContent,
                      epHost);
                }
              }
            }
            // The target URL is returned even when openAfterSave is false or the editor did not
            // open.
            result = newFileLocation;
          } catch (CancelledException ex2) {
            // Cancellation returns null without an error report. Any other exception is logged at
            // debug level and reported.
            result = null;
          } catch (Exception ex2) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(ex2.getMessage(), ex2);
            }
            SaveErrorReporter.reportError(ex2);
            result = null;
          }

        } else {
          ErrorDisplay.showMessage(MESSAGES.getString("Cant_save_the_file") + ": " + canonicalFile, JOptionPane.ERROR_MESSAGE);
        }
      }
      return result;
    }
  }

  
  
  /**
   * Open a dialog allowing the user to create a new file from specified type
   * and opens a new editor Window. The user may cancel the creation of the
   * file but not the opening of the Editor for it.
   *
   * @param editorManager         Default editor manager.
   * @param ditaEditorManager     Editor manager for DITA map resources.
   * @param archiveBrowser        Archive browser.
   * @param request               Descriptor of the new file.
   *
   * @return  The URL of the created file: the newFileLocation or
   *          <code>null</code> in case of error.
   */
  public static URL createNewFromType(
      final DitaMapEditorManager editorManager,
      final DitaMapEditorManager ditaEditorManager,
      final ArchiveBrowser archiveBrowser,
      final NewFileRequest request)
  {
    final URL [] urlResult = new URL[1];
    final NewFileDialog dialog = NewFileDialog.getInstance();

    // Same pattern as createNewFile: the result is read after the dialog has been set up from the
    // request on the event thread.
    ClipboardUtil.runOnEventThread(
        new Runnable() {
          @Override
          public void run()
          {
            dialog.setTitleTag("New");
            dialog.initFromRequest(request);
          }
        });

    // The template content is written with no transformer.
    if (dialog.getResult() == BaseDialog.OK) {
      final EditorTemplate newDoc = dialog.getSelectedTemplate();
      try {
        urlResult[0] = createFromTemplateUrl(
            editorManager,
            ditaEditorManager,
            archiveBrowser,
            newDoc,
            dialog.getTargetUrl());
      }
      catch (MalformedURLException ex) {
        ApplicationContext.getInstance().showErrorMessage(ex);
      }
    }

    return urlResult[0];
  }
  
  /**
   * Show error dialog
   * @param e                   The exception
   * @param editorManager       The XML editor manager
   * @param ditaEditorManager   The DITA editor manager
   * @param currentUrl          The current URL
   * @return <code>true</code> if a new file was created for the URL.
   */
  public static boolean showErrorDialog(Exception e, DitaMapEditorManager editorManager,
      MapEditorManager ditaEditorManager, URL currentUrl) {
    // No editor location is passed, so after a file is created no revalidation or marker refresh
    // runs.
    return showOpenError(null, e, editorManager, ditaEditorManager, currentUrl);
  }
}
