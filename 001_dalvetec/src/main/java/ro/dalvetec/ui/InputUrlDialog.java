package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.filesystem.FileSystemType;

/**
 * Dialog that lets the user enter or browse for a URL, optionally
 * displaying an additional check box.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class InputUrlDialog extends BaseDialog implements UrlSelector {
	/**
	 * The panel used to enter or browse for the URL.
	 */
	protected InputUrlPanel urlPanel;
	/** 
	 * If <code>true</code> local URLs will use file paths instead of 'file:/' notation.
	 */
	private boolean useFilePaths = false;
	/** 
	 * If <code>true</code> URLs that are not on a local drive are displayed uncorrected.
	 */
	private boolean uncorrectUrls = false;

	/**
	 * Created lazily by getInstance and shared; newInstance always builds a separate dialog.
	 */
	private static InputUrlDialog instance = null;
  
  /**
   * Construct a input URL dialog.
   * 
   * @param fileFilter The file filter.
   * @param isOpening	Open or Save dialog
   * @param dialogConstants The dialog constants.
   * @param dialogTitle The title of the dialog. Can be null.
   * @param featureStorageExpander The editor variables expander.
   * @param lastSelectedIndex The last selected index.
   * @param showConfigureOptionsLink If configure options link will be displayed.
   * @param helpContext The context description. Can be null.
   */
  protected InputUrlDialog(final SimpleFileFilter fileFilter, boolean isOpening, int dialogConstants, String dialogTitle, 
      EditorVariableExpander2 featureStorageExpander, int lastSelectedIndex,
      final boolean showConfigureOptionsLink, final String helpContext) {
    // Default options: no check box label, so no check box state is applied.
    this(fileFilter, isOpening, dialogConstants, dialogTitle, featureStorageExpander, lastSelectedIndex, showConfigureOptionsLink, helpContext, new InputUrlDialogOptions() {
      @Override
      public boolean isCheckBoxSelected() { return false; }
      @Override
      public String getCheckBoxLabel() { return null; }
    });
  }
  
	/**
	 * Construct a input URL dialog.
	 * 
	 * @param fileFilter The file filter.
	 * @param isOpening	Open or Save dialog
	 * @param dialogConstants The dialog constants.
	 * @param dialogTitle The title of the dialog. Can be null.
	 * @param featureStorageExpander The editor variables expander.
	 * @param lastSelectedIndex The last selected index.
	 * @param showConfigureOptionsLink If configure options link will be displayed.
	 * @param helpContext The context description. Can be null.
	 * @param options The display options of dialog.
	 */
	protected InputUrlDialog(final SimpleFileFilter fileFilter, boolean isOpening, int dialogConstants, String dialogTitle, 
      EditorVariableExpander2 featureStorageExpander, int lastSelectedIndex,
      final boolean showConfigureOptionsLink, final String helpContext, final InputUrlDialogOptions options) {
		super(true, 3);
    urlPanel = new InputUrlPanel(fileFilter, options.getCheckBoxLabel(), new String[]{null, null, null}, null, dialogConstants, isOpening, dialogTitle) {
      /**
       * @see ro.dalvetec.ui.InputUrlPanel#urlToDisplayString(java.net.URL)
       */
    	  @Override
      protected String urlToDisplayString(final URL url) {
        // With useFilePaths on, a URL that maps to a local file is shown as its absolute path;
        // otherwise the URL string stays.
        String urlString = super.urlToDisplayString(url);
        if (InputUrlDialog.this.useFilePaths) {
          final File absoluteFile = URLUtil.getAbsoluteFileFromFileUrl(url);
          if (absoluteFile != null) {
            urlString = absoluteFile.getAbsolutePath();
          }
        }
       
        // Prepare the display of the selected URL.
        // Acts only on URLs that are not on a local drive.
        if (InputUrlDialog.this.uncorrectUrls && !URLUtil.isFromLocalDrive(url)) {
          urlString = URLUtil.uncorrect(urlString);
        }
        
        return urlString;
      }
      
      /**
       * @see ro.dalvetec.ui.InputUrlPanel#performDefaultAction()
       */
    	  @Override
      protected void performDefaultAction() {
        // Perform OK later, on the UI thread.
        ClipboardUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            InputUrlDialog.this.doOk();
          }
        });
      }
      
      /**
       * @see ro.dalvetec.ui.InputUrlPanel#getPreferredFieldWidth()
       */
      @Override
      protected int getPreferredFieldWidth() {
        // Fixed preferred width of 400 for the URL field.
        return 400;
      }
      
      @Override
			public String getContextDescription() {
        // A non-null helpContext replaces the panel's own description.
        String description = helpContext;
        if (description == null) {
          description = super.getContextDescription();
        }
        return description;
			}
    };
    // The check box state is applied only when a label was given, since without a label there is
    // no check box to select.
    if (options.getCheckBoxLabel() != null) {
      urlPanel.setCheckBoxSelected(options.isCheckBoxSelected());
    }
    
    urlPanel.setVariablesExpander(featureStorageExpander);
    urlPanel.setLastSelectedIndex(lastSelectedIndex);
    
    // Rows: URL panel at row 0, optional options link below it with a 10 pixel top gap, then a
    // filler.
    final JPanel contentPanel = new JPanel(new GridBagLayout());
    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 0, 0);
    contentPanel.add(urlPanel, gbc);
        
    if(showConfigureOptionsLink) {
      // Opens the options dialog on the "key.db.option.pane" page.
      ActionItem configureOptionsAction = new ActionItem(messages.getString("Configure_DB_sources")) {
        @Override
        protected void performAction() {
          OptionsDialogOpener.showOptionPages(new String[]{"key.db.option.pane"}, "key.db.option.pane");
        }
      };
      gbc.gridy += 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(10, 0, 0, 0);
      contentPanel.add(configureOptionsAction, gbc);
    }
    
    gbc.gridy += 1;
    // The filler takes all extra vertical space, keeping the rows above pinned to the top.
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    
    final JPanel emptyPanel = new JPanel();
    contentPanel.add(emptyPanel, gbc);
    getContentPane().add(contentPanel, BorderLayout.CENTER);

    // Sized to its content and then fixed; main turns resizing back on.
    pack();
    setResizable(false);
  }
  
  /**
	 * Local files will use a file path instead of a 'file:/' URL.
	 * 
	 * @param useFilePaths	<code>true</code> to use a file path.
	 */
	public void setUseFilePathsForLocalFiles(boolean useFilePaths) {
		this.useFilePaths = useFilePaths;
	}
  
  /**
   * Obtain instance for Input Url dialog. 
   * @return the shared dialog instance
   */
  public static InputUrlDialog getInstance() {
    if (instance == null) {
      // Shared dialog: no filter, opening mode, dialog constants -1, tab index 1, no options link,
      // no help context. Settings changed on it stay for later users.
      instance = new InputUrlDialog(null, true, -1, null, null, 1, false, null);
    }
    return instance;
  }
  
  /**
   * Obtain instance for Input Url dialog. 
   * @return a new dialog
   */
  public static InputUrlDialog newInstance(SimpleFileFilter fileFilter, boolean isOpening, 
                                           int dialogConstants, String dialogTitle, 
                                           EditorVariableExpander2 featureStorageExpander,
                                           String helpContext) {
    // Uses tab index 1 and no options link.
    return new InputUrlDialog(fileFilter, isOpening, dialogConstants, dialogTitle,
        featureStorageExpander, 1, false, helpContext);
  }
  
  /**
   * Obtain instance for Input Url dialog. 
   * @return a new dialog
   */
  public static InputUrlDialog newInstance(SimpleFileFilter fileFilter, boolean isOpening, 
                                           int dialogConstants, String dialogTitle, 
                                           EditorVariableExpander2 featureStorageExpander) {
    // Tab index 1, no options link and no help context.
    return newInstance(fileFilter, isOpening, dialogConstants, dialogTitle, 
        featureStorageExpander, 1, false);
  }

  /**
   * Obtain instance for Input Url dialog.
   * 
   * @param fileFilter The file filter to be set.
   * @param isOpening Initialize the dialog for open if true.
   * @param dialogConstants The dialog constants.
   * @param dialogTitle The dialog title.
   * @param featureStorageExpander The feature storage expander.
   * @param lastSelectedTabIndex The last selected tab index.
   * @param showConfigureOptionsLink If configure options link will be displayed.
   * @return a new dialog
   */
  public static InputUrlDialog newInstance(SimpleFileFilter fileFilter, boolean isOpening, 
      int dialogConstants, String dialogTitle, 
      EditorVariableExpander2 featureStorageExpander, int lastSelectedTabIndex, 
      boolean showConfigureOptionsLink) {
    return new InputUrlDialog(fileFilter, isOpening, dialogConstants, dialogTitle,
        featureStorageExpander, lastSelectedTabIndex, showConfigureOptionsLink , null);
  }

  /**
   * Obtain instance for Input Url dialog.
   * 
   * @param fileFilter The file filter to be set.
   * @param isOpening Initialize the dialog for open if true.
   * @param dialogConstants The dialog constants.
   * @param dialogTitle The dialog title.
   * @param featureStorageExpander The feature storage expander.
   * @param lastSelectedTabIndex The last selected tab index.
   * @param showConfigureOptionsLink If configure options link will be displayed.
   * @param options Dialog specific options.
   * @return a new dialog
   */
  public static InputUrlDialog newInstance(SimpleFileFilter fileFilter, boolean isOpening, 
      int dialogConstants, String dialogTitle, 
      EditorVariableExpander2 featureStorageExpander, int lastSelectedTabIndex, 
      boolean showConfigureOptionsLink, InputUrlDialogOptions options) {
    return new InputUrlDialog(fileFilter, isOpening, dialogConstants, dialogTitle,
        featureStorageExpander, lastSelectedTabIndex, showConfigureOptionsLink , null, 
        options);
  }
  
  /**
   * Customizes the InputUrlPanel with the given title, button names and file filter
   * @param title - dialog title
   * @param urlLabel - InputUrlPanel label
   * @param filter - InputUrlPanel file filter
   * @param buttonNames - the button names, by index
   */
  public void customize (String title,String urlLabel, SimpleFileFilter filter, String[] buttonNames)
  {
    setTitle(title, urlLabel);
    
    urlPanel.setFileFilter (filter);
    if(buttonNames != null)
    {
      // Names are assigned by array index; a null array leaves names unchanged, while custom
      // buttons are shown in every case.
      for(int i=0;i<buttonNames.length;i++)
      {
        urlPanel.setButtonName(buttonNames[i], i);
      }
    }
    
    urlPanel.setCustomButtonsVisible(true);
  }
  
	   /**
     * @return true if the checkBox is selected
     */
    public boolean isCheckBoxSelected()
    {
      return urlPanel.isCheckBoxSelected();
    }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    final String notExpandedSelectedUrl = urlPanel.getNotExpandedSelectedURL();
    // The dialog closes only when the panel has a URL; the selection is committed before closing.
    if (notExpandedSelectedUrl != null) {
      urlPanel.commitSelection();
      super.doOk();
    }
  }

  /**
   * Throws when the text in the panel is not a valid URL.
   */
  public URL getSelectedUrl() throws MalformedURLException {
    return urlPanel.getSelectedUrl();
  }
  
  public static void main(final String[] args) {
    final InputUrlDialog dlg = getInstance();
    dlg.setResizable(true);
    dlg.setVisible(true);
  }
  
  /**
   * @return result of the dialog
   */
  public int open() {
    setVisible(true);
    
    // Read after setVisible returns, so it reflects how the dialog was closed.
    return getResult();
  }
  
  /**
   * set the new filter
   * @param fileFilter
   */
  public void setFileFilter(final SimpleFileFilter fileFilter) {
    urlPanel.setFileFilter(fileFilter);
  }
  
  /**
   * @see ro.dalvetec.ui.UrlSelector#setSelectedURL(java.lang.String)
   */
  @Override
	public void setSelectedURL(final String urlString) {
    urlPanel.setSelectedURL(urlString);
  }

  /**
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }
  /**
   * Gets the not expanded selected URL.
   * 
   * @return The not expanded selected URL
   */
  @Override
  public String getNotExpandedSelectedURL() {
    return urlPanel.getNotExpandedSelectedURL();
  }
  
  /**
   * Return the selected button index
   * @return the index of the selected button
   */
  public int getSelectedButtonIndex(){
    return urlPanel.getSelectedButtonIndex();
  }
  
  /**
   * Use framework variables expander to expand the URL entered in the panel.
   * 
   * @param featureStorageExpander Feature storage expander.
   */
  public void setFrameworkVariablesExpander(EditorVariableExpander2 featureStorageExpander){
    urlPanel.setVariablesExpander(featureStorageExpander);
  }
  
  /**
   * Set the file system type to browse by default, local, DB, UpLoad etc
   * @param defaultFsToBrowse
   */
  public void setDefaultFSTypeToBrowse(FileSystemType defaultFsToBrowse){
    urlPanel.setDefaultFSTypeToBrowse(defaultFsToBrowse);
  }
/**
   * Expose the input URL panel for extension.
   * @return - urlPanel
   */
  public InputUrlPanel getInputUrlPanel()
  {
    return urlPanel;
  }

  /**
   * Set the location and select the file name.
   * @param fileName the file name
   */
  public void setLocationAndSelectFilename(String fileName) {
    urlPanel.setLocationAndSelectFilename(fileName);
  }

  /**
   * Set this to <code>true</code> to not correct the URLs.
   * 
   * @param uncorrectUrls <code>true</code> to not correct the URLs.
   */
  public void setUncorrectURLs(boolean uncorrectUrls) {
    this.uncorrectUrls = uncorrectUrls;
  }

  /**
   * Obtain the selection state of the optional Checbox if displayed.
   * @return <code>true</code> if the check box is selected
   */
  public boolean isAdditionalCheckBoxSelected() {
    // Same value as isCheckBoxSelected.
    return this.urlPanel.isCheckBoxSelected();
  }
}
