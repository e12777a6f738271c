package ro.dalvetec.exml.workspace.api;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;

import junit.extensions.jfcunit.JFCTestCase;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.AuthorFrameDescriptor;
import ro.dalvetec.exml.DeveloperFrameDescriptor;
import ro.dalvetec.exml.EditorFrameDescriptor;
import ro.dalvetec.exml.JSONFrameDescriptor;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.OxygenAppDescriptor;
import ro.dalvetec.exml.controllers.registry.ControllerRegistry;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.StartupConfig;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/** 
 *  This test case base allows the development of tests which verify the functioning of plugins. 
 */
@API(src = SourceType.PRIVATE,type = APIType.EXTENDABLE)
public abstract class PluginWorkspaceTCBase extends JFCTestCase {
  
  /**
   * The main frame simulating the editor GUI.
   */
  private MainFrame mainFrame;
  /**
   * The object to access the operations that can be performed on the editor.
   */
  private StandalonePluginWorkspace pluginWorkspace;
  
  /**
   * The constant which indicates that we should use the XML Author product for editing the document.
   * See {@link #PluginWorkspaceTCBase(File, File, File, File, String, int)}
   */
  public static final int XML_AUTHOR_PRODUCT = 0;
  
  /**
   * The constant which indicates that we should use the XML Editor product for editing the document.
   * See {@link #PluginWorkspaceTCBase(File, File, File, File, String, int)}
   */
  public static final int XML_EDITOR_PRODUCT = 1;
  
  /**
   * The constant which indicates that we should use the XML Developer product for editing the document.
   * See {@link #PluginWorkspaceTCBase(File, File, File, File, String, int)}
   */
  public static final int XML_DEVELOPER_PRODUCT = 2;
  
  /**
   * The constant which indicates that we should use the JSON Editor product for editing the document.
   * See {@link #PluginWorkspaceTCBase(File, File, File, File, String, int)}
   */
  public static final int JSON_EDITOR_PRODUCT = 3;
  
  /**
   * <p>Constructor for this test class. The current directory is used as home directory.
   * 
   * <p>NOTE: {@link #getPluginWorkspace()} will return an instance 
   * of StandalonePluginWorkspace.
   * 
   * @param frameworksDir The frameworks directory.
   * @param pluginsDir The plugins directory. If null, the plugins folder of the home directory is used.
   * @param startupId The Id to use while launching the editor.
   * @throws MalformedURLException If we have problems with the home or 
   * frameworks directories. 
   */
  public PluginWorkspaceTCBase(File frameworksDir, File pluginsDir, String startupId) throws MalformedURLException {
    // Passes null home and additional directories, so the current directory is used and the XML
    // Editor product is selected.
    this(null, frameworksDir, pluginsDir, null, startupId);
  }
  
  /**
   * <p>Constructor for this test class.
   * <p>Uses <code>XML_EDITOR_PRODUCT</code> product type for editing the document.
   * <p>NOTE: {@link #getPluginWorkspace()} will return an instance 
   * of {@link StandalonePluginWorkspace}.
   * 
   * @param homeDir The installation home directory. If null, the current directory is used. 
   * @param frameworksDir The frameworks directory.
   * @param pluginsDir The plugins directory. If not set, the plugins folder of the home directory 
   * will be used instead.
   * @param additionalDir If not null it is registered as additional directory.
   * @param startupId The Id to use while launching the editor.
   * @throws MalformedURLException If we have problems with the home or 
   * frameworks directories. 
   */
  public PluginWorkspaceTCBase(File homeDir, 
      File frameworksDir, 
      File pluginsDir, 
      File additionalDir, 
      String startupId) throws MalformedURLException {
    this(homeDir, frameworksDir, pluginsDir, additionalDir, startupId, XML_EDITOR_PRODUCT);
  }

  /**
   * <p>Constructor for this test class.
   * 
   * <p>NOTE: {@link #getPluginWorkspace()} will return an instance 
   * of StandalonePluginWorkspace.
   * 
   * @param homeDir The home directory. If null, the current directory is used. 
   * @param frameworksDir The frameworks directory.
   * @param pluginsDir The plugins directory. If null, the plugins folder of the home directory is used.
   * @param additionalDir If not null it is registered as additional directory.
   * @param startupId The Id to use while launching the editor.
   * @param productType The product type for editing the document (See {@link #XML_AUTHOR_PRODUCT},
   * {@link #XML_EDITOR_PRODUCT}, {@link #XML_DEVELOPER_PRODUCT}, {@link #JSON_EDITOR_PRODUCT}).
   * @throws MalformedURLException If we have problems with the home or 
   * frameworks directories. 
   */
  public PluginWorkspaceTCBase(File homeDir, 
      File frameworksDir, 
      File pluginsDir, 
      File additionalDir, 
      String startupId, 
      int productType) throws MalformedURLException {
    
    // Set the startup ID
    StartupConfig.getInstance().setStartupId(startupId);

    // Set up the system properties read when the workspace is created
    if (homeDir == null) {
      // The "." directory is relative to the JVM working directory.
      homeDir = new File(".");
    }
    System.setProperty("com.valtevik.editor.home.url", URLUtil.correct(homeDir).toString());
    // This default must follow the homeDir default above, so that a null pluginsDir resolves to
    // "plugins" under the effective home, for example ./plugins.
    if (pluginsDir == null) {
      pluginsDir = new File(homeDir, "plugins");
    }
    System.setProperty("com.valtevik.editor.plugins.dir", pluginsDir.getAbsolutePath());
    // System properties are JVM-wide. When no frameworks directory is given, a value set by an
    // earlier test instance stays in effect.
    if (frameworksDir != null) {
      System.setProperty("com.valtevik.editor.frameworks.url", URLUtil.correct(frameworksDir).toString());
    }
    // As with the frameworks property, a null additionalDir leaves any directory registered
    // earlier in place.
    if (additionalDir != null) {
      AdditionalDirectoriesConfig.setAdditionalDirectory(additionalDir.getAbsolutePath());
    }

    // Install the custom URL protocols before the main frame is created
    Installer.installProtocols();

    // Don't show the JVM warning
    Options.getInstance().setBooleanProperty("do.not.show.jvm.warning", true);

    // Disable the tipoftheday
    Options.getInstance().setBooleanProperty("tipoftheday.show", false);

    // Disable the start page
    Options.getInstance().setBooleanProperty(
        VersionedOptionTags.showStartPageDialog, false);
    // Disable the start page card
    Options.getInstance().setBooleanProperty(
        VersionedOptionTags.showStartPageCard,  false);
    
    // Disable the restoring of the last edited files
    Options.getInstance().setBooleanProperty(
        "open.last.edited.files",  false);
    
    // Create the application frame and pass in the descriptor
    /*
     * Create the appropriate object based on the given product type.
     */
    final OxygenAppDescriptor frameDescriptor = (productType == XML_AUTHOR_PRODUCT)
        ? new AuthorFrameDescriptor() 
        : ( (productType == XML_DEVELOPER_PRODUCT) 
            ? new DeveloperFrameDescriptor() 
            : ((productType == JSON_EDITOR_PRODUCT) 
                ? new JSONFrameDescriptor() : new EditorFrameDescriptor()
              )
          );
    // The system properties and options above must be set before this call, because they are read
    // when the workspace is created. Any productType other than 0, 2 or 3 falls back to the XML
    // Editor descriptor.
    mainFrame = new MainFrame(frameDescriptor, null, null, null, true, false, null);
    // getPluginWorkspace always returns this one instance taken from the frame.
    pluginWorkspace = mainFrame.getStandalonePluginWorkspace();
  }
  
  /**
   * @see junit.extensions.jfcunit.JFCTestCase#tearDown() 
   */
  @Override
  protected void tearDown() throws Exception {
    // Teardown order: the editor manager is disposed, the frame is hidden, and the controller
    // registry is cleared, so the next test's MainFrame starts fresh. The cast requires the editor
    // manager to be a PerspectiveEditorManager.
    super.tearDown();
    ((PerspectiveEditorManager)mainFrame.getEditorManager()).dispose();
    mainFrame.setVisible(false);
    ControllerRegistry.clear();
  }

  /**
   * Make the main frame visible.
   */
  @Override
  protected void setUp() throws Exception {
    super.setUp();
    // The frame is built in the constructor, and JUnit 3 creates one instance per test method, so
    // every test shows its own frame.
    mainFrame.setVisible(true);
  }

  /**
   * Get the access to the plugin workspace access entry.
   * 
   * @return the access to the plugin workspace access entry.
   */
  public StandalonePluginWorkspace getPluginWorkspace() {
    return pluginWorkspace;
  }
  
  /**
   * Open a new editor to the file pointed by the given URL.
   * 
   * @param url The URL of the file to load into the editor.
   * 
   * @return The editor used to edit the newly open URL.
   * 
   * @throws Exception If an error occurs.
   */
  public WSEditor open(URL url) throws Exception{
    // A failed open returns null, so callers must check the result.
    if (pluginWorkspace.open(url)) {
      return pluginWorkspace.getEditorAccess(url, PluginWorkspace.MAIN_EDITING_AREA);
    }
    return null;
  }
  
  /**
   * Get the content of the XML editor page.
   * 
   * @return The content of the XML editor page.
   *  
   * @throws IOException If an error occurs.
   */
  public String getCurrentEditorXMLContent() throws IOException {
    // This throws NullPointerException when no editor is open in the main area.
    return IOUtil.read(pluginWorkspace
        .getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA).createContentReader()).toString();
  }
  
  /**
   * Get the access to the Author editor page of the current editor.
   * 
   * @return The access to the Author editor page of the current editor.
   * 
   * @throws Exception If an error occurs.
   */
  public WSAuthorEditorPage getCurrentAuthorEditorPageAccess() throws Exception { 
    // The cast fails if the current page is not the Author page.
    return (WSAuthorEditorPage)pluginWorkspace.getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA).getCurrentPage();
  }
  
  /**
   * Invoke an action exposed by the Author page for the specified action ID.  
   * 
   * @param actionID The id of the action.
   * @throws Exception If an error occurs.
   */
  protected void invokeAuthorExtensionActionForID(String actionID) throws Exception {
    final Action action = (Action) getCurrentAuthorEditorPageAccess().getActionsProvider().getAuthorExtensionActions().get(actionID);
    // An unknown action ID gives null here and fails the test.
    assertNotNull(action);
    ClipboardUtil.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        // The action gets a null event and must not read it.
        action.actionPerformed(null);
      }
    });
  }

  /**
   * Move the caret relative to the given text.
   * 
   * @param authorDocText Text used to locate the caret offset in the document.
   * @param relativePosition Relative position from authorDocText.
   * @param select <code>true</code> to select the text from 
   * the old caret position up to the new caret position.
   *
   * @throws Exception If an error occurs.
   */
  protected void moveCaretRelativeTo(
      String authorDocText, int relativePosition, boolean select) throws Exception{
    final WSAuthorEditorPage currentAuthorEditorPageAccess = getCurrentAuthorEditorPageAccess();
    // Each '\0' is replaced one for one with 'X', so the string keeps its length and the index
    // found is a document offset. Only the first match counts. Search text that spans a '\0' must
    // have 'X' at that spot.
    final int idx = 
      ((AuthorDocumentImpl)currentAuthorEditorPageAccess
          .getDocumentController()
          .getAuthorDocumentNode())
          .getContentText()
          .replace('\0', 'X')
          .indexOf(authorDocText);
    // indexOf returns -1 when the text is absent; the message names the missing text.
    if (idx == -1) {
      throw new Exception("Text '" + authorDocText + "' cannot be found");
    }
    ClipboardUtil.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        if (select) {
          // The selection runs from the current caret to the target. For example, if the text is
          // found at 10 and relativePosition is 3, the caret is 5 and the range is 5 to 13.
          currentAuthorEditorPageAccess.select(currentAuthorEditorPageAccess.getCaretOffset(), idx + relativePosition);
        } else {
          currentAuthorEditorPageAccess.setCaretPosition(idx + relativePosition);
        }
      }
    });
    // Pending AWT events are flushed so the test sees the caret change.
    flushAWT();
  }
}
