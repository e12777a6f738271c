package ro.dalvetec.exml.editor.newfile;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.ResourceUtil;
import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.EditorTreeState;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.template.FileTemplate;
import ro.dalvetec.template.SimpleEditorTemplate;
import ro.dalvetec.ui.ActionButton;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.dialog.PackableDialog;

/**
 * A dialog that allow the creation of a new file.
 *
 */
public class NewFileDialog extends PackableDialog implements EditorTreeState, NewFileOperations {

  /**
   * Where the creation of a new file from a template is asked from, for the template choosers
   * that show the templates fit for it.
   */
  public enum CreationSource {
    /** A new topic created from the DITA Maps Manager. */
    NEW_FROM_DITAMAP
  }

  private static final String TYPE_PANEL_ID = "editor.type";
  private static final String CUSTOMIZE_PANEL_ID = "editor.customize";
  /**
   * Create new file from toolbar menu.
   */
  public static final int MODE_TOOLBAR = 0;
  /**
   * Create new file in a project manager linked folder.
   */
  public static final int MODE_PHYSICAL_FOLDER = 1;
  /**
   * Create new file in logical folder of a EXML project.
   */
  public static final int MODE_LOGICAL_FOLDER = 2;
  /**
   * Create new file in data source table.
   */
  public static final int MODE_DATA_SOURCE = 3;
  
  
  private static final Logger LOG = LoggerFactory.getLogger(NewFileDialog.class.getName());
  
  /**
   * The single instance 
   */
  private static NewFileDialog instance;

  /**
   * The folder in which the system will create the new file. 
   */
  private File targetFolder;
  /**
   * Target location URL - used where possible.
   */
  private URL targetUrl;
  /**
   * Flag which specifies if it necessary to use the saved action
   */
  private boolean useSavedAction = false;
  /**
   * The currently specified mode
   */
  private int mode;
  /**
   * A saved action from the last selection.
   */
  private Action savedAction;

  /**
   * Where the new file is stored: {@link #STORAGE_LOCAL} (the dialog creates it) or
   * {@link #STORAGE_REMOTE} (the caller stores it, the dialog only asks for it).
   */
  private int storageType = STORAGE_LOCAL;

  /**
   * The dialog creates the new file at the chosen location.
   */
  public static final int STORAGE_LOCAL = 0;

  /**
   * The caller stores the new file in a remote storage (a SharePoint site): the dialog only asks
   * for its name and template.
   */
  public static final int STORAGE_REMOTE = 1;
  
  /**
   * Retrieve the single instance.
   */
  public static NewFileDialog getInstance() {
    if( instance == null){
      instance = new NewFileDialog();
    }
    return instance;
  }
  
  NewFileDialog() {
    // NOP
  }

  @Override
  protected void initDialog() {
    setTitleTag("New");
      
    // Create the customize panel.
    addPanel(
        new TemplateCustomizePanel(
            CUSTOMIZE_PANEL_ID, 
            this, 
            new SystemIdProvider() {
              @Override
              public String getSystemId() {
                // The target URL computed from the type panel; null if it is malformed.
                URL targetUrl = null;
                try {
                  targetUrl = getTargetUrl();
                } catch (MalformedURLException e) {
                  LOG.debug(e.getMessage(), e);
                }
                return targetUrl != null ? targetUrl.toString() : null;
              }
            },
            // This systemID provider is used to be able to reference the 
            // folder in which the new file will be created.
            new SystemIdProvider() {
              @Override
              public String getSystemId() {
                String result = null;
                // Order of preference: the URL given by the request, then the target folder, then
                // the URL computed from the type panel.
                if (targetUrl != null) {
                  result = targetUrl.toExternalForm();
                }
                if (result == null && targetFolder != null) {
                  try {
                    // Entries inside an archive need the archive URL form rather than a plain file
                    // URL.
                    if(ArchiveManager.getInstance().isArchiveEntry(targetFolder)){
                      result = ArchiveManager.getInstance().archiveFileToURL(targetFolder).toExternalForm();
                    } else {
                      // The file is not yet created. We have to use this variant of
                      // the correct method.
                      result = URLUtil.correct(targetFolder).toExternalForm();
                    }
                  } catch (MalformedURLException e) {
                    if (LOG.isDebugEnabled()) {
                      LOG.debug(e.getMessage(), e);
                    }
                  }
                }
                if (result == null) {
                  // For example when using project manager linked folders we
                  // don't have the target folder so we rely on the target url.
                  try {
                    URL targetUrl = getTargetUrl();
                    if (targetUrl != null) {
                      result = targetUrl.toExternalForm();
                    }
                  } catch (MalformedURLException e) {
                    if (LOG.isDebugEnabled()) {
                      LOG.debug(e.getMessage(), e);
                    }
                  }
                }
                return result;
              }
            }
        )
    ); 

    final TemplateChooserPanel typePanel = new TemplateChooserPanel(TYPE_PANEL_ID, CUSTOMIZE_PANEL_ID, this) {

      @Override
      protected boolean isDialogMode() {
        return true;
      }
    };
    addPanel(typePanel);

    //Select panel to be shown
    selectPanel(TYPE_PANEL_ID);

    //Set a reasonable size for the dialog
    pack();
    
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        // Logical folder mode focuses the name. Physical folder mode selects the whole name, so
        // typing replaces it.
        if(mode == MODE_LOGICAL_FOLDER){
          typePanel.focusFileName();
        } else if(mode == MODE_PHYSICAL_FOLDER){
          typePanel.getNamePanel().getNameField().selectAll();
        }
      }
    });
    
    // Starts as the default browse action, so a request that uses the saved action before any OK
    // or Cancel still installs a non-null action.
    savedAction = typePanel.getNamePanel().getLocationField().getDefaultBrowseAction();
  }
   
  @Override
  public void doOk() {
    TemplateChooserPanel tcp =
      (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
    // The browse action is captured only for openings that asked for it. The flag is then cleared,
    // so the next opening uses the default action unless it asks again.
    if (useSavedAction) {
      savedAction = tcp.getNamePanel().getLocationField().getBrowseButton().getAction();
    }
    useSavedAction = false;
    tcp.finishSelection(true);
    tcp.saveState();
    
    TemplateCustomizePanel ccp =
      (TemplateCustomizePanel) componentRegistry.getComponent(CUSTOMIZE_PANEL_ID);

    if (storageType == STORAGE_REMOTE) {
      // The caller stores the file: nothing is written here.
      super.doOk();
      return;
    }
    try {
      // Compute the new file.
      ccp.computeNewFile();
      // Declining the overwrite keeps the dialog open; super.doOk is not called.
      if(confirmOverwrite()){
        super.doOk();
      }
    } catch (TransformationException e) {
      ApplicationContext.getInstance().showErrorMessage(e.getMessage());
    }
  }
  
  /**
   * Display a confirm message in case the file already exists.
   * 
   * @return <code>true</code> if there is no file with the specified name 
   * or if the user confirmed.
   */
  private boolean confirmOverwrite() {
    boolean confirmed = false;
    
    try {
      URL url = getTargetUrl();
      String typedName = getTypedFileName();
      boolean fileOrFolderExists = false;
      // Existence is checked only for file targets; other targets never get the overwrite prompt.
      if(((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).getNamePanel().isFileTarget()){
        if (url != null) {
          fileOrFolderExists = resourceExists(url);
          // The name shown in the prompt comes from the resolved URL, decoded with uncorrect, not
          // from the typed text.
          typedName = URLUtil.uncorrect(URLUtil.extractFileName(url));
        } else if (typedName != null) {
          // No target URL, check the typed name inside the target folder.
          
          File newFile = new File(targetFolder, typedName);
          // With a null targetFolder, the typed name resolves against the current working
          // directory.
          fileOrFolderExists = newFile.exists();
        }
      }
      
      int option = JOptionPane.YES_OPTION;
      if(fileOrFolderExists){
        option = ApplicationContext.getInstance().showConfirmDialog(
            messages.getString("Overwrite"), 
            MessageFormat.format(
                messages.getString("The_named_file_already_exists"),
                typedName
                ) + "\n" + messages.getString("Overwrite_it_question")
            );
      } 
      
      // Stays false when the target URL is malformed, so OK does nothing after the error is shown.
      confirmed = option == JOptionPane.YES_OPTION;
    } catch (MalformedURLException e) {
      ApplicationContext.getInstance().showErrorMessage(e);
    }
    
    return confirmed;
  }

  /**
   * @return The name typed for the new file, <code>null</code> when none is shown.
   */
  public String getFileName() {
    return getTypedFileName();
  }

  /**
   * Get the typed file name.
   * 
   * @return The typed name, can be <code>null</code>.
   */
  String getTypedFileName(){
    String typedName = null;
    NewFileNamePanel npc =
        ((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).getNamePanel();
    // Returns null while the name panel is hidden, or when neither the name nor the location field
    // is showing.
    if(npc.isShowing()){
      if (npc.getNameField().isShowing()) {
        // Using name field
        typedName = npc.getNameField().getText();
      } else if(npc.getLocationField().isShowing()){
        // Using location field
        typedName =
            URLUtil.uncorrect(
                URLUtil.extractFileName(npc.getLocationField().getUrlText()));
      }
    }
    return typedName;
  }
  
  /**
   * Checks if a resource exists.
   * @param resourceUrl The URL of the resource.
   */
  private static boolean resourceExists(URL resourceUrl) {
    boolean exists = false;
    try {
      // Any IOException means "does not exist", so no overwrite prompt is shown.
      ResourceUtil.checkResourceExists(resourceUrl, false);
      exists = true;
    } catch(IOException e){
      if(LOG.isDebugEnabled()){
        LOG.debug(e.getMessage(), e);
      }
    }
    return exists;
  }

  @Override
  public EditorTemplate getSelectedTemplate() {
    // Get the type panel from registry, the currently selected item will be
    // the desired one.
    TemplateChooserPanel tcp =
      (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
    EditorTemplate selectedTemplate = tcp.getChosenTemplate();
    //maybe we have a customized content
    String template = ((TemplateCustomizePanel) componentRegistry.getComponent(CUSTOMIZE_PANEL_ID))//customize panel
                       .getCustomizedContent();
    if (template != null) {
      // Customized content replaces the template only for types 1 and 2. For any other type the
      // customized content is ignored. For type 2 the template file name becomes the description.
      if (selectedTemplate.getTemplateType() == 1) {
        selectedTemplate = 
          new SimpleEditorTemplate(
              selectedTemplate.getDescription(),
              selectedTemplate.getExtension(),
              template);        
      } else if (selectedTemplate.getTemplateType() == 2) {
        FileTemplate initial = (FileTemplate) selectedTemplate;
        selectedTemplate = 
          new SimpleEditorTemplate(
              initial.getTemplateFileName(),
              initial.getExtension(),
              template);
      }
    }
    // Remember the selected template.
    tcp.rememberTemplate(selectedTemplate);
    return selectedTemplate;
  }

  @Override
  public String getSelectedCategory() {
    // Get the type panel from registry, the category/type/panel currently selected will be
    // the desired one.
    TemplateChooserPanel tcp =
      (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
    return tcp.getChosenCategory();
  }

  /**
   * OK creates the file only when a template is selected.
   *
   * @see ro.dalvetec.exml.editor.EditorTreeState#setSelectionAvailable(boolean)
   */
  @Override
  public void setSelectionAvailable(boolean flag) {
    getOkButton().setEnabled(flag);
  }

  /**
   * Presses OK: creates the file from the chosen template, if OK is enabled.
   *
   * @see ro.dalvetec.exml.editor.EditorTreeState#clickOkButton()
   */
  @Override
  public void clickOkButton() {
    getOkButton().doClick();
  }

  @Override
  public void createNewFile() {
    // Goes through the same steps as OK, including computing the file and confirming an overwrite.
    doOk(); 
  }
  
  @Override
  public void ok(boolean needsFrame) {
    EditorTemplate selectedTemplate = null;
    TemplateChooserPanel tcp =
      (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
    
    if (needsFrame) {
      selectedTemplate = tcp.getChosenTemplate();
      TemplateCustomizePanel ccp =
        (TemplateCustomizePanel) componentRegistry.getComponent(CUSTOMIZE_PANEL_ID);
      // The customize panel is added again only when a frame is needed; nextPanelAfter then
      // decides whether it is shown.
      if (ccp != null) {
        ccp.setTemplate(selectedTemplate);
        addPanel(ccp);
      }
    }
    // Use super's implementation to activate the customize panel if needed.
    nextPanelAfter(TYPE_PANEL_ID);
  }
  
  @Override
  public void doCancel() {
    TemplateChooserPanel tcp =
      (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
    if (useSavedAction) {
      savedAction = tcp.getNamePanel().getLocationField().getBrowseButton().getAction();
    }
    useSavedAction = false;
    // While the filter popup is open, Cancel only closes the popup and keeps the dialog. The
    // saved-action flag is still cleared.
    if (!tcp.getFilterField().isPopupVisible()) {
      tcp.finishSelection(false);
      // Notify the customize panel.
      ((TemplateCustomizePanel) componentRegistry.getComponent(CUSTOMIZE_PANEL_ID)).onCancel();
      super.doCancel();
    } else {
      tcp.getFilterField().closePopup();
    }
  }
  
  
  /**
   * Create a new file.
   * 
   * @param mode The current mode.
   */
  public void openNewFileForMode(final int mode) {
    openNewFileAt(mode, null, true);
  }
  
  /**
   * Create a new file in a specified folder.
   * 
   * @param mode The current mode.
   * @param folder The target folder.
   */
  public void openNewFileInFolder(final int mode, final File folder) {
    // targetFolder stays set for later openings. openNewFileForMode and openNewFileAt do not clear
    // it.
    this.targetFolder = folder;
    openNewFileAt(mode, null, true);
  }
  
  /**
   * Gets the type panel.
   * @return The type panel.
   */
  public TemplateChooserPanel getTypePanel() {
    return (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
  }
  
  /**
   * Create a new file.
   * 
   * @param mode The current mode.
   * @param urlToAdd The URL to add in the parent URL field.
   * @param forceEditMode If TRUE forces the edit mode.
   */
  public void openNewFileAt(final int mode, final URL urlToAdd, final boolean forceEditMode) {
    openNewFileAtWithSavedAction(mode, urlToAdd, forceEditMode, false);
  }
  
  /**
   * Create a new file.
   * 
   * @param mode The current mode.
   * @param urlToAdd The URL to add in the parent URL field. Can be <code>null</code>.
   * @param forceEditMode If TRUE forces the edit mode.
   * @param useSavedAction If <code>true</code> then the saved action from the last selection will be used
   */
  public void openNewFileAtWithSavedAction(
      final int mode,
      final URL urlToAdd, 
      final boolean forceEditMode,
      final boolean useSavedAction) {
    // Must be set before initFromRequest, which reads it to choose the browse action.
    this.useSavedAction = useSavedAction;
    initFromRequest(new NewFileRequest(mode, urlToAdd, forceEditMode));
  }
  
  /**
   * Initialize the open file dialog from the request.
   * 
   * @param newRequest The request to show the new file dialog from.
   */
  public void initFromRequest(final NewFileRequest newRequest) {
    mode = newRequest.getMode();
    final URL urlToAdd = newRequest.getUrlToAdd();
    targetUrl = newRequest.getTargetUrl();
    final boolean forceEditMode = newRequest.isForceEditMode();
    
    final TemplateChooserPanel typePanel = 
      (TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID);
    typePanel.setTargetFolder(targetFolder);
    typePanel.setRequest(newRequest);
    typePanel.reloadTemplates = true;
    typePanel.resetSelection = true;
    NewFileNamePanel.Origin newFileMode = NewFileNamePanel.Origin.NEW_FROM_TOOLBAR;
    // A logical folder with a URL maps to a broken-reference origin when edit mode is forced, and
    // to an XSLT unit test origin otherwise. MODE_DATA_SOURCE and MODE_TOOLBAR both keep the
    // toolbar origin.
    if (mode == MODE_LOGICAL_FOLDER) {
      if(urlToAdd != null){
        if (newRequest.isForceEditMode()) {
          newFileMode = NewFileNamePanel.Origin.NEW_FROM_BROKEN_REFERENCE;
        } else {
          newFileMode = NewFileNamePanel.Origin.NEW_XSLT_UNIT_TEST;
        }
      } else {
        newFileMode = NewFileNamePanel.Origin.NEW_FROM_PROJECT_LOGICAL_FOLDER;
      }
    } else if (mode == MODE_PHYSICAL_FOLDER) {
      newFileMode = NewFileNamePanel.Origin.NEW_FROM_PROJECT_LINKED_PHYSICAL_FOLDER_OR_DATA_SOURCE_EXPLORER;
    }
    typePanel.setMode(mode, newFileMode);
    typePanel.setUseSavedAction(useSavedAction);
    final FileChooserField fileChooser = typePanel.getNamePanel().getLocationField();
    ActionButton fac = fileChooser.getBrowseButton();
    if (useSavedAction) {
      fac.setAction(savedAction);
    } else {
      // Choose the toolbar file chooser for the location selection.
      fac.setAction(
          fileChooser.getDefaultBrowseAction()
      );
    }
    
    if(urlToAdd != null){
      // The location text is set later, inside setAdjusting(true) and setAdjusting(false). The
      // category is selected right away.
      ClipboardUtil.invokeLater(
          new Runnable() {
            @Override
            public void run() {
              NewFileNamePanel npc = typePanel.getNamePanel();
              npc.setAdjusting(true);
              typePanel.setLocationText(urlToAdd.toExternalForm());
              npc.setAdjusting(false);
            }
          });
      //Just to position on the desired category.
      typePanel.selectCategoryFor(urlToAdd.toString());
      typePanel.setDetails(newRequest.getDetails());
      
      if(! forceEditMode){
        typePanel.focusFileName();
      }
    }
    
    // Focuses the right component when the dialog is opened.
    final JComponent component = typePanel.getComponentToFocus(mode, false);
    // The listener removes itself after the first open. Since the dialog is reused, one listener
    // is added on every opening.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowOpened(WindowEvent e) {
        component.requestFocusInWindow();
        removeWindowListener(this);
      }
    });

    showWithPanel(TYPE_PANEL_ID);
  }
  
  /**
   * Gets the target URL.
   * @return The target URL.
   * @throws MalformedURLException If the target URL is malformed.
   */
  public URL getTargetUrl() throws MalformedURLException {
    return ((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).computeTargetUrl();
  }
  
  /**
   * Gets the current location from the Location panel.
   * @return The current location.
   */
  @Override
  public String getCurrentLocation() {
    return ((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).getLocationText();
  }
  
  /**
   * Sets the new file name to be displayed.
   * @param fileName The name.
   */
  public void setFileName(final String fileName) {
    ((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).setFileNameText(fileName);
  }
 
  /**
   * Gets the current name from the Name panel.
   * @return The current name.
   */
  @Override
  public String getCurrentFileName() {
    return ((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).getFileNameText(); 
  }

  /**
   * Sets the template mode.
   * @param mode The currently specified mode.
   */
  public void setTemplateMode(int mode) {
    ((TemplateChooserPanel) componentRegistry.getComponent(TYPE_PANEL_ID)).setTemplateMode(mode);
  }
  
  /**
   * Must be called in order to specify the folder in which the new file must be created.
   * @param targetFolder The target folder.
   */
  public void setTargetFolder(File targetFolder) {
    this.targetFolder = targetFolder;
  }

  /**
   * Sets where the new file is stored.
   *
   * @param storageType {@link #STORAGE_LOCAL} or {@link #STORAGE_REMOTE}.
   */
  public void setStorageType(int storageType) {
    this.storageType = storageType;
  }

  /**
   * Shows the dialog, with the choice of the template and the name, until it is closed.
   *
   * @return {@link #OK} when the user accepted, {@link #CANCEL} otherwise.
   */
  public int showDialog() {
    showDialog(TYPE_PANEL_ID);
    return getResult();
  }

  /**
   * @return The ID of the root of a new DITA topic: the name of the new file, without its
   *         extension (as the DITA templates' content filter makes it), <code>null</code> when no
   *         name is typed.
   */
  public String getTopicId() {
    String name = getFileName();
    return name != null && name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
  }
}
