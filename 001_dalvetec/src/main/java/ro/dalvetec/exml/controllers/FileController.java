package ro.dalvetec.exml.controllers;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.StartupFileSource;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.exml.AddonInstaller;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.UserDirFiles;
import ro.dalvetec.exml.addons.AddOnUtil;
import ro.dalvetec.exml.controllers.help.ContextHelp;
import ro.dalvetec.exml.controllers.templates.TemplateProcessor;
import ro.dalvetec.exml.editor.CursorAwareEditorManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorErrors;
import ro.dalvetec.exml.editor.EditorEvents;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.ContentProcessorFactory;
import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.pagetext.pairing.TemplateContentProcessor;
import ro.dalvetec.exml.editor.pagetext.pairing.TemplateDocumentCreator;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.io.ReaderProvider;
import ro.dalvetec.net.protocol.file.FileListener;
import ro.dalvetec.template.ArchiveTemplate;
import ro.dalvetec.template.FileTemplate;
import ro.dalvetec.template.SimpleEditorTemplate;
import ro.dalvetec.template.SimpleEditorTemplateWithImposedContentType;
import ro.dalvetec.template.TemplateContentInfo;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.InputUrlDialog;
import ro.dalvetec.ui.QuestionDialog;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.DelegatingAction;
import ro.dalvetec.ui.application.action.ListenerAction;
import ro.dalvetec.ui.application.action.UIAction;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.filesystem.FileSystemType;
import ro.dalvetec.xml.XhtmlSerializer;

/**
 * Controller for file actions.
 * 
 * Responds on actions like open, save, import.
 */
public class FileController extends ActionController {
	
  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(FileController.class.getName());
  
  private final Options options = Options.getInstance();
  
	/**
	 * Action that opens a file
	 */
	private final UIAction openAction;

	/**
	 * Action that opens a URL
	 */
	private final UIAction openUrlAction;	
	
	/**
	 * Action to reload files.
	 */
	private DelegatingAction reloadAction;
	
	/**
	 * Action for viewing selected file in a system application.
	 */
	private final DelegatingAction viewInSystemAction;
	
	/**
	 * Action that saves the content of the edited pages to their corresponding files.
	 */
	private final UIAction saveAction;
	
	/**
	 * Action that opens a dialog for the user to select the location of the file where
	 * the content of the current edited page will be saved.
	 */
	private final UIAction saveAsAction;
	
	/**
	 * Action that opens a dialog for the user to input an URL. The content of the current edited
	 * page will be saved to that URL.
	 */
	private final UIAction saveToUrlAction;
	
	/**
	 * Action that saves all the open pages.
	 */
	private final UIAction saveAllAction;	

	/**
	 * Action that reloads the current textual edited content.
	 */
	private final UIAction reloadTextAction;
	
	/**
	 * Action that prints the content of the edited pages.
	 */
	private final UIAction printAction;	

	/**
	 * Action that prints the preview of the content of the edited pages.
	 */
	private final UIAction printPreviewAction;

	/**
	 * Create new action. 
	 */
	private final UIAction newAction;

	/**
	 * Close all action
	 */
	private final UIAction closeAllAction;
	
	/**
	 * Close action
	 */
	private final DelegatingAction closeAction;
	
	/**
	 * Close others action.
	 */
	private final DelegatingAction closeOthersAction;
	
	/**
	 * Close to the right action.
	 */
	private final DelegatingAction closeToRightAction;
	
	/**
	 * Undo close action
	 */
	private final UndoCloseAction undoCloseAction;
	
	/**
	 * The file history action.
	 */
	private final FileHistory fileHistory;
	
	/**
	 * The import actions menu.
	 */
	private final ImportMenu importMenu = new ImportMenu();
	
	/**
	 * The secondary editor manager. Can be null.
	 */
	private final DitaMapEditorManager secondaryManager;
	
	/**
	 * The archive manager object.
	 */
	private final ArchiveBrowser archiveManager;
	private static FileListener fileListener;
	
	/**
	 * The constructor of the file actions.
	 * 
	 * @param primaryManager           The primary editor manager.
	 * @param secondaryManager         The secondary editor manager. Can be null.
	 * @param archiveManager           The archive manager.
	 * @param projectManager           The project manager.
	 * @param defaultDitaMapsListener  The default editor listener.
	 */
	public FileController(
	    final DitaMapEditorManager primaryManager,
	    DitaMapEditorManager secondaryManager, 
	    ArchiveBrowser archiveManager, 
	    ProjectManager projectManager, 
	    EditorListener defaultDitaMapsListener) {
	  super(primaryManager, defaultDitaMapsListener);
		this.secondaryManager = secondaryManager;
		
		if (this.secondaryManager != null) {
		  this.secondaryManager.addEditorManagerListener(this);
		}
		
		this.archiveManager = archiveManager;
		
		List<UIAction> actionList = new ArrayList<UIAction>();
		
		fileHistory = new FileHistory(
		    labels.getString("File_Reopen"), primaryManager, UserDirFiles.getFile("file", ".history"), true);

		openAction = new UIAction(
				labels,
				"File_Open", 
				Icons.getIcon("/images/Open24.png"), 
				Icons.getIcon("/images/Open16.png"), "File", true) {
			@Override
			protected void performAction(ActionEvent e) {
			  openFile(primaryManager, secondaryManager, archiveManager);
			}
		};
		
		openUrlAction = new ListenerAction(
		    labels,
		    "File_Open_URL", 
				Icons.getIcon("/images/OpenURL24.png"), 
				Icons.getIcon("/images/OpenURL16.png"), 
				"File", true, new ActionListener() {
			
		  private InputUrlDialog dialog;
      @Override
      public void actionPerformed(ActionEvent e) {
        URL result = null;
        if (dialog == null) {
          dialog = InputUrlDialog.newInstance(
              null, 
              true, 
              -1, 
              "File_Open_URL", 
              null, 
              1, 
              true);
          dialog.setDefaultFSTypeToBrowse(FileSystemType.REMOTE_FS);
          dialog.setResizable(true);
        }
        dialog.setFileFilter(null);
        dialog.setTitle(
            labels.getString("File_Open_URL"), 
            null);
        dialog.getInputUrlPanel().getUrlCombo().getEditor().selectAll();
        dialog.setVisible(true);
        if (dialog.getResult() == BaseDialog.OK) {
          try {
            result = dialog.getSelectedUrl();
          } catch (MalformedURLException ex) {
            String message = labels.getString("Cant_open_the_specified_file") + ".";
            String exMessage = ex.getMessage();
            if (exMessage != null) {
              message += "\n" + exMessage;
            }
            
            ApplicationContext.getInstance().showErrorMessage(message, labels.getString("Error"));
          }
        }
        
				if(result != null) {
				  URL[] urls = new URL[1];
				  urls[0] = result;
					openUrls(urls, primaryManager, secondaryManager, archiveManager, true);
				}
			}
		});
		
		viewInSystemAction = new DelegatingAction(
		    "File",
		    "View_in_system_application",
		    Icons.getIcon("/images/OpenInBrowser24.png"));
		actionList.add(viewInSystemAction);

		reloadAction = new DelegatingAction("File", "Reload", Icons.getIcon("/images/ReloadDocument24.png"));
		actionList.add(reloadAction);

		saveAsAction = new DelegatingAction("File", "File_Save_As", null, true);
		actionList.add(saveAsAction);

		saveToUrlAction = new DelegatingAction(
		    "File",
		    "File_Save_To_URL",
		    Icons.getIcon("/images/SaveAsURL24.png"),
		    Icons.getIcon("/images/SaveAsURL16.png"),
		    true);
		actionList.add(saveToUrlAction);
		
		saveAllAction = new SaveAllAction();

		reloadTextAction = new DelegatingAction("File", "Reload", null, true);
		actionList.add(reloadTextAction);

		printAction = new DelegatingAction("File", "Print", null, true);
		actionList.add(printAction);
		
		printPreviewAction = new DelegatingAction("File", "Print_preview", null, true);
		actionList.add(printPreviewAction);
		
		newAction = new UIAction(
				labels,
		       "File_New", 
				Icons.getIcon("/images/New24.png"), 
				Icons.getIcon("/images/New16.png"),
				"File", true) {
			
		  @Override
			protected void performAction(ActionEvent e) {
			  createNewFile(primaryManager, secondaryManager, archiveManager);
			}
		};
		
		saveAction = new DelegatingAction(
		    "File", "File_Save", Icons.getIcon("/images/Save24.png"),
		    Icons.getIcon("/images/Save16.png"), false);
		actionList.add(saveAction);
		
		closeAllAction = new DelegatingAction("File", "File_Close_All", null);
		actionList.add(closeAllAction);
	
		closeAction = new DelegatingAction("File", "File_Close", null);
		actionList.add(closeAction);
		
		closeOthersAction = new DelegatingAction("File", "File_Close_Others", null);
		actionList.add(closeOthersAction);
		
		closeToRightAction = new DelegatingAction("File", "File_Close_To_The_Right", null);
		actionList.add(closeToRightAction);
		
		undoCloseAction = new UndoCloseAction();
		undoCloseAction.setManager(primaryManager);
		
		EditorManagerAdapter emc = new EditorManagerAdapter() {
			@Override
			public void editorClosed(EditorHandle handle) {
				if (handle != null) {
					undoCloseAction.setManager(handle.getEditorPage(false).getEditorManager());
				}
			}
		};
		primaryManager.addEditorManagerListener(emc);
		if (secondaryManager != null) {
		  secondaryManager.addEditorManagerListener(emc);
		}
		actionList.add(undoCloseAction);
		
		// Populate the action map using the action list
		registerActions(actionList);
		
		// Register some contexts for context sensitive help
		ContextHelp.register(newAction);
    ContextHelp.register(openAction);
    ContextHelp.register(openUrlAction);
    ContextHelp.register(saveAllAction);
    
    // This call is needed to disable the correct actions
    updateActions();
	}
		
	/**
	 * Open file selection dialog and open the selected files.
	 * 
	 * @param primaryManager           The primary editor manager.
	 * @param secondaryManager         The secondary editor manager.
	 * @param archiveManager           The archive manager.
	 */
	public static void openFile(
	    DitaMapEditorManager primaryManager, 
	    DitaMapEditorManager secondaryManager,
	    ArchiveBrowser archiveManager) {
		showOpenFileChooser(
				primaryManager, 
				secondaryManager,
				archiveManager,
				ClipboardUtil.getOpenFileFilters(true),
				true);
	}
	
	/**
	 *  Opens a file chooser dialog and opens
	 *  the files selected through it.
	 *  
	 * @param primaryManager The editor manager.
	 * @param secondaryManager The secondary editor manager.
	 * @param archiveManager The zip manager.
	 * @param fileFilterToAdd File filters that should be accessible from the "Filter" combo box.
	 * @param addAlWaysAllFileFilter Prefer the "All files" filter.
	 */
	public static void showOpenFileChooser(
	    final DitaMapEditorManager primaryManager,
      final DitaMapEditorManager secondaryManager,
      final ArchiveBrowser archiveManager,
      SimpleFileFilter[] fileFilterToAdd,
      boolean addAlWaysAllFileFilter) {
	  final FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();

	  ProjectManager pm = null;
	  if (primaryManager != null) {
	    pm = primaryManager.getProjectManager();
	  }
    setChooserDirectory(fileChooser, pm);

    // The available filters.
	  for (int i = 0; i < fileFilterToAdd.length; i++) {
	    fileChooser.addChoosableFileFilter(fileFilterToAdd[i]);
    }

		fileChooser.setPreferAllFilesFilter(addAlWaysAllFileFilter);
    fileChooser.setDialogTitle(labels.getString("File_Open"));
		int opt = fileChooser.showOpenDialog();
		if (opt == FileChooser.APPROVE_OPTION) {
		  final File[] selectedFiles = fileChooser.getSelectedFiles();
		  // Open the files in a worker thread.
		  SearchWorkerThread wt = new SearchWorkerThread(
		      "Open local file") {

        @Override
        protected void runTask() {
          List<URL> openUrls = new ArrayList<URL>(selectedFiles.length);
          for (int i = 0; i < selectedFiles.length; i++) {
            try {
              openUrls.add(URLUtil.correct(selectedFiles[i]));
            } catch (MalformedURLException e) {
              if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
              }
            }
          }
          openUrlsInEditors(
              openUrls.toArray(new URL[0]),
              primaryManager,
              secondaryManager,
              archiveManager,
              false);
          
        }
		  };
		  wt.start();
		}
	}

	/**
	 * Set the chooser to work directory.
	 * 
	 * @param chooser The file chooser.
	 * @param projectManager Project manager to get information about the project.
	 */
	public static void setChooserDirectory(FileChooser chooser, ProjectManager projectManager) {
	  File curDir = chooser.getCurrentDirectory();
	  File workDir = new File(".").getAbsoluteFile();
    if(curDir == null || workDir.equals(curDir)) {
      //Set the current directory to the project file directory (if any) or user home directory (if else).
      File currentDirectory = null;
      if (projectManager != null) {
        URL projectFile = projectManager.getProjectUrl();
        if (projectFile != null) {
          File projectFileFile = URLUtil.getFileFromFileUrl(projectFile, false, false, false);
          if (projectFileFile != null) {
            currentDirectory = projectFileFile.getParentFile();
          }
        }
      } 
      
      if (currentDirectory == null) {
        // If everything else fails, set the current directory to the 'user.home' directory.
        currentDirectory = new File(System.getProperty("user.home"));
      }
      
      chooser.setCurrentDirectory(currentDirectory);
    }
	}

	
	// ---------------------------------- Getters  ----------------------------------
	
	/**
   * @return The import menu.
   */
  public ImportMenu getImportMenu(){
    return this.importMenu;
  }
  
  /**
	 * Open action.
	 * 
	 * @return Returns the openAction.
	 */
	public UIAction getOpenAction() {
		return openAction;
	}
	
	/**
	 * Open URL action.
	 * 
	 * @return Returns the open URL action.
	 */
	public UIAction getOpenUrlAction() {
	  return openUrlAction;
	}

	/**
	 * Print action.
	 * 
	 * @return Returns the printAction.
	 */
	public UIAction getPrintAction() {
		return printAction;
	}

  /**
   * Print preview action.
   * 
   * @return Returns the printPreviewAction.
   */
  public UIAction getPrintPreviewAction() {
    return printPreviewAction;
  }
	  
  /**
	 * Reload the text edited file.
	 * 
	 * @return Returns the reloadTextAction.
	 */
	public UIAction getReloadTextAction() {
		return reloadTextAction;
	}

	/**
	 * Save action.
	 * 
	 * @return Returns the saveAction.
	 */
	public UIAction getSaveAction() {
		return saveAction;
	}

	/**
	 * This is a special action for "Save all" since it needs to be differently managed
	 *
	 */
	public UIAction getSaveAllAction() {
		return saveAllAction;
	}

	/**
	 * Save as action.
	 * 
	 * @return Returns the saveAsAction.
	 */
	public UIAction getSaveAsAction() {
		return saveAsAction;
	}
	
	/**
	 * Save to URL action.
	 * 
	 * @return Returns the saveToUrlAction.
	 */
	public UIAction getSaveToUrlAction() {
		return saveToUrlAction;
	}
	
	// ---------------------------------- Other methods ----------------------------------
	/**
	 * Save all modifications into the corresponding files if the
	 * managers do not edit the same resources.
	 */
	private void saveAll(){
		// Check that both editors aren't editing on same pages
		// If they are inform user about this fact and do nothing.
		List<URL> conflictingResources = new ArrayList<URL>();
		if (secondaryManager != null) {
			Set<URL> urls = new HashSet<URL>();
			EditorHandle[] editorPages = editorManager.getAllEditors();
			for (int i = 0; i < editorPages.length; i++) {
				if (editorPages[i].isModified()) {
					URL file = editorPages[i].getUrl();
					urls.add(file);
				}
			}
			if(!urls.isEmpty()) {
				editorPages = secondaryManager.getAllEditors();
				for (int i = 0; i < editorPages.length; i++) {
					if (editorPages[i].isModified()) {
						URL file = editorPages[i].getUrl();
						if(urls.contains(file)) {
							conflictingResources.add(editorPages[i].getUrl());
						}
					}
				}
			}
		}
		if(conflictingResources.isEmpty()) {
			// No conflicts. Make save all,
			editorManager.saveAll();
			if (secondaryManager != null) {
				secondaryManager.saveAll();
			}
		} else {
			// Inform user that conflicting resources are available.
			StringBuilder message = new StringBuilder();
			message.append(labels.getString("Save_all_conflicting_resources_message"));
			for (int i = 0; i < conflictingResources.size(); i++) {
				message.append("\n     ").append(URLUtil.getDescription(conflictingResources.get(i)));
			}
			message.append("\n\n" + labels.getString("Save_all_conflicting_resolve_message"));
			ApplicationContext.getInstance().showWarningMessage(message.toString(), (String) null);
		}
	}

	/**
	 * Show the new file dialog and create the new file.
	 * 
	 * @param primaryManager The editor manager.
	 * @param secondaryManager The secondary editor manager if one is used. Can be null.
	 * @param archiveManager The archive manager.
	 */
	public static void createNewFile(
	    final DitaMapEditorManager primaryManager,
	    final DitaMapEditorManager secondaryManager,
	    final ArchiveBrowser archiveManager) {
		final NewFileDialog ntd = NewFileDialog.getInstance();
		ntd.openNewFileAtWithSavedAction(
				3,
				null,
				false, true);
		
		if (ntd.getResult() == BaseDialog.OK) {
			final EditorTemplate template = ntd.getSelectedTemplate();
			if (primaryManager instanceof CursorAwareEditorManager) {
			  ((CursorAwareEditorManager) primaryManager).setEditorCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			
			SearchWorkerThread t = new SearchWorkerThread(
					"Create new file template") {
				
				@Override
				protected void runTask() {
					createFromTemplate(
					    primaryManager, 
							secondaryManager,
							archiveManager, 
							ntd, 
							template);
					if (primaryManager instanceof CursorAwareEditorManager) {
					  ((CursorAwareEditorManager) primaryManager).setEditorCursor(null);
					}
				}
			};
			t.start();
		}
	}

	/**
	 * Create editor from template.
	 * 
	 * @param primaryManager The editor manager.
	 * @param secondaryManager The secondary editor manager, if one is used. Can be null.
	 * @param archiveManager The archive manager.
	 * @param ntd The dialog to retrieve properties from.
	 * @param template Selected template.
	 */
	private static void createFromTemplate(
	    DitaMapEditorManager primaryManager, 
			DitaMapEditorManager secondaryManager,
			ArchiveBrowser archiveManager,
			NewFileDialog ntd,
			EditorTemplate template) {
		URL docSystemID = null;
		
		try {
			docSystemID = ntd.getTargetUrl();
		} catch (MalformedURLException e1) {
			log.error(e1.getMessage(), e1);
		}
		
		if (template != null) {			
		  TemplateContentProcessor contentProcessor = 
		    ContentProcessorFactory.create(ntd, template.getTypeProperty());
		  
			if (docSystemID == null) {
				createEditor(template, null, primaryManager, secondaryManager, archiveManager, contentProcessor);
			} else {
			  TemplateDocumentCreator.create(
						(DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager(),
						secondaryManager,
						null, 
						template,
						docSystemID,
						contentProcessor);
				
				if (fileListener != null) {
					File file = URLUtil.getAbsoluteFileFromFileUrl(docSystemID);
					if (file != null) {
						fileListener.fileChanged(file);
					}
				}
			}
		}
	}

	/**
	 * Import HTML file: open a dialog to choose the document and create a well formed XHTML document from it.
	 */
	private void importHtml() {
	  final InputUrlDialog iud = InputUrlDialog.newInstance(
        null, true, -1, "html_import_urls", null);

    // Customize the import HTML dialog
    iud.customize(labels.getString("Import_HTML"), "Import_HTML",
        new SimpleFileFilter(new String[] { "htm", "html", "shtml", "php", "jsp", "asp" }, "Web related files"),
        new String[] { "XHTML5", "XHTML 1.0 Transitional", "XHTML 1.0 Strict"});
    
		iud.setVisible(true);
		if (iud.getResult() == BaseDialog.OK) {
		  /* Start the long operation later to allow closing the dialog immediately */
		  Timer timer = new Timer(50, new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		      try {
		        URL url = iud.getSelectedUrl();
		        if(log.isDebugEnabled()) {
		          log.debug("parsing HTML: " + URLUtil.filterPasswords(String.valueOf(url)));
		        }
		        parseHtmlAndOpen(url, iud.getSelectedButtonIndex());
		      } catch (Exception ex) {
		        if (log.isDebugEnabled()) {
		          log.debug(ex.getMessage(), ex);
		        }
		        ErrorDisplay.showMessage(
		            labels.getString("Cant_open_the_specified_file") + ": " + ex.getMessage(), 
		            labels.getString("Import_HTML"), 
		            JOptionPane.ERROR_MESSAGE);
		      }
		    }
		  });
		  timer.setRepeats(false);
		  timer.start();
		}
	}

	/**
	 * Import relational database data.
	 */
	private void importDatabase() {
		ro.dalvetec.imports.database.ui.DatabaseImportDialog dialog = ro.dalvetec.imports.database.ui.DatabaseImportDialog.getInstance();
		dialog.showDialog(editorManager);
	}

	/**
	 * Import a text file.
	 */
	private void importTextFile() {
		ro.dalvetec.imports.ImportProvider dialog = ro.dalvetec.imports.ImportProvider.getInstance();
		dialog.showDialog(editorManager);
	}
	
	/**
	 * Import an MS Excel file.
	 */
	private void importExcel() {
		ro.dalvetec.imports.excel.ui.ExcelImportDialog dialog = ro.dalvetec.imports.excel.ui.ExcelImportDialog.getInstance();
		dialog.showDialog(editorManager);
	}
	
	/**
	 * Parse HTML document and create new well formed XHTML document.
	 * 
	 * @param url Source HTML document to be parsed.
	 * @param postProcessing Type of post processing.
	 * @return The new created editor page
	 */
	EditorPageHost parseHtmlAndOpen(URL url, int postProcessing) {
	  EditorPageHost editorPage = null;
		try {
			String xhtmlDoc = null;

			InputSource in = new InputSource(url.toString());
			switch (postProcessing) {
			case 1:
			  xhtmlDoc = XhtmlSerializer.formatXhtml(in,
			      options.getBooleanProperty("editor.use.tabs"), 
			      options.getIntegerProperty("editor.indent.size.v9.2"), 
			      options.getIntegerProperty("editor.line.width"));
				break;
			case 2:
	      xhtmlDoc = XhtmlSerializer.formatStrictXhtml(in,
	          options.getBooleanProperty("editor.use.tabs"), 
	          options.getIntegerProperty("editor.indent.size.v9.2"), 
	          options.getIntegerProperty("editor.line.width"));
	      break;
			case 0:
				xhtmlDoc = XhtmlSerializer.convertHtmlToXml(in, true, true);
			}

			// Consider that the resulting XHTML document has XHTML type
			editorPage = editorManager.newEditor("xhtml");
			String fileName = URLUtil.extractFileName(url);
			int dotIndex = fileName.lastIndexOf('.');
			if (dotIndex != -1) {
				// Remove any extension
			  fileName = fileName.substring(0, dotIndex);
			}
			
			int fileNumber = 0;
			URL newDocumentURL = URLUtil.correct(new File(fileName + ".xhtml"));
			while (editorManager.isAlreadyOpened(editorPage, newDocumentURL)) {
			  newDocumentURL = URLUtil.correct(new File(fileName + (++fileNumber) + ".xhtml"));
			}
			
			editorPage.setLoadedURL(newDocumentURL);
			
			try {
			  editorPage.setContent(new NonCloseableStringReader(xhtmlDoc), true, true);
      } catch (IOException e1) {
        log.error("IOException when create new XHTML editor ", e1);
      }
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.getMessage(), e);
			}			
			ErrorDisplay.showMessage(
				labels.getString("Cant_open_the_specified_file") + ":  " + e.getMessage(), 
				labels.getString("Import_HTML"), 
				JOptionPane.ERROR_MESSAGE);
		}
		return editorPage;
	}
	  
	/**
	 * New action.
	 * 
	 * @return Returns the newAction.
	 */
	public UIAction getNewAction() {
		return newAction;
	}

  /**
   * @see ro.dalvetec.exml.controllers.ActionController#editorSelected(ro.dalvetec.exml.editor.EditorPageHost, boolean, int, int)
   */
  @Override
  public void editorSelected(EditorPageHost editorPage, boolean toggleZoom, int xOffset, int yOffset) {
    refresh();
  }

  /**
   * Get the file history.
   * 
   * @return The file history.
   */
  public FileHistory getRecentFilesAction() {
    return fileHistory;
  }

  /**
   * Open URLs for other modules.
   * 
   * @param urls The list of URLs to open.
   * @param primaryManager The editor manager.
   * @param secondaryManager The secondary editor manager, if one is used. Can be null.
   * @param archiveManager The archive manager.
   * @param allOrNothing Break the open sequence if a URL cannot be open. 
   * 
   * @return true if some editors were open.
   */
  public static boolean  openUrls(URL[] urls, 
      DitaMapEditorManager primaryManager, 
      DitaMapEditorManager secondaryManager,
      ArchiveBrowser archiveManager,
      boolean allOrNothing) {
    return openUrlsInEditors(urls, primaryManager, secondaryManager, archiveManager, allOrNothing);
  }

  /**
   * Open URLs
   * 
   * @param urls The list of URLs to open.
   * @param primaryManager The editor manager.
   * @param secondaryManager The secondary editor manager, if one is used. Can be null.
   * @param archiveManager The archive manager.
   * @param stopOnFailure Break the open sequence if a URL cannot be open. 
   * 
   * @return true if some editors were open.
   */
  public static boolean openUrlsInEditors(URL[] urls, 
      DitaMapEditorManager primaryManager, 
      DitaMapEditorManager secondaryManager,
      ArchiveBrowser archiveManager,
      boolean stopOnFailure) {
    boolean openAtLeastOne = false;
    
    try {
      primaryManager.setOpenFilesInProgress(true);
      for (int i = 0; i < urls.length; i++) {
        EditorPageHost editorPage = 
          EditorController.openUrl(
              urls[i], 
              null,
              null, 
              primaryManager,
              secondaryManager,
              archiveManager);
        
        if (editorPage == null || !editorPage.isOpened()) {
          if (stopOnFailure) {
            // Stop the open sequence.
            break;
          }
        } else {
          openAtLeastOne = true;
        }
      }
    } finally {
      // Notify that the open is complete.
      primaryManager.setOpenFilesInProgress(false);
    }
    
    return openAtLeastOne;
  }

  /**
   * Create Editor by using template.
   * 
   * @param selectedTemplate The selected template.
   * @param primaryManager The editor manager.
   * @param secondaryManager The secondary editor manager. Can be null.
   * @param archiveManager The archive manager.
   *
   * @return the created editor page.
   */
  public static EditorPageHost createEditorFromTemplate(
      EditorTemplate selectedTemplate,
      DitaMapEditorManager primaryManager, 
      DitaMapEditorManager secondaryManager,
      ArchiveBrowser archiveManager) {
    return createEditor(
        selectedTemplate, 
        null, 
        primaryManager, 
        secondaryManager, 
        archiveManager, 
        null);
  }

  /**
   * Create an editor from a template.
   * 
   * @param template The template object
   * @param systemRefFile Use this as system ref file.
   * @param primaryManager The editor manager.
   * @param secondaryManager The secondary editor manager. Can be null.
   * @param archiveManager The archive manager.
   * @param contentProcessor Processor to apply on template content.
   * @return the created editor page. 
   */
  private static EditorPageHost createEditor(
      EditorTemplate template, 
      File systemRefFile,
      DitaMapEditorManager primaryManager, 
      DitaMapEditorManager secondaryManager,
      ArchiveBrowser archiveManager,
      TemplateContentProcessor contentProcessor) {
	  
	  EditorPageHost editorPage = null;

	  // If this is is a file template.
    if (template.getTemplateType() == 2) {
      String editing = "";
      int caretPosition = 0;
      // Path for editing
      URL docSystemID = null;
      try {
        docSystemID = new URL("file:/" + labels.getString("Untitled") + "." + template.getExtension());
        
        String systemRefPath = systemRefFile != null ? URLUtil.correct(systemRefFile).toString() : null;
        TemplateContentInfo contentInfo = 
          ((FileTemplate)template).getContentInfo(systemRefPath);
        editing = contentInfo != null ?  contentInfo.getContent() : "";
        
        if (contentProcessor != null) {
          editing = contentProcessor.process(editing != null ? editing : "", systemRefPath);
        }
        
        caretPosition = contentInfo != null && contentInfo.getImposedCaretOffset() != -1 ?
            contentInfo.getImposedCaretOffset() : ((FileTemplate)template).getCaretPosition();
      } catch (CancelledException ex) {
        // User cancelled the processing.
        return null;
      } catch (IOException e) {
        log.error("IOException when create editor from template ", e);
      }
      
      /* Check whether the content should go to the secondary manager */
      final StringReader reader = new StringReader(editing);
      if (secondaryManager != null &&
          DitaContentDetector.isDitaMap(docSystemID, null, new ReaderProvider() {
            @Override
            public Reader createReader() throws IOException {
              return reader;
            }
          })) {
        boolean openInDitaManager = true;
          
        boolean askIfWhereToOpen = Options.getInstance().getIntegerProperty("ask.open.ditamap.in.dita.manager") == 2;
        if (askIfWhereToOpen) {
          // Open a dialog asking where to open.
          QuestionDialog questionDialog = new QuestionDialog(labels.getString("Question_where_the_map_should_be_opened"));
          String[] possibleChoices = new String[] {
            labels.getString("DITA_Maps_Manager"),
              labels.getString("Editor")
          };

          int choice = ErrorDisplay.showOptions(
              questionDialog,
              labels.getString("Select_editor"),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              possibleChoices,
              labels.getString("DITA_Maps_Manager"));
          if ( choice == 0) {
            openInDitaManager = true;
          } else if (choice == 1) {
            openInDitaManager = false;
          } else {
            return null;
          }
          
          if (questionDialog.isRemembered()) {
            Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", choice);
          }
        } else {
          openInDitaManager = Options.getInstance().getIntegerProperty("ask.open.ditamap.in.dita.manager") == 0;
        }
        
        if (openInDitaManager) {
          editorPage = secondaryManager.newEditor(template.getExtension(), editing, null);
        } else {
          editorPage = primaryManager.newEditor(template.getExtension(), editing, "Author");
        }
      } else {
        editorPage = primaryManager.newEditor(template.getExtension(), editing, null);
      }
      
      if (editorPage != null) {
        EditorController.placeCaret(caretPosition, editing, editorPage);
        
        try {
          TemplateProcessor.process(editing, template, editorPage.getEditorLocation());
        } catch (IOException e) {
          ApplicationContext.getInstance().showErrorMessage(e);
        }
      }
    } else if (template.getTemplateType() == 3) {
      ArchiveTemplate archiveTemplate = (ArchiveTemplate) template;
      saveArchiveTemplate(archiveTemplate, systemRefFile, primaryManager, secondaryManager, archiveManager);
    } else if(template.getTemplateType() == 1) {
      SimpleEditorTemplate simpleTemplate = (SimpleEditorTemplate) template;
      editorPage = null;
      
      String docSystemID = null;
      try {
        docSystemID = systemRefFile != null ? URLUtil.correct(systemRefFile).toString() : null;
      } catch (MalformedURLException e) {
        log.error(e.getMessage(), e);
      }
      TemplateContentInfo contentInfo = simpleTemplate.getContentInfo(docSystemID);
      String content = contentInfo != null ? contentInfo.getContent() : null;
      if(content == null) {
        // just open an empty window
        editorPage = primaryManager.newEditor(template.getExtension());
      } else {
        if (template instanceof SimpleEditorTemplateWithImposedContentType) {
          editorPage = primaryManager.newEditorWithContentType(
              template.getExtension(),
              ((SimpleEditorTemplateWithImposedContentType) template).getImposedContentType(),
              content);
        } else {
          editorPage = primaryManager.newEditor(template.getExtension(), content, null);
        }
        if(editorPage != null &&
            editorPage.getTextPage() != null && 
            editorPage.getTextPage().getTextComponent() != null) {
          editorPage.getTextPage().getTextComponent().setCaretPosition(template.getCaretPosition());
        }
      }
      
      if (editorPage != null) {
        try {
          TemplateProcessor.process(
              content, 
              template, 
              editorPage.getEditorLocation());
        } catch (IOException e) {
          ApplicationContext.getInstance().showErrorMessage(e);
        }
      }
    }
    
    return editorPage;
	}

	/**
	 * Save the archive template.
	 * 
	 * @param archiveTemplate The archive template to save.
	 * @param newSystemID The new system ID. If not provided a dialog will be shown.
	 * @param primaryManager The editor manager.
	 * @param secondaryManager The secondary editor manager. Can be null.
	 * @param archiveManager The archive manager.
	 */
  private static void saveArchiveTemplate(ArchiveTemplate archiveTemplate, File newSystemID,
      DitaMapEditorManager primaryManager, DitaMapEditorManager secondaryManager,
      ArchiveBrowser archiveManager) {
    if(newSystemID == null) {
      FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setDialogTitle(labels.getString("File_Save_As"));
      String[] filterExtensions = new String[]{archiveTemplate.getExtension()};
      if (filterExtensions.length > 0) {
        fileChooser.addChoosableFileFilter(new SimpleFileFilter(filterExtensions, null));
      }
    
      int opt = fileChooser.showSaveDialog();
      if (opt == FileChooser.APPROVE_OPTION) {
        newSystemID = fileChooser.getSelectedFile();
      }
    }
    
    if(newSystemID != null) {
      try {
        FileSystemUtil.copyFile(archiveTemplate.getTemplateFile(), newSystemID, true); 
        EditorController.openUrl(
            URLUtil.correct(newSystemID),
            "application/zip",
            null,
            primaryManager, 
            secondaryManager,
            archiveManager);
      } catch (IOException e1) {
        EditorErrors.showIOError(e1);
      }
    }
  }

  /**
   * @return Returns the closeAllAction.
   */
  public UIAction getCloseAllAction() {
    return closeAllAction;
  }
  
  /**
   * @return Returns the closeAction.
   */
  public UIAction getCloseAction() {
    return closeAction;
  }

  /**
   * @return Returns the closeOthersAction.
   */
  public UIAction getCloseOthersAction() {
    return closeOthersAction;
  }
  
  /**
   * @return Returns the closeToRightAction.
   */
  public UIAction getCloseToRightAction() {
    return closeToRightAction;
  }

  /**
   * @return Returns the undo close action.
   */
  public DelegatingAction getUndoCloseAction() {
    return undoCloseAction;
  }
  
  /**
   * @return The view in system action.
   */
  public DelegatingAction getViewInSystemAction() {
    return viewInSystemAction;
  }
  
  /**
   * Check if URL must be opened on startup and open.
   * 
   * @param primaryManager The editor manager.
   * @param secondaryManager The secondary editor manager. Can be null.
   */
  public static void openStartupUrl(
      DitaMapEditorManager primaryManager,
      DitaMapEditorManager secondaryManager) {
    
    StartupFileSource extSource = StartupFileSource.getInstance();
    extSource.setUseProjectContext(false);
    
    // Now get the file location
    URL startupUrl = extSource.getUrl();
    if (startupUrl != null) {
      openUrlsInEditors(new URL[] {startupUrl}, primaryManager, secondaryManager, null, true);
    }
  }

  /**
   * Open URL in editor.
   * 
   * @param url - URL to open
   */
  public void openUrlInEditor(URL url) {
    EditorController.openUrl(
        url, null, null, editorManager, secondaryManager, archiveManager);
  }

  /**
   * Reload action.
   * @return Returns the reloadAction.
   */
  public DelegatingAction getReloadAction() {
    return reloadAction;
  }
  
  /**
   * @see ro.dalvetec.exml.controllers.ActionController#updateActions()
   */
  @Override
  protected void updateActions() {
    super.updateActions();
    
    // Enable the SaveAllAction if needed
    boolean hasModifications = false;
    if ( editorManager.hasUnsavedModifications()) {
      hasModifications = true;
    } else {
      if (secondaryManager != null && secondaryManager.hasUnsavedModifications()) {
        hasModifications = true;
      }
    }
    saveAllAction.setEnabled( hasModifications );
    
    // Update the enabling of close actions
    UIAction[] closeActions = {
      closeAction,
      closeOthersAction,
      closeAllAction,
      closeToRightAction
    };
    
    for (int i = 0; i < closeActions.length; i++) {
      updateCloseActionState(closeActions[i]);
    }
  }
  
  /**
   * Update close action state.
   * 
   * @param closeAction The close action to update.
   */
  private void updateCloseActionState(UIAction closeAction) {
    boolean enabled = false;
    String actionName = closeAction.getName();
    
    // Get the selected page
    EditorPageHost selected = getCurrentEditor();
    
    // Get all the editors from the same group
    EditorHandle[] allOnTheSameGroup = 
      editorManager.getEditorsFromTheSameGroup(selected);
    
    if (allOnTheSameGroup != null) {
      if (actionName.equals(labels.getString("File_Close"))) {
        enabled = true;
      } else if (
          actionName.equals(labels.getString("File_Close_Others")) ||
          actionName.equals(labels.getString("File_Close_All"))) {
        enabled = allOnTheSameGroup.length > 1;
      } else if (actionName.equals(labels.getString("File_Close_To_The_Right"))) {
        if (allOnTheSameGroup.length > 1) {
          for (int i = 0; i < allOnTheSameGroup.length; i++) {
            if (allOnTheSameGroup[i].getEditorPage(false) == selected) {
              enabled = i < allOnTheSameGroup.length - 1;
              break;
            }
          }
        }
      }
    }
    
    closeAction.setEnabled(enabled);
  }
  
  /**
   * Set the file listener.
   * 
   * @param fileListener The listener.
   */
  public static void setFileListener(FileListener fileListener) {
    FileController.fileListener = fileListener;
  }

	/*
	 * Inner class for the save all action.
	 */
	private class SaveAllAction extends ListenerAction {
		/**
		 * Constructor.
		 */
		private SaveAllAction() {
		  super(
		      bundle,
		      "File_Save_All", Icons
		          .getIcon("/images/SaveAll24.png"), null, "File", false,
		      null);

		  setActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent ae) {
		      saveAll();
		      EditorEvents.getInstance().fireActionPerformed(actionId);
		    }
		  });
		}
		
		/**
		 * 
		 * @see ro.dalvetec.ui.application.action.UIAction#performAction(java.awt.event.ActionEvent)
		 */
		@Override
		protected void performAction(ActionEvent e) {
		  super.performAction(e);
		  EditorEvents.getInstance().fireActionFinished(actionId);
		}
	}
	
	/**
	 * Menu for import actions.
	 * 
	 */
	public class ImportMenu extends ApplicationMenu {
	  /**
	   * Excel import action.
	   */
	  private final UIAction excelAction;
	  
	  /**
	   * Text file import action.
	   */
	  private final UIAction textFileAction;
	  
	  /**
	   * Database import action.
	   */
	  private final UIAction databaseAction;
	  
	  /**
	   * HTML import action.
	   */
	  private final UIAction htmlAction;
	  
	  /**
	   * Constructor for the import menu.
	   */
    public ImportMenu() {
      super(messages.getString("Import_convert"), new String[] {"File","Import"});
      
      textFileAction =
        new UIAction(
            messages,
            "Text_file_to_xml", null, null, "Import", true) {
          
          @Override
          protected void performAction(ActionEvent e) {
            ClipboardUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                importTextFile();
              }
            });
          }
        };
      textFileAction.setMnemonic('T');
      textFileAction.addToMenu(this);
      
      excelAction =
        new UIAction(
            messages,
            "MS_Excel_file_to_xml", null, null, "Import", true) {
          
          @Override
          protected void performAction(ActionEvent e) {
            ClipboardUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                importExcel();
              }
            });
          }
        };
      excelAction.setMnemonic('E');
      excelAction.addToMenu(this);
      
      databaseAction =
        new UIAction(
            messages,
            "Database_data_to_xml", null, null, "Import", true) {
          
          @Override
          protected void performAction(ActionEvent e) {
            ClipboardUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                importDatabase();
              }
            });
          }
        };
      databaseAction.setMnemonic('D');
      databaseAction.addToMenu(this);
      
      htmlAction =
        new UIAction(
            messages,
            "HTML_file_to_XHTML", null, null, "Import", true) {
          
          @Override
          protected void performAction(ActionEvent e) {
            ClipboardUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                importHtml();
              }
            });
          }
        };
      htmlAction.setMnemonic('H');
      htmlAction.addToMenu(this);
      this.addSeparator();
      // If the batch converter is not available, offer an action that points to it.
      if (!PluginUtil.isPluginInstalled("com.valtevik.batch.converter")
          && !AddOnUtil.isAddOnsDisabled()) {
        UIAction bcAction =
            new UIAction(
                messages,
                "Additional_conversions", null, null, "Import", true) {
  
              @Override
              protected void performAction(ActionEvent e) {
                SwingTasks.runLater(() -> AddonInstaller.offerInstall("com.valtevik.resources.batch.converter.plugin",
                    bundle.getString("Batch_converter")));
              }
            };
        bcAction.setTooltipText(messages.getString("Batch_converter_action_tooltip"));
        bcAction.addToMenu(this);
      }
    }
  }
  
  /**
   * Undo Close Tag action
   */
  private class UndoCloseAction extends DelegatingAction {
    /**
     * Default editor manager.
     */
    private DitaMapEditorManager manager;
    
    /**
     * Constructor
     */
    public UndoCloseAction() {
      super("File", "Undo_close_tag", null);
    }

    /**
     * @see ro.dalvetec.ui.application.action.DelegatingAction#performAction(java.awt.event.ActionEvent)
     */
    @Override
    protected void performAction(ActionEvent e) {
      if (getDelegate() != null) {
        super.performAction(e);
      } else {
        if (manager != null) {
          manager.reopenLastClosedEditor();
        } else {
          log.warn("No default manager to try to reopen last closed editor");
        }
      }
    }
    
    /**
     * @see ro.dalvetec.ui.application.action.DelegatingAction#setDelegate(javax.swing.Action)
     */
    @Override
    public void setDelegate(Action action) {
      super.setDelegate(action);
      setEnabled(manager != null);          
    }
    
    /**
     * Set the default manager.
     * 
     * @param manager The new manager.
     */
    public void setManager(DitaMapEditorManager manager) {
      this.manager = manager;
    }
  }

}
