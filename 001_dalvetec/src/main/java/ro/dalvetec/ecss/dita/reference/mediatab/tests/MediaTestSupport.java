package ro.dalvetec.ecss.dita.reference.mediatab.tests;

import com.jidesoft.swing.JideToggleButton;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.dita.mapeditor.KeysProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.mediatab.MediaTabType;
import ro.dalvetec.ecss.dita.reference.mediatab.MediaTabView;
import ro.dalvetec.ecss.dita.reference.mediatab.workingset.MediaWorkingSetPO;
import ro.dalvetec.ecss.dom.builder.DocumentReaders;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.images.gallery.view.GalleryListModel;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerImpl;
import ro.dalvetec.exml.editor.finders.WorkingSetEntryPO;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.project.ProjectManagerAdapter;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.exml.project.ProjectViewAdapter;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.ui.UIThreadUtil;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.menu.ApplicationMenuItem;

/**
 * Collections of static utility methods for the tests available in this package and sub-packages.
 */
public class MediaTestSupport {
  
  /**
   * With the file scheme and a double slash, the first path segment "test" is parsed as the URL
   * host, not as a folder.
   */
  private static final String TEST_PROJECT_URL = "file://test/test.xpr";

  // Working set resources
  public static final File WS_FOLDER_1 = new File("test/dita/EXM-43105/ws-folder-1");
  public static final File WS_FOLDER_2 = new File("test/dita/EXM-43105/ws-folder-2");
  public static final File WS_FOLDER_3 = new File("test/dita/EXM-43105/ws-folder-3");
  public static final File WS_FOLDER_RECURSIVE = new File("test/dita/EXM-43105/ws-folder-recursive");
  public static final File WS_FOLDER_DOC_TYPES = new File("test/dita/EXM-43105/ws-folder-doc-types");

  /**
   * Private constructor.
   */
  private MediaTestSupport() {
    // Nothing
  }
  
  /**
   * Locates and return one of the tabs strips of Media Tab view.
   * 
   * @param mediaTabView The view that handles the available media tabs.
   * @param mediaTabType The type for which the tab is requested.
   * 
   * @return The requested tab toggle button.
   */
  public static JideToggleButton findToggleButton(MediaTabView mediaTabView,  MediaTabType mediaTabType) {
    // Returns null when no tab button's text equals the type's toString(). Matching is by label
    // text, so renaming a tab label or the enum's string form breaks the lookup.
    JideToggleButton toFound = null;
    JideToggleButton [] buttonArray = mediaTabView.getTabsPanel().getToggleButtons();
    // For each button try to identify the one requested 
    for (JideToggleButton btn : buttonArray) {
      if (btn.getText().equals(mediaTabType.toString())) {
        toFound = btn;
        break;
      }
    }
    return toFound;
  }
  
  /**
   * Collect the names of the elements from the given model.
   * 
   * @param model The gallery list model.
   * @return The names of the elements, in model order.
   */
  public static List<String> collectElementNames(GalleryListModel model) {
    List<String> list = new ArrayList<>();
    for (int i = 0; i < model.getSize(); i++) {
      list.add(model.getElementAt(i).getName());
    }
    
    return list;
  }
  
  /**
   * Creates a keys provider for testing purposes.
   * 
   * @return The fake accessor created.
   */
  public static KeysProvider createTestKeyProvider() {
    // Stub provider. getKeys ignores its argument and always answers the same six keys, and
    // getEnumerationDefs answers null.
    return new KeysProvider() {
      @Override
      public LinkedHashMap<String, KeyInfo> getKeys(URL file) {
        // LinkedHashMap keeps insertion order, so callers see image, audio, video, youtube,
        // oxygen_site and pdf_key in that order.
        LinkedHashMap<String, KeyInfo> nameToKeyInfo = new LinkedHashMap<>();
        try {
          // Only the image key's URL is built from a local path through URLUtil.correct. The other
          // keys use literal URLs.
          URL fileURL = URLUtil.correct(new File("test/EXM-33086/SplashScreen500x281.jpg"));
          nameToKeyInfo.put("image",
              new KeyInfo("image", "image_file.png", null, fileURL,
                  null, "", false));
          nameToKeyInfo.put("audio",
              new KeyInfo("audio", "audio_file.mp3", null, new URL("file://audio_file.mp3"), null, "", false));
          nameToKeyInfo.put("video",
              new KeyInfo("video", "video_file.mp4", null, new URL("file://video_file.mp4"), null, "", false));
          nameToKeyInfo.put("youtube",
              new KeyInfo("youtube", "https://www.youtube.com/embed/qmSPRZVrDlc", null, 
                  new URL("https://www.youtube.com/embed/qmSPRZVrDlc"), null, "", false));
          nameToKeyInfo.put("oxygen_site",
              new KeyInfo("oxygen_site", "www.product.example", null, 
                  new URL("http://www.product.example"), null, "", false));
          nameToKeyInfo.put("pdf_key",
              new KeyInfo("pdf_key", "pdf_key.pdf", null, new URL("file://pdf_key.pdf"), null, "", false));
        } catch (MalformedURLException e) {
          // If a URL is malformed, the exception is printed and the map returned holds only the
          // keys put before the failing one.
          e.printStackTrace();
        }
        return nameToKeyInfo;
      }
      
      @Override
      public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL file) {
        return null;
      }
    };
  }
  
  /**
   * Creates a fake project for testing purposes that accesses the project file URL through the project view.
   * 
   * @return The fake accessor created.
   */
  public static ProjectManager createTestProject() {
    return new ProjectManagerAdapter() {
      @Override
      public ProjectView getProjectView() {
        // A new project view and a new URL are built on each call. A malformed constant yields a
        // null URL instead of an exception.
        return new ProjectViewAdapter() {
          @Override
          public URL getProjectUrl() {
            URL testURL = null;
            try {
              testURL = new URL(TEST_PROJECT_URL);
            } catch (MalformedURLException e) {
              e.printStackTrace();
            }
            return testURL;
          }
        };
      }
      
      @Override
      public URL getProjectUrl() {
        // Delegates so that both project URL accessors always agree.
        return getProjectView().getProjectUrl();
      }
    };
  }
  
  /**
   * Returns a fake editor manager for testing purposes.
   * 
   * @param project The project to be set for the editor manager.
   * 
   * @return The created editor manager.
   */
  public static DitaMapEditorManager createEditorManager(ProjectManager project) {
    final DitaMapEditorManager editorManager = new EditorManagerImpl();
    editorManager.setProjectManager(project);
    // Replaces the process-wide SAIDEAccess. Code reaching the editor manager through
    // SAIDEAccessHolder gets this instance until another call installs a new one.
    SAIDEAccessHolder.setInstance(new SAIDEAccess() {
      @Override
      public EditorManager getEditorManager() {
        return editorManager;
      }
    });
    return editorManager;
  }
  
  /**
   * Collects the menu items of a menu.
   * 
   * @param menu The menu to explore.
   * 
   * @return An unsorted list of menu items.
   */
  public static List<ApplicationMenuItem> collectMenuItems(PopupMenu menu) {
    List<ApplicationMenuItem> menuItems = new ArrayList<ApplicationMenuItem>();
    for (Component mc : menu.getMenuComponents()) {
      // Separators and any other component that is not an ApplicationMenuItem are skipped. The
      // list keeps menu order.
      if (mc instanceof ApplicationMenuItem) {
        menuItems.add((ApplicationMenuItem)mc);
      }
    }
    return menuItems;
  }
  
  /**
   * Reads the text of a document.
   * 
   * @param editor The editor that contains the document to be read.
   * @return The document text representation.
   * @throws IOException 
   */
  public static final String readDocumentText(AuthorEditorComponent editor, boolean includeCustomEntities) throws IOException {
    return IOUtil.read(DocumentReaders.createDefaultReader(
        editor.getController().getDocument(), includeCustomEntities)).toString();
  }

  /**
   * The undo is handed to UIThreadUtil so that the document change is made through the UI thread.
   */
  public static void undoInEditor(final AuthorEditorPage editorPage) {
    UIThreadUtil.execute(new Runnable() {
      @Override
      public void run() {
        editorPage.getAuthorAccess().getDocumentController().getUndoManager().undo();
      }
    });
  }
  
  /**
   * Replace all ids form a read document with a constant value. 
   * 
   * @param editor The editor providing the document. 
   * 
   * @return The document content with fixed ids.
   * @throws IOException
   */
  public static String readDocumentWithFixedIds(AuthorEditorComponent editor) throws IOException {
    String docText = MediaTestSupport.readDocumentText(editor, true);
    // The non-greedy pattern stops at the first closing quote, so each id value is replaced
    // separately. Any attribute whose name ends in "id", such as keyid, is also matched. Values
    // spanning a line break are not matched, since '.' excludes newlines here.
    return docText.replaceAll("id=\".*?\"", "id=\"id-val\"");
  }

  /**
   * Searches for a token in a document and returns the offset of the found token.
   * 
   * @param searchedValue The token.
   * @param editor The editor providing the document.
   * 
   * @return The offset where the token starts.
   * @throws BadLocationException
   */
  public static int indexOfInDocument(String searchedValue, AuthorEditorComponent editor) 
      throws BadLocationException {
    
    Content content = editor.getController().getDocument().getContent();
    // NUL characters in the content are swapped one-for-one with 'X'. The string length stays
    // equal to the content length, so the returned index is a valid content offset. A searched
    // value containing NUL never matches.
    String docStr = content.getString(0, content.getLength()).replace((char)0, 'X');
    // Returns -1 when the token is absent.
    return docStr.indexOf(searchedValue, 0);
  }
  
  /**
   * Create working sets for recursive testing.
   * 
   * @param wsDirectories The folder to create the working set for.
   * @param wsNamesForActive Names of working sets that should be active.
   * 
   * @return The created working sets.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static WorkingSetPO[] createRecursiveWorkingSets(File[] wsDirectories, List<String> wsNamesForActive) {
    // Create a working set with a file entry for each file found recursively in each folder
    WorkingSetPO[] wSet = new WorkingSetPO[wsDirectories.length];
    // The working set name is the folder's last path segment. The set is active only if that exact
    // name is in the given list.
    for (int idx = 0; idx < wsDirectories.length; idx++) {
      File wsDirectory = wsDirectories[idx];
      String wsName = wsDirectory.getName();
      MediaWorkingSetPO ws = new MediaWorkingSetPO(wsName, 
          wsNamesForActive.contains(wsName));
      List toCollect = new ArrayList<>();
      FileSystemUtil.listRecursively(new File[] {wsDirectory}, false, null, toCollect);
      for (Iterator iterator = toCollect.iterator(); iterator.hasNext();) {
        File file = (File) iterator.next();
        WorkingSetEntryPO entry = null;
        try {
          entry = new WorkingSetEntryPO(URLUtil.correct(file).toExternalForm(), "File_entry_type");
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        // addEntries drops an entry equal to one already present and re-sorts by entry type. The
        // list order of the files is therefore not kept.
        ws.addEntries(entry);
      }
      wSet[idx] = ws;
    }
    return wSet;
  }

  /**
   * Generates working sets for a given array of Folder.
   * The {@code activeWsNames} list contains which working set should by the set
   * as active or not.
   * 
   * @param wsFolder The folders that should be used as working sets.
   * @param activeWsNames The names of the active working sets.
   * 
   * @return The array of generated working sets.
   */
  public static WorkingSetPO[] createFolderWorkingSets(File [] wsFolder, List<String> activeWsNames) {
    // Create a working set with a single folder entry for each folder
    WorkingSetPO[] wSet = new WorkingSetPO[wsFolder.length];
    for (int idx = 0; idx < wSet.length; idx++) {
      String wsName = wsFolder[idx].getName();
      MediaWorkingSetPO ws = new MediaWorkingSetPO(wsName, 
          activeWsNames.contains(wsName));
        WorkingSetEntryPO entry = null;
        try {
          // One folder entry per folder. Its contents are not listed here.
          entry = new WorkingSetEntryPO(URLUtil.correct(wsFolder[idx]).toExternalForm(), "Folder_entry_type");
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        ws.addEntries(entry);
        wSet[idx] = ws;
    }
    return wSet;
  }

  /**
   * Create a variable working set that contains a single entry.
   * 
   * @param note The file URL for working set entry.
   * @param active If the generated working set should be activated.
   * 
   * @return The newly generated working set.
   */
  public static WorkingSetPO createVariableWorkingSet(String note, boolean active) {
    // Takes the text after the last '/' and drops the note's final character. For example,
    // "a/b/pic.png}" gives "pic.png", which is then passed to removeExtension for the name. A note
    // without '/' starts at index 0. An empty note throws StringIndexOutOfBoundsException.
    String noteNoEditorV = note.substring(note.lastIndexOf('/') + 1, note.length() - 1);

    // Create the working set with a single advanced entry
    MediaWorkingSetPO ws = new MediaWorkingSetPO(
        "Editor-Variable-" + URLUtil.removeExtension(noteNoEditorV), active);
    WorkingSetEntryPO entry = new WorkingSetEntryPO(note, "Advanced_entry_type");
    ws.addEntries(entry);
    return ws;
  }  
  
}
