/*
 * Builds the actions offered under the Tools menu and its submenus, registers them with the shared
 * ActionsManager, and lays them out in a fixed order on request. Most actions are anonymous
 * ToolAction subclasses whose performAction opens a singleton dialog, frame or viewer, usually on
 * the event dispatch thread through ClipboardUtil.runOnEdt. Others are dedicated action classes
 * that take the editor manager, or add-on view actions bound to the docking views manager.
 * populateToolsMenu only reads final fields, so it depends on the constructor having run. The SVN
 * frame and tree editor fields are filled only when their actions first run, so getSvnFrame
 * returns null until the SVN client action has been used.
 */
package ro.dalvetec.exml.controllers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.dbschema.convert.ConvertDbToSchemaDialog;
import ro.dalvetec.dbschema.convert.generator.NameUtil;
import ro.dalvetec.dbschema.convert.generator.SchemaGenerationException;
import ro.dalvetec.dbschema.convert.generator.SchemaGeneratorOptions;
import ro.dalvetec.diff.ui.DiffDirectoriesMainFrame;
import ro.dalvetec.diff.ui.DiffDirectoriesThreeWayMainFrame;
import ro.dalvetec.diff.ui.DiffFilesMainFrame;
import ro.dalvetec.diff.ui.DirCompareReportDialog;
import ro.dalvetec.diff.ui.MergeDirectoriesDialog;
import ro.dalvetec.exml.AddonInstaller;
import ro.dalvetec.exml.AddonViewAction;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.addons.Addons;
import ro.dalvetec.exml.controllers.actions.ActionsManager;
import ro.dalvetec.exml.docking.IViewsManager;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.SaveCanceledException;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.exml.editor.javagen.ui.actions.GenerateJavaClassesAction;
import ro.dalvetec.exml.editor.json.JsonToXmlDialog;
import ro.dalvetec.exml.editor.json.XmlToJsonDialog;
import ro.dalvetec.exml.editor.json.menu.JsonMenuExtensions;
import ro.dalvetec.exml.editor.json.samples.GenerateSampleJsonFilesAction;
import ro.dalvetec.exml.editor.json.schema.conversion.ui.ConvertJsonSchemaAction;
import ro.dalvetec.exml.editor.json.schema.documentation.ui.JsonSchemaDocumentationAction;
import ro.dalvetec.exml.editor.json.schema.fromxsd.XsdToJsonSchemaAction;
import ro.dalvetec.exml.editor.json.schema.generation.GenerateJsonSchemaAction;
import ro.dalvetec.exml.editor.results.SvgViewerFrame;
import ro.dalvetec.exml.editor.wsdl.soap.WSDLTester;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.merge.MergeDocumentsDialog;
import ro.dalvetec.exml.editor.xmleditor.security.signature.CanonicalizationDialog;
import ro.dalvetec.exml.editor.xmleditor.security.signature.SignDialog;
import ro.dalvetec.exml.editor.xmleditor.security.signature.VerifySignatureDialog;
import ro.dalvetec.exml.editor.xsdeditor.flatten.SchemaFlattener;
import ro.dalvetec.exml.editor.xsdeditor.regex.RegexBuilderDialog;
import ro.dalvetec.exml.editor.xslt.compile.SaxonCompileDialog;
import ro.dalvetec.exml.editor.yaml.conversion.YamlJsonConversionAction;
import ro.dalvetec.exml.licensing.LicenseInfo;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.project.quickfix.QuickFixApplier;
import ro.dalvetec.exml.project.quickfix.QuickFixOperations;
import ro.dalvetec.exml.scope.ProcessingScope;
import ro.dalvetec.exml.xmlrefactory.UserActionOriginators;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringOperationsRegistry;
import ro.dalvetec.exml.xmlrefactory.ui.ToolbarAndMenuManager;
import ro.dalvetec.exml.xmlrefactory.ui.XmlRefactoringLauncher;
import ro.dalvetec.hexviewer.HexViewer;
import ro.dalvetec.largefileviewer.LargeFileViewerMainFrame;
import ro.dalvetec.schemaconverter.SchemaConverterLoader;
import ro.dalvetec.svn.SVNMainFrame;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.action.ListenerToolAction;
import ro.dalvetec.ui.application.action.ToolAction;
import ro.dalvetec.ui.application.menu.ActionMenu;
import ro.dalvetec.ui.tree.TreeMainEditor;
import ro.dalvetec.wsdl.documentation.WsdlDocumentationDialog;
import ro.dalvetec.xml.generator.XmlGenerator;
import ro.dalvetec.xml.generator.XmlGeneratorDialog;
import ro.dalvetec.xqdoc.XQDocDialog;
import ro.dalvetec.xsd.documentation.SchemaDocumentationDialog;
import ro.dalvetec.xsl.documentation.XslDocumentationDialog;

/**
 * Controller for the Tools menu.
 */
public class ToolsMenuController extends ActionController {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ToolsMenuController.class.getName());
 
  /**
   * The tree editor.
   */
  private TreeMainEditor treeEditor; 

  /**
   * Main SVN frame.
   */
  private SVNMainFrame svnFrame;
  
  /**
   * Invoke the schema converter.
   */
  private final ToolAction schemaConverterAction;

  /**
   * Batch converter.
   */
  private final ToolAction batchConverterAction;
  
  /**
   * Compare directories.
   */
  private final ToolAction compareDirectoriesAction;
  
  /**
   * Compare directories three way.
   */
  private final ToolAction compareDirectoriesThreeWayAction;
  
  /**
   * Generate HTML report for a directory comparison.
   */
  private final ToolAction directoryReportAction;
  
  /**
   * Merge with change tracking. Two documents comparison.
   */
  private final ToolAction mergeDocumentsAction;
  
  /**
   * Merge with change tracking. Directory comparison.
   */
  private final ToolAction mergeDirectoriesAction;

  /**
   * "Git client" action.
   */
  private final ToolAction gitClientView;

  /**
   * "AI Positron" action.
   */
  private final ToolAction positronView;

  /**
   * "SVN Client" action.
   */
  private final ToolAction svnClientAction;
  
  /**
   * Compare documents. Two files comparison.
   */
  private final ToolAction compareFilesAction;
  
  /**
   * Action for "Canonicalize" - tools menu.
   */
  private final ToolAction canonicalizeAction;
  
  /**
   * Action for "Sign" - tools menu.
   */
  private final ToolAction signAction;
  
  /**
   * Action for "Verify Signature" - tools menu.
   */
  private final ToolAction verifySignatureAction;
  
  /**
   * Action for "XML to JSON" - tools menu.
   */
  private final ToolAction xmlToJsonAction;
  
  /**
   * Action for "JSON to XML" - tools menu.
   */
  private final ToolAction jsonToXmlAction;
  
  /**
   * Compile XSL stylesheet.
   */
  private final ToolAction compileXslAction;
  
  /**
   * Generate documentation for an XQuery.
   */
  private final ToolAction xqDocumentationAction;
  
  /**
   * Generate documentation for a WSDL.
   */
  private final ToolAction wsdlDocumentationAction;
  
  /**
   * Action for generating sample XML files.
   */
  private final ToolAction generateSampleXmlAction;
  
  /**
   * Action for generating sample JSON files.
   */
  private final ToolAction generateSampleJsonAction;
  
  /**
   * Action for converting XMLSchema to JSON Schema.
   */
  private final ToolAction xsdToJsonSchemaAction;
  
  /**
   * Generate Java classes from XML schema.
   */
  private final ToolAction generateJavaClassesAction;
  
  /**
   * Action for generating JSON Schema.
   */
  private final ToolAction generateJsonSchemaAction;
  
  /**
   * Convert JSON Schema action.
   */
  private final ToolAction convertJsonSchemaAction;
  
  /**
   * Generate documentation for a JSON Schema.
   */
  private final ToolAction jsonSchemaDocumentationAction;
    
  /**
   * Action to convert YAML to JSON.
   */
  private final ToolAction yamlToJsonAction;
  
  /**
   * Action to convert JSON to YAML.
   */
  private final ToolAction jsonToYamlAction;
  
 /**
  * Convert database to schema
  */
  private final ToolAction convertDbToSchemaAction = new ToolAction(resources, "Convert_db_to_schema", 
      Icons.getIcon("/images/ConvertDBToSchema24.png"), null, "Tools", true) {
    // Opens the database-to-schema dialog. When it reports result 1, schema generation runs on a
    // separate daemon worker thread. Any other result ends the action with no work done.
    @Override
    protected void performAction(ActionEvent e) {
      // The dialog is a shared instance, so the worker reads connection, tables and layout from
      // the same object the user just edited.
      final ConvertDbToSchemaDialog dialog = ConvertDbToSchemaDialog.getInstance();
      dialog.setVisible(true);
      
      // Only result 1 starts the worker. Every other value returned by getResult leaves the action
      // with nothing to do.
      if (1 == dialog.getResult()) {
        // Run the schema generation on another thread.
        SearchWorkerThread schemaGenerator = new SearchWorkerThread("Schema generator") {
          // Runs on the worker thread. The schema text stays null when there is no connection,
          // when no tables are selected, or when generation throws, and a null schema means no
          // editor is opened.
          @Override
          protected void work() {
            // Null doubles as the "nothing to open" marker that the check after the try block
            // relies on.
            String schema = null;
            try {
              
              // Without a connection no NameUtil can be built, so the whole generation step is
              // skipped.
              if (dialog.getConnection() != null) {
                // An empty or null table map also skips generation. For example, a map of size 0
                // leaves schema null.
                Map tableDescriptions = dialog.getSelectedTables();
                
                if (tableDescriptions != null && tableDescriptions.size() > 0) {
                  // Generate the schema
                  NameUtil util = 
                      new NameUtil(dialog.getConnection(), true, true, true, new SchemaGeneratorOptions());
                 
                  // The dialog's hierarchical flag chooses between the two generator methods. Both
                  // receive the same selected tables and are turned into text with toString.
                  if (dialog.isHierarchical()) {
                    schema = util.createHierarchicalSchema(dialog.getSelectedTables()).toString();
                  } else {
                    schema = util.createFlatSchema(dialog.getSelectedTables()).toString();
                  }
                }
              }
            } catch (SQLException | CoreException | SchemaGenerationException | SchemaException ex) {
              // A failure is logged with its stack trace and shown to the user under the localized
              // "Generate_schema" title, and schema stays null.
              logger.error(ex.getMessage(), ex);
              ErrorDisplay.showTitledMessage(ex.getMessage(), messages.getString("Generate_schema") + "...", 
                  JOptionPane.ERROR_MESSAGE);
            }
            
            // Empty text is treated like null, so a generator that returns "" opens no editor.
            if (schema != null && schema.length() > 0) {
              // Create a new XSD with the generated schema.
              final String content = schema;
              // Creating the editor and setting its content are moved to the event dispatch
              // thread. The worker only produces the string.
              ClipboardUtil.runOnEdt(new Runnable() {
                @Override
                public void run() {
                  // A new editor of type "XSD" is requested. If none is returned, the generated
                  // schema is dropped without a message.
                  EditorPageHost xsdEditorPage = editorManager.newEditor("XSD");
                  if (xsdEditorPage != null) {
                    try {
                      // The generated text is fed through a reader. A read failure is logged and
                      // shown with the same title as a generation failure.
                      xsdEditorPage.setContent(
                          new NonCloseableStringReader(content), true, true);
                    } catch (IOException ex) {
                      logger.error(ex.getMessage(), ex);
                      ErrorDisplay.showTitledMessage(ex.getMessage(), 
                          messages.getString("Generate_schema") + "...", 
                          JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }
              });
            }
          }
        };
        
        // As a daemon thread, the generator does not keep the JVM running if the application exits
        // while generation is still in progress.
        schemaGenerator.setDaemon(true);
        schemaGenerator.start();
      }
    }
  };
  
  /**
   * SVG Viewer
   */
  private final ToolAction svgViewerAction;
  
  /**
   * WSDL Tester
   */
  private final ToolAction wsdlSoapAnalyserAction;
  
  /**
   * Large file viewer action.
   */
  private final ToolAction largeFileViewerAction;
  
  /**
   * Hex viewer action.
   */
  private final ToolAction hexaViewerAction;
  
  /**
   * Schema regular expressions builder action
   */
  private final ToolAction regexBuilderAction;
  
  /**
   * Show tree editor action.
   */
  private final ToolAction treeEditorAction;
  
  /**
   * Generate documentation for a schema.
   */
  private final ToolAction schemaDocumentationAction;
  
  /**
   * Generate documentation for an XSL stylesheet.
   */
  private final ToolAction xslDocumentationAction;
    
  /**
   * Flatten schema.
   */
  private final ToolAction flattenSchemaAction;
  
  /**
   * Action for batch format & indent.
   */
  private final ToolAction formatAndIndentAction;
  
  /**
   * XML Refactoring action.
   */
  private final ToolAction xmlRefactoringAction;
  
  /**
   * Apply all default quick fix proposals.
   */
  private final ToolAction applyQuickFixAction;
  
  /**
   * "AI Translator" action.
   */
  private final ToolAction aiTranslatorView;
  
  /**
   * Constructor.
   * 
   * @param mapEditorManager Editor manager.
   * @param ditaMapOpener DITA Map opener.
   * @param viewsManager Docking views manager.
   * @param frame Main frame.
   */
  public ToolsMenuController(
      DitaMapEditorManager mapEditorManager,
      DitaMapOpener ditaMapOpener,
      IViewsManager viewsManager,
      JFrame frame) {
    // All final action fields are assigned in this body. The convertDbToSchemaAction field
    // initializer has already run by now, because field initializers execute right after the
    // superclass constructor returns.
    super(mapEditorManager, null);
    
    // Opens a schema converter dialog built for the editor manager with null for its other two
    // arguments, on the event dispatch thread.
    schemaConverterAction = new ToolAction(
        resources, 
        "Schema_converter", 
        Icons.getIcon("/images/ConvertTo24.png"), 
        Icons.getIcon("/images/ConvertTo16.png"), 
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            SchemaConverterLoader.createDialog(editorManager, null, null).setVisible(true);
          }
        });
      }
    };
    
    // Opens the directory comparison frame with no directories preselected. The frame instance is
    // obtained with the DITA map opener from the constructor.
    compareDirectoriesAction = new ToolAction(
        resources,
        "Compare_directories", 
        Icons.getIcon("/images/DiffDirsToolbar24.png"), 
        Icons.getIcon("/images/DiffDirs16.png"), 
        "Tools", 
        false) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            DiffDirectoriesMainFrame.getInstance(ditaMapOpener).openDirectories(null, null);
          }
        });
      }
    };
    
    // Shows the shared three-way directory comparison frame.
    compareDirectoriesThreeWayAction = new ToolAction(
        resources,
        "Compare_directories_three_way", 
        Icons.getIcon("/images/DiffDirsThreeWayToolbar24.png"), 
        Icons.getIcon("/images/DiffDirsThreeWay16.png"), 
        "Tools", 
        false) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            DiffDirectoriesThreeWayMainFrame.getInstance().showFrame();
          }
        });
      }
    };
    
    // Uses the other ToolAction constructor, which takes the action key and its already localized
    // label and no icons. Unlike most actions here, it calls the dialog directly rather than
    // through runOnEdt.
    directoryReportAction = new ToolAction(
            "Generate_HTML_report_for_directory_comparison",
            resources.getString("Generate_HTML_report_for_directory_comparison"),
            null, null, "Tools", true, true) {
      @Override
      protected void performAction(ActionEvent e) {
        // showAndGenerate drives both showing the report dialog and producing the report.
        DirCompareReportDialog.getSharedInstance().showAndGenerate();
      }
    };
    
    mergeDirectoriesAction = new ToolAction(
            "Merge_directories_with_change_tracking_highlights",
            resources.getString("Merge_directories_with_change_tracking_highlights"),
            null, null, "Tools", true, true) {
      @Override
      protected void performAction(ActionEvent e) {
        // The shared merge dialog both shows itself and performs the directory merge in this
        // single call.
        MergeDirectoriesDialog.getInstance().showAndMerge();
      }
    };
    
    mergeDocumentsAction = new ToolAction(
            "Merge_documents_with_change_tracking_highlights",
            resources.getString("Merge_documents_with_change_tracking_highlights"),
            null, null, "Tools", true, true) {
      @Override
      protected void performAction(ActionEvent e) {
        // The merge dialog instance is obtained with the editor manager, which it receives for
        // merging documents.
        MergeDocumentsDialog.getInstance(editorManager).mergeDocuments();
      }
    };
    
    // Opens the file comparison frame with no files preselected, then asks for focus so the frame
    // comes to the front.
    compareFilesAction = new ToolAction(
        resources, 
        "Compare_files", 
        Icons.getIcon("/images/DiffFilesToolbar24.png"), 
        Icons.getIcon("/images/DiffFiles16.png"), 
        "Tools", 
        false) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            DiffFilesMainFrame diffFrame = DiffFilesMainFrame.getInstance();
            diffFrame.openFiles(null, null);
            // Focus is requested after openFiles so it applies to the frame as it stands once the
            // files have been set.
            diffFrame.requestFocus();
          }
        });
      }
    };
    
    // The signature-related actions use the short constructor without icons and each opens a
    // singleton dialog on the event dispatch thread.
    canonicalizeAction = new ToolAction(
        resources, 
        "Canonicalize",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // The boolean passed with the editor manager is forwarded as given to the dialog
            // factory.
            CanonicalizationDialog.getInstance(editorManager, true).setVisible(true);
          }
        });
      }
    };
    
    signAction = new ToolAction(
        resources, 
        "Sign",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // Same pattern as canonicalize, with two boolean flags forwarded to the sign dialog
            // factory.
            SignDialog.getInstance(editorManager, true, true).setVisible(true);
          }
        });
      }
    };
    
    verifySignatureAction = new ToolAction(
        resources, 
        "Verify_signature",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // Unlike canonicalize and sign, verification takes no editor manager.
            VerifySignatureDialog.getInstance().setVisible(true);
          }
        });
      }
    };
    
    // The two conversion actions for XML and JSON open their dialogs with the editor manager.
    xmlToJsonAction = new ToolAction(
        resources, 
        "XML_to_JSON",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            XmlToJsonDialog.getInstance(editorManager).setVisible(true);
          }
        });
      }
    };
    
    jsonToXmlAction = new ToolAction(
        resources, 
        "JSON_to_XML",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // showDialog returns the dialog, which is then made visible by this call.
            JsonToXmlDialog.showDialog(editorManager).setVisible(true);
          }
        });
      }
    };
    
    // Opens the stylesheet compile dialog, which is not handed the editor manager.
    compileXslAction = new ToolAction(
        resources, 
        "Compile_xsl_stylesheet_saxon",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            SaxonCompileDialog.getInstance().setVisible(true);
          }
        });
      }
    };
    
    // The documentation actions call showDialog with null, so no file is preselected by this menu
    // path.
    schemaDocumentationAction = new ToolAction(
        resources,
        "Schema_documentation",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            SchemaDocumentationDialog.getInstance().showDialog(null);
          }
        });
      }
    };
    
    xslDocumentationAction = new ToolAction(
        resources,
        "Xsl_stylesheet_documentation",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            XslDocumentationDialog.getInstance().showDialog(null);
          }
        });
      }
    };
    
    xqDocumentationAction = new ToolAction(
        resources,
        "XQ_documentation",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // The XQuery documentation dialog needs init before it is shown. Passing null gives it
            // no starting input.
            XQDocDialog scenarioDialog = XQDocDialog.getInstance();
            scenarioDialog.init(null);
            scenarioDialog.setVisible(true);
          }
        });
      }
    };
    
    wsdlDocumentationAction = new ToolAction(
        resources,
        "WSDL_documentation",
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            WsdlDocumentationDialog.getInstance().showDialog(null);
          }
        });
      }
    };
    
    // Opens the SVG viewer, preloading the current document when its location is recognised as
    // SVG. Otherwise the viewer appears with whatever it already holds.
    svgViewerAction = new ToolAction(
        resources, 
        "SVG_viewer", 
        Icons.getIcon("/images/SvgViewerToolbar24.png"), 
        null, 
        "Tools") {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // The editor manager is read from the application context here, not from the inherited
            // field. A null manager just skips the preload step.
            EditorManager editorManager = ApplicationContext.getInstance().getEditorManager();
            if (editorManager != null) {
              Editor editor = editorManager.getCurrentEditor();
              // MimeTypeUtil decides from the location string alone. A non-SVG or absent current
              // editor leads straight to showing the viewer.
              if (editor != null && MimeTypeUtil.isSvg(editor.getLocation().toString())) {
                try {
                  SvgViewerFrame.getInstance().open(editor.getLocation());
                } catch (IOException e1) {
                  // A load failure is logged only at debug level. The viewer is still made visible
                  // by the next statement.
                  logger.debug(e1.getMessage(), e1);
                }
              }
            }
            // Reached on every path, so the frame always appears even when nothing was loaded into
            // it.
            SvgViewerFrame.getInstance().setVisible(true);
          }
        });
      }
    };
    
    // Opens the web service tester with the editor manager. The action has only a small icon.
    wsdlSoapAnalyserAction = new ToolAction(
        resources, 
        "WSDL_SOAP_analyser", 
        null, 
        Icons.getIcon("/images/WsdlShowDialog16.png"), 
        "Tools",
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            WSDLTester.getInstance().showTester(editorManager);
          }
        });
      }
    };
    
    // Runs the sample XML generator dialog on the calling thread. Generation starts only when the
    // dialog reports result 1.
    generateSampleXmlAction = new ToolAction(
        resources, 
        "Generate_sample_xml_files",
        null,
        Icons.getIcon("/images/XMLGenerator16.png"), 
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        XmlGeneratorDialog generatorDialog = XmlGeneratorDialog.getInstance();
        generatorDialog.setVisible(true);
        if (1 == generatorDialog.getResult()) {
          // Generation uses the configuration the dialog holds after it closes, together with the
          // editor manager.
          XmlGenerator.generate(editorManager, generatorDialog.getConfiguration());
        }
      }
    };
    
    // From here to the YAML actions, each action is its own class that receives the editor
    // manager, resources, key, menu name and flag and implements its own behaviour.
    generateSampleJsonAction = new GenerateSampleJsonFilesAction(
        editorManager,
        resources, 
        "Generate_sample_json_files",
        "Tools", 
        true);
    
    xsdToJsonSchemaAction = new XsdToJsonSchemaAction(
        editorManager,
        resources, 
        "XSD_to_JSON_Schema",
        "Tools", 
        true);
    
    generateJsonSchemaAction = new GenerateJsonSchemaAction(
        editorManager,
        resources, 
        "Generate_JSON_Schema",
        "Tools", 
        true);
    
    convertJsonSchemaAction = new ConvertJsonSchemaAction(
        editorManager,
        resources, 
        "Convert_JSON_Schema",
        "Tools", 
        true);
    
    generateJavaClassesAction = new GenerateJavaClassesAction(
            editorManager,
            resources,
            "Generate_Java_classes_from_XML_Schema_(XSD)",
            "Tools",
            true);
    
    jsonSchemaDocumentationAction = new JsonSchemaDocumentationAction(
        editorManager,
        resources, 
        "JSON_Schema_Documentation",
        "Tools", 
        true);
    
    // The same conversion class serves both directions. This instance goes from "yaml" to "json",
    // and the next one swaps the two format strings.
    yamlToJsonAction = new YamlJsonConversionAction(
        editorManager,
        "yaml",
        "json",
        resources, 
        "YAML_to_JSON",
        "Tools", 
        true);
    
    jsonToYamlAction = new YamlJsonConversionAction(
        editorManager,
        "json",
        "yaml",
        resources, 
        "JSON_to_YAML",
        "Tools", 
        true);
    
    // Asks for a schema through the shared chooser dialog and flattens it when one was chosen.
    flattenSchemaAction = new ToolAction(
        resources, 
        "Flatten_schema", 
        Icons.getIcon("/images/FlattenSchema24.png"), 
        null, 
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {      
        FlattenSchemaChooserDialog scenarioDialog = FlattenSchemaChooserDialog.getDialog();
        // The dialog is reused, so its URL field is cleared and OK disabled before each showing.
        // This stops a previous run's URL from being accepted without a new choice.
        scenarioDialog.getUrlField().setUrlText("");
        scenarioDialog.getOkButton().setEnabled(false);
        scenarioDialog.setVisible(true);
        // A null URL means nothing usable was chosen and the flattener is never created.
        URL fileURL = scenarioDialog.getSchemaUrl();
        if (fileURL != null) {
          SchemaFlattener flattener = new SchemaFlattener();
          // The flattener receives the URL in external string form, not the URL object.
          flattener.flatten(fileURL.toExternalForm());
        }
      }
    };
    
    formatAndIndentAction = new ToolAction(
        resources, 
        "Format_and_indent_files",
        null,
        Icons.getIcon("/images/PrettyPrint16.png"), 
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        // Starts the batch format-and-indent control held by the editor manager, passing 0 as its
        // start argument.
        editorManager.getBatchFormatAndIndentControl().start(0);
      }
    };

    // This action installs nothing itself. It only offers installation of the named add-on, using
    // the localized "Batch_converter" text as the label.
    batchConverterAction = new ToolAction(
        "Batch_converter", 
        resources.getString("Batch_converter"), 
        null, null, "Tools", true, false) {
          @Override
          protected void performAction(ActionEvent e) {
            AddonInstaller.offerInstall("com.valtevik.resources.batch.converter.plugin", messages.getString("Batch_converter"));
          }
        };
    // The tooltip is set after construction because this constructor form takes no tooltip.
    batchConverterAction.setTooltipText(resources.getString("Batch_converter_action_tooltip"));
    
    // Opens the regular expression builder on the event dispatch thread, handing it the editor
    // manager.
    regexBuilderAction = new ToolAction(
        resources,
        "Schema_regular_expressions_builder",  
        Icons.getIcon("/images/SchemaRegexpBuilder24.png"),
        null,
        "Tools") {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            RegexBuilderDialog.getInstance().showDialog(editorManager);
          }
        });
      }
    };
    
    // Create action for git client perspective
    gitClientView = new AddonViewAction("com.valtevik.git", 
        resources.getString("Git_client"), 
        "GitStagingView", 
        resources.getString("Git_staging"), 
        Icons.getIcon("/images/Git16.png"), 
        viewsManager) {
      // The tag doubles as the resource key used below to set the visible name.
      @Override
      public String getTag() {
        return "Git_client";
      }
      
      @Override
      public String getMenuName() {
        return "Tools";
      }
    };
    // Both icon sizes are set here even though the small icon was already passed to the
    // constructor.
    gitClientView.setIcon(Icons.getIcon("/images/Git16.png"));
    gitClientView.setLargeIcon(Icons.getIcon("/images/Git24.png"));
    // The name is the localized value of the tag, so the tag and the resource key must stay in
    // step.
    gitClientView.setName(resources.getString(gitClientView.getTag()));
    
    // Create action for positron AI client perspective
    if (LicenseInfo.isEnterprise()) {
      // The enterprise licence branch always creates an add-on view action. Other licences may
      // leave the field null.
      positronView = new AddonViewAction("oxygen.ai.positron.enterprise.addon", "AI Positron Assistant Enterprise", 
          "PositronEnterprisePluginViewID", "AI Positron Assistant Enterprise", 
          Icons.getIcon("/images/DockableFramePositron16.png"), 
          viewsManager) {
        @Override
        public String getTag() {
          return "AI Positron Assistant Enterprise";
        }
        
        @Override
        public String getMenuName() {
          return "Tools";
        }
      };
    } else {
      // The field is null when add-on offers are disabled or the add-on is already available.
      // populateToolsMenu checks for that null before adding the item.
      if (Addons.isAddonOfferDisabled() || Addons.isPositronAlreadyAvailable()) {
        positronView = null;
      } else {
        positronView = new AddonViewAction("oxygen.ai.positron.addon", "AI Positron", 
            "PositronPluginViewID", "AI Positron", 
            Icons.getIcon("/images/DockableFramePositron16.png"), 
            viewsManager) {
          @Override
          public String getTag() {
            return "AI Positron";
          }
          
          @Override
          public String getMenuName() {
            return "Tools";
          }
        };
      }
    }
    
    // Icon and name are set only after the branch, on whichever action was created. The name is
    // the tag itself, not a localized resource.
    if (positronView != null) {
      positronView.setIcon(Icons.getIcon("/images/DockableFramePositron16.png"));
      positronView.setName(positronView.getTag());
    }

    // The label is built from two resource strings, the client name followed by the localized
    // "deprecated" in parentheses.
    svnClientAction = new ToolAction("SVN_client", 
        resources.getString("SVN_client") + " (" + resources.getString("deprecated") + ")", 
        Icons.getIcon("/images/SyncroSVNClientToolbar24.png"), 
        Icons.getIcon("/images/SyncroSVNClient16.png"), 
        "Tools", 
        false) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // The frame is kept in a field so getSvnFrame can return it. Until this runs, that
            // getter returns null.
            svnFrame = SVNMainFrame.getInstance(ditaMapOpener);
            // The frame is opened without a starting location and with the flag set to false.
            svnFrame.openLocation(null, false);
          }
        });
      }
    };

    // Shows the shared large-file viewer frame on the event dispatch thread.
    largeFileViewerAction = new ToolAction(resources, "Large_file_viewer", 
        Icons.getIcon("/images/LargeFileViewer24.png"), 
        Icons.getIcon("/images/LargeFileViewer16.png"), "Tools", 
    false) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            LargeFileViewerMainFrame.getInstance().setVisible(true);
          }
        });
      }
    };

    // Runs on the calling thread. It opens the selected editor's location in the hex viewer and
    // falls back to an empty viewer.
    hexaViewerAction = new ToolAction(resources, "Hexa_viewer", 
        Icons.getIcon("/images/HexViewerToolbar24.png"), null, "Tools") {
      @Override
      protected void performAction(ActionEvent e) {
        HexViewer hexViewer = HexViewer.getInstance();

        // With no selected editor, the viewer is simply shown without content.
        EditorPageHost selectedEditor = editorManager.getSelectedEditor();
        if (selectedEditor != null) {
          URL editorLocation = selectedEditor.getEditorLocation();
          try {
            // On success, open is relied on to present the viewer. Only the failure and no-editor
            // paths call setVisible explicitly.
            hexViewer.open(editorLocation);
          } catch (IOException e1) {
            // A failure to read the file is logged at debug level and the viewer is shown without
            // the file.
            logger.debug(e1.getMessage(), e1);
            hexViewer.setVisible(true);
          }
        } else {
          hexViewer.setVisible(true);
        }
      }
    };

    // This action is built around a listener rather than a performAction override, and it belongs
    // to the "Perspective" menu group, not "Tools".
    treeEditorAction = new ListenerToolAction(
        resources, "Tree_editor", 
        Icons.getIcon("/images/Tree24.png"),
        Icons.getIcon("/images/TreeEditor16.png"), "Perspective", 
        false, new ActionListener() {
          
        @Override
      public void actionPerformed(ActionEvent e) {
        // The shared tree editor is stored in the field so the later runnable can use it.
        treeEditor = TreeMainEditor.getInstance();

        // Ensure that the current edited document is saved.
        final URL[] editorLocationURL = new URL[] {null};
        // The one-element array lets ensureDocumentSaved return a location along with its boolean
        // result. Editors that are not XmlEditor never fill it, so they get a new tree document.
        EditorPageHost selectedEditor = editorManager.getSelectedEditor();
        boolean canOpenTree = true;
        // Only XML editors go through the save check. Any other selected editor, or none at all,
        // keeps canOpenTree true with a null location.
        if (selectedEditor instanceof XmlEditor) {
          canOpenTree = ensureDocumentSaved(selectedEditor, editorLocationURL);
        }

        // canOpenTree is false only when the save check reports cancellation, and then the tree
        // editor is never shown.
        if (canOpenTree) {
          // A null location, such as a new document the user declined to save, makes the tree
          // editor start a new document instead of opening a file.
          if (editorLocationURL[0] == null) {
            // We need to create a new document.
            treeEditor.createNewDocument(true);
          }
          // Show the tree editor asynchronously.
          ClipboardUtil.invokeLaterOnEdt(new Runnable() {
            // Showing, focusing and opening are deferred to a later event dispatch cycle, after
            // the save prompts above have finished.
            @Override
            public void run() {
              treeEditor.setVisible(true);
              // Request focus to this editor.
              treeEditor.requestFocus();
              // A document is opened only after the editor is visible and focused. When no
              // location was recorded, the new document created earlier stays in place.
              if (editorLocationURL[0] != null) {
                // Open the document.
                treeEditor.open(editorLocationURL[0]);
              }
            }
          });
        }
      }
    });
    
    // Builds a fresh refactoring launcher on every call from the shared toolbar manager and
    // operations registry, and starts it on the current file as a menu-originated action.
    xmlRefactoringAction = new ToolAction(
        resources, 
        "XML_Refactoring", 
        Icons.getIcon("/images/XMLRefactoring24.png"), 
        Icons.getIcon("/images/XMLRefactoring16.png"), 
        "Tools", 
        true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            XmlRefactoringLauncher manager = new XmlRefactoringLauncher(ToolbarAndMenuManager.getInstance(),
                RefactoringOperationsRegistry.getInstance());
            manager.start(ProcessingScope.CURRENT_FILE, UserActionOriginators.USER_VIA_MENU);
          }
        });
      }
    };
    
    // Create the Apply quick fix proposal controller.
    applyQuickFixAction = new ToolAction(
        resources, 
        "Apply_all_default_quick_fix_proposals", 
        null, null, "Tools", true) {
      @Override
      protected void performAction(ActionEvent e) {
        ClipboardUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            // A new applier is built over the shared quick fix operations for each invocation,
            // scoped to the current file and marked as user-initiated from the menu.
            QuickFixApplier myC = new QuickFixApplier(QuickFixOperations.getInstance());
            myC.apply(ProcessingScope.CURRENT_FILE, UserActionOriginators.USER_VIA_MENU);
          }
        });
      }
    };
  
    // "AI Translator"
    aiTranslatorView = new AddonViewAction("oxygen.ai.translator.addon", resources.getString("AI_Translator"),
        "XLIFFTranslationViewID", resources.getString("AI_Translator"),
        Icons.getIcon("/images/DockableFrameAITranslator16.png"), viewsManager) {
      // As with the Git view, the tag is the resource key that the next statement uses to localize
      // the name.
      @Override
      public String getTag() {
        return "AI_Translator";
      }
      
      @Override
      public String getMenuName() {
        return "Tools";
      }
    };
    aiTranslatorView.setName(resources.getString(aiTranslatorView.getTag()));
    
    // Add the actions in the action manager.
    ActionsManager.registerAction(batchConverterAction);
    // Registration happens once per controller, after every field has been assigned, so each
    // registered reference is the final action object.
    ActionsManager.registerAction(schemaConverterAction);
    ActionsManager.registerAction(compareDirectoriesAction);
    ActionsManager.registerAction(compareDirectoriesThreeWayAction);
    ActionsManager.registerAction(directoryReportAction);
    ActionsManager.registerAction(mergeDirectoriesAction);
    ActionsManager.registerAction(positronView);
    ActionsManager.registerAction(gitClientView);
    ActionsManager.registerAction(svnClientAction);
    ActionsManager.registerAction(compareFilesAction);
    ActionsManager.registerAction(canonicalizeAction);
    ActionsManager.registerAction(signAction);
    ActionsManager.registerAction(verifySignatureAction);
    ActionsManager.registerAction(xmlToJsonAction);
    ActionsManager.registerAction(jsonToXmlAction);
    ActionsManager.registerAction(compileXslAction);
    ActionsManager.registerAction(xqDocumentationAction);
    ActionsManager.registerAction(wsdlDocumentationAction);
    ActionsManager.registerAction(generateSampleXmlAction);
    ActionsManager.registerAction(generateSampleJsonAction);
    ActionsManager.registerAction(xsdToJsonSchemaAction);
    ActionsManager.registerAction(generateJavaClassesAction);
    ActionsManager.registerAction(generateJsonSchemaAction);
    ActionsManager.registerAction(convertJsonSchemaAction);
    ActionsManager.registerAction(jsonSchemaDocumentationAction);
    ActionsManager.registerAction(yamlToJsonAction);
    ActionsManager.registerAction(jsonToYamlAction);
    ActionsManager.registerAction(convertDbToSchemaAction);
    ActionsManager.registerAction(svgViewerAction);
    ActionsManager.registerAction(wsdlSoapAnalyserAction);
    ActionsManager.registerAction(largeFileViewerAction);
    ActionsManager.registerAction(hexaViewerAction);
    ActionsManager.registerAction(regexBuilderAction);
    ActionsManager.registerAction(treeEditorAction);
    ActionsManager.registerAction(schemaDocumentationAction);
    ActionsManager.registerAction(xslDocumentationAction);
    ActionsManager.registerAction(flattenSchemaAction);
    ActionsManager.registerAction(xmlRefactoringAction);
    ActionsManager.registerAction(applyQuickFixAction);
    ActionsManager.registerAction(aiTranslatorView);
  }
 
  /**
   * Populate the Tools menu.
   *
   * @param toolsMenu Tools menu to be populated.
   */
  public void populateToolsMenu(ActionMenu toolsMenu) {
    // Add the actions to the menu.
    xmlRefactoringAction.addToMenu(toolsMenu);
    // The generate sample XML item gets mnemonic X. The two items around it are added without
    // mnemonics.
    generateSampleXmlAction.addToMenu(toolsMenu, KeyEvent.VK_X);
    applyQuickFixAction.addToMenu(toolsMenu);
    // The count check avoids a leading separator. While the menu has 0 components, no separator is
    // added.
    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    schemaConverterAction.addToMenu(toolsMenu, KeyEvent.VK_R);
    convertDbToSchemaAction.addToMenu(toolsMenu);
    flattenSchemaAction.addToMenu(toolsMenu);
    generateJavaClassesAction.addToMenu(toolsMenu);
    // This separator is added unconditionally, because the schema items have just been added above
    // it.
    toolsMenu.addSeparator();
    compileXslAction.addToMenu(toolsMenu);
    
    // Add actions for JSON tools 
    ActionMenu jsonMenu = new ActionMenu(resources.getString("JSON_Tools"), new String[] {"Tools", "JSON_Tools"});
    // The JSON submenu is filled completely before it is attached to the Tools menu, near the end
    // of this block.
    generateSampleJsonAction.addToMenu(jsonMenu, KeyEvent.VK_O);
    generateJsonSchemaAction.addToMenu(jsonMenu);
    convertJsonSchemaAction.addToMenu(jsonMenu);
    jsonMenu.addSeparator();
    jsonToYamlAction.addToMenu(jsonMenu);
    yamlToJsonAction.addToMenu(jsonMenu);
    jsonMenu.addSeparator();
    jsonToXmlAction.addToMenu(jsonMenu);
    xmlToJsonAction.addToMenu(jsonMenu, KeyEvent.VK_J);
    xsdToJsonSchemaAction.addToMenu(jsonMenu);
    // Further JSON actions are appended by JsonMenuExtensions after the built-in items.
    JsonMenuExtensions.addJsonToolsActions(jsonMenu);
    toolsMenu.add(jsonMenu);
    
    // The batch converter offer appears only when its plugin is not installed and add-on offers
    // are not disabled.
    if (!PluginUtil.isPluginInstalled("com.valtevik.batch.converter") && !Addons.isAddonOfferDisabled()) {
      // Batch converter not yet installed
      batchConverterAction.addToMenu(toolsMenu);
    }
    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    formatAndIndentAction.addToMenu(toolsMenu);
    
    ActionMenu documentation = new ActionMenu(resources.getString("Generate_documentation"), new String[] {"Tools", "Generate_documentation"});
    // The documentation submenu gets mnemonic D, and each built-in documentation item gets its own
    // letter.
    ClipboardUtil.setMnemonic(documentation, KeyEvent.VK_D);
    schemaDocumentationAction.addToMenu(documentation, KeyEvent.VK_S);
    xslDocumentationAction.addToMenu(documentation, KeyEvent.VK_X);
    xqDocumentationAction.addToMenu(documentation, KeyEvent.VK_Q);
    wsdlDocumentationAction.addToMenu(documentation, KeyEvent.VK_W);
    jsonSchemaDocumentationAction.addToMenu(documentation);
    // Extra documentation actions are appended by JsonMenuExtensions before the submenu is
    // attached.
    JsonMenuExtensions.addDocumentationActions(documentation);
    toolsMenu.add(documentation);
    
    
    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    canonicalizeAction.addToMenu(toolsMenu, KeyEvent.VK_C);
    signAction.addToMenu(toolsMenu, KeyEvent.VK_I);
    verifySignatureAction.addToMenu(toolsMenu, KeyEvent.VK_V);
    
    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    // The same guarded separator pattern as above splits each group of items from the previous
    // one.
    wsdlSoapAnalyserAction.addToMenu(toolsMenu, KeyEvent.VK_W);
    regexBuilderAction.addToMenu(toolsMenu, KeyEvent.VK_R);
    
    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    // The viewer group takes mnemonics T, L, H and E.
    treeEditorAction.addToMenu(toolsMenu, KeyEvent.VK_T);
    largeFileViewerAction.addToMenu(toolsMenu, KeyEvent.VK_L);
    hexaViewerAction.addToMenu(toolsMenu, KeyEvent.VK_H);
    svgViewerAction.addToMenu(toolsMenu, KeyEvent.VK_E);

    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    
    
    // Create comparison tools submenu
    ActionMenu comparisonTools = new ActionMenu(resources.getString("Comparison_tools"), new String[] {"Tools", "Comparison_tools"});
    // The comparison submenu puts document tools first, then a separator, then the directory
    // tools, each with its own mnemonic.
    compareFilesAction.addToMenu(comparisonTools, KeyEvent.VK_F);
    mergeDocumentsAction.addToMenu(comparisonTools, KeyEvent.VK_M);
    comparisonTools.addSeparator();
    compareDirectoriesAction.addToMenu(comparisonTools, KeyEvent.VK_D);
    compareDirectoriesThreeWayAction.addToMenu(comparisonTools, KeyEvent.VK_T);    
    directoryReportAction.addToMenu(comparisonTools, KeyEvent.VK_G);
    mergeDirectoriesAction.addToMenu(comparisonTools, KeyEvent.VK_H);
    toolsMenu.add(comparisonTools);
    
    if (toolsMenu.getMenuComponentCount() > 0) {
      toolsMenu.addSeparator();
    }
    
    // The Git view and the SVN client sit together, after a separator from the comparison submenu.
    gitClientView.addToMenu(toolsMenu, KeyEvent.VK_G);
    svnClientAction.addToMenu(toolsMenu, KeyEvent.VK_N);
    
    // The optional add-on view and its separator are added only when the constructor created the
    // action.
    if (positronView != null) {
      if (toolsMenu.getMenuComponentCount() > 0) {
        toolsMenu.addSeparator();
      }
      positronView.addToMenu(toolsMenu, KeyEvent.VK_A);
    }
    
    // The translator view is always the last item in the Tools menu.
    aiTranslatorView.addToMenu(toolsMenu, KeyEvent.VK_T);
  }

  /**
  * Getter for the frame that shows SVN operations.
  * 
  * @return The frame.
  */
  public SVNMainFrame getSvnFrame() {
    // Returns null until the SVN client action has run at least once, since only that action sets
    // the field.
    return svnFrame;
  }

  /**
   * Returns a new list with the superclass actions first, when there are any, followed by this
   * controller's actions.
   */
  @Override
  public List getActions() {
    // A fresh list is built on each call, so callers may modify it without touching the
    // controller's fields.
    List toReturn = new ArrayList();
    List actions = super.getActions();
    // A null superclass list is tolerated and simply contributes nothing.
    if (actions != null) {
      toReturn.addAll(actions);
    }
    // Add the actions of this controller.
    toReturn.add(schemaConverterAction);
    toReturn.add(compareDirectoriesAction);
    toReturn.add(compareDirectoriesThreeWayAction); 
    toReturn.add(directoryReportAction);
    toReturn.add(mergeDocumentsAction);
    toReturn.add(mergeDirectoriesAction);
    toReturn.add(compareFilesAction);
    toReturn.add(canonicalizeAction);
    toReturn.add(signAction);
    toReturn.add(verifySignatureAction);
    toReturn.add(xsdToJsonSchemaAction);
    toReturn.add(generateJavaClassesAction);
    toReturn.add(generateJsonSchemaAction);
    toReturn.add(convertJsonSchemaAction);
    toReturn.add(jsonSchemaDocumentationAction);
    toReturn.add(yamlToJsonAction);
    toReturn.add(jsonToYamlAction);
    toReturn.add(xmlToJsonAction);
    toReturn.add(jsonToXmlAction);
    toReturn.add(compileXslAction);
    toReturn.add(xqDocumentationAction);
    toReturn.add(wsdlDocumentationAction);
    toReturn.add(generateSampleXmlAction);
    toReturn.add(generateSampleJsonAction);
    toReturn.add(convertDbToSchemaAction);
    toReturn.add(svgViewerAction);
    toReturn.add(wsdlSoapAnalyserAction);
    toReturn.add(largeFileViewerAction);
    toReturn.add(hexaViewerAction);
    toReturn.add(regexBuilderAction);
    toReturn.add(treeEditorAction);
    toReturn.add(schemaDocumentationAction);
    toReturn.add(xslDocumentationAction);
    toReturn.add(flattenSchemaAction);
    toReturn.add(formatAndIndentAction);
    toReturn.add(xmlRefactoringAction);
    toReturn.add(applyQuickFixAction);
    return toReturn;
  }
  
  /**
   * Ensure that the document is saved. The new document is saved if the user
   * approves it.
   * 
   * @param selectedEditor Current editor page.
   * @param editorLocation Editor location.
   *    
   * @return <code>false</code> if the user canceled the operation.
   */
  private static boolean ensureDocumentSaved(
      EditorPageHost selectedEditor, 
      URL[] editorLocation) {
    // Starts at true, so every path except an explicit cancel lets the tree editor open.
    boolean canOpenTree = true;
    // Check if the document is new.
    if (selectedEditor.isNewDocument()) {
      // The current document is new. Ask if the user wants to save/discard 
      // his changes.
      int option =
          ErrorDisplay.showConfirmDialog(
              resources.getString("This_operation_requires_saving")
              + ".\n "
              + resources.getString("Do_you_want_to_save"), 
              resources.getString("Save"),
              JOptionPane.YES_NO_OPTION);

      // Yes saves the new document and records its location. Any other answer leaves the location
      // null, and the caller then creates a new tree document.
      if (JOptionPane.YES_OPTION == option) {
        // The user approved the saving.
        try {
          // The location is recorded only after a successful save. If saveDocument throws, the
          // array slot stays null.
          selectedEditor.saveDocument();
          editorLocation[0] = selectedEditor.getEditorLocation();
        } catch (IOException e1) {
          // A save failure is reported as a warning combining the localized reason and the
          // exception message. The tree editor still opens, with no location.
          ErrorDisplay.showMessage(
              resources.getString("Could_not_save_because")
              + ": " + e1.getMessage()
              + "\n" + resources.getString("Converting_original_document")
              + ".", JOptionPane.WARNING_MESSAGE);
          logger.error(e1.getMessage(), e1);
        } catch (SaveCanceledException e2) {
          // A cancelled save dialog is not an error. It is logged only when debug output is
          // enabled, and the flow continues with a null location.
          if (logger.isDebugEnabled()) {
            logger.debug(e2.getMessage(), e2);
          }
        }
      } else if (JOptionPane.CANCEL_OPTION == option) {
        // The user opted for canceling the operation.
        canOpenTree = false;
      }
    } else {
      // Provide tree view for current document.
      editorLocation[0] = selectedEditor.getEditorLocation();
      // For an existing document, only unsaved changes trigger a prompt. saveBeforeClose then
      // decides the result, while the location was already recorded just above.
      if (!selectedEditor.isNewDocument() && selectedEditor.isModified()) {
        canOpenTree = selectedEditor.saveBeforeClose(true);
      }
    }
    // True means the tree editor may open. The location, if any, is returned through the array
    // argument.
    return canOpenTree;
  }
}
