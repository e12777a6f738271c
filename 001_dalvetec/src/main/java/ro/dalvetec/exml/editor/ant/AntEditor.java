package ro.dalvetec.exml.editor.ant;

import java.awt.Frame;
import java.net.URL;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.ant.AntComponentsCollector;
import ro.dalvetec.componentscollector.ant.AntImport;
import ro.dalvetec.componentscollector.ant.AntParseResult;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.EditorParserFactory;
import ro.dalvetec.contentcompletion.ant.AntSchemaManager;
import ro.dalvetec.contentcompletion.ant.SafeExternalSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.WorkingSetEditor;
import ro.dalvetec.exml.editor.xmleditor.AbstractComponentsCollector;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeListener;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Ant editor: the XML editor for the "text/ant" content type. Its completion proposes what Ant
 * allows in a build file ({@link AntSchemaManager}), unless the build file declares a schema. It
 * keeps the components of its working set: the build file and those it imports or includes.
 */
public class AntEditor extends XmlEditor implements WorkingSetEditor {

  /**
   * Collects the components of the build files of the working set.
   */
  private final AbstractComponentsCollector<AntParseResult, AntTreeItem, AntImport> workingSet =
      new AbstractComponentsCollector<AntParseResult, AntTreeItem, AntImport>() {
        @Override
        protected ComponentsCollector<AntParseResult, AntTreeItem, AntImport> createComponents() {
          return new AntComponentsCollector();
        }

        @Override
        protected String describeMainFiles(List<URL> mainFiles) {
          return buildNotReferredMessage(mainFiles, messages.getString("Ant_build_file"));
        }

        @Override
        protected String getMainFileLocation() {
          return "text/ant";
        }

        @Override
        protected List<URL> filterMasterFiles(List<URL> mainFiles) {
          return mainFiles;
        }
      };

  /**
   * The text page, made with the editor's pages.
   */
  private AntEditorPage antPage;

  /**
   * The completion of the build file, made once the editor has its pages.
   */
  private AntSchemaManager antSchemaManager;

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public AntEditor(Frame parent, DitaMapEditorManager registry, EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/ant", perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * The text page of a build file: the Ant page, with its component searches, outline and
   * occurrences.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createTextPage()
   */
  @Override
  protected PageTextEditor createTextPage() {
    antPage = new AntEditorPage(this, breakPointCreator, editorPanelHost);
    return antPage;
  }

  /**
   * Sets up the frame of the editor, then makes the Ant completion of the build file the schema
   * of the document whenever the document declares none.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#initFrame()
   */
  @Override
  public void initFrame() {
    super.initFrame();
    final DocumentTypeProvider provider = getDocumentTypeProvider();
    if (antSchemaManager == null && antPage != null && provider != null) {
      antSchemaManager = new AntSchemaManager(new SafeExternalSchemaManager(),
          antPage.getSyntaxDocument(), this::getEditorLocation);
      antSchemaManager.setWorkingSetCollector(workingSet);
      provider.addDocumentTypeListener(new DocumentTypeListener() {
        @Override
        public void schemaManagerChanged(SchemaManager schemaManager) {
          if (schemaManager == null) {
            provider.setSchemaManager(antSchemaManager);
          }
        }
      });
      if (provider.getSchemaManager() == null) {
        provider.setSchemaManager(antSchemaManager);
      }
    }
  }

  /**
   * The build file is read from its text while the Text page shows it, the build files it imports
   * from their files.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createComponentCollectorFactory()
   */
  @Override
  protected ComponentCollectorFactory createComponentCollectorFactory() {
    return new EditorParserFactory(this);
  }

  /**
   * @see ro.dalvetec.exml.editor.WorkingSetEditor#getWorkingSetCollector()
   */
  @Override
  public IEditorWorkingSetCollector getWorkingSetCollector() {
    return workingSet;
  }
}
