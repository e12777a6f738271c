package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapEditor;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.TitleProvider;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformWithDialog;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * The DITA Maps Manager's "Configure transformation scenario(s)": shows the transformation
 * scenarios of the map (those of its document type, the DITA map scenarios among them), from which
 * the map is published.
 */
public class PublishAction extends ActionWithCallbacks {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(PublishAction.class.getName());
  /** The map tree. */
  private final MapTree mapTree;

  /** The document type of the map, whose scenarios are offered. */
  private final DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   * @param documentTypeProvider The document type of the map.
   */
  public PublishAction(MapTree mapTree, DocumentTypeProvider documentTypeProvider) {
    super(mapTree, "Configure_transformation_scenario", "DITA_Maps_Manager",
        Icons.getIcon("/images/ConfigureTransformation16.png"));
    this.mapTree = mapTree;
    this.documentTypeProvider = documentTypeProvider;
  }

  /**
   * Shows the scenarios for the map, the DITA map scenarios first (the map editor's default
   * scenario type): a new one is a DITA map scenario, and the chosen ones are applied to the map.
   */
  @Override
  protected void performAction() {
    EditorPageHost editor = mapTree.getMapEditor();
    if (editor instanceof XmlEditor && editor.getEditorLocation() != null) {
      if (documentTypeProvider != null) {
        // The scenarios follow the map's document type, detected again from its content.
        documentTypeProvider.refresh();
      }
      chooseAndApplyScenarios((XmlEditor) editor);
    }
  }

  /**
   * Shows the transformation scenarios for a map; those checked when the dialog is accepted are
   * associated with the map and applied to it.
   *
   * @param editor The editor of the map.
   */
  static void chooseAndApplyScenarios(XmlEditor editor) {
    TransformWithDialog dialog = TransformWithDialog.getInstance();
    // The dialog may return at once (it is not modal): the scenarios are applied when it closes.
    dialog.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentHidden(ComponentEvent e) {
        dialog.removeComponentListener(this);
        List<BaseScenario> chosen = dialog.getSelectedScenarios();
        if (dialog.getResult() == BaseDialog.OK && chosen != null && !chosen.isEmpty()) {
          applyScenarios(editor);
        }
      }
    });
    dialog.showDialog(TransformScenarioManager.getInstance(), new ArrayList<>(),
        editor instanceof XmlEditorPanel ? (XmlEditorPanel) editor : null, editor.getEditorLocation());
  }

  /**
   * Applies the scenarios associated with a map, one after the other in the background: a DITA map
   * (or Ant) scenario through the transformer of its type, on the map's editor; an XSLT or XQuery
   * one through the editor's transformation assistant. A scenario that fails is told to the user
   * with its reason (for a DITA map scenario, that the DITA-OT it names cannot be found, say).
   *
   * @param editor The editor of the map.
   * @return <code>false</code> when no scenario is associated with the map.
   */
  static boolean applyScenarios(XmlEditor editor) {
    URL location = editor.getEditorLocation();
    List<Scenario> scenarios = new ArrayList<>();
    if (location != null) {
      for (Object scenario : TransformScenarioManager.getInstance().getScenarios(location, true)) {
        if (scenario instanceof Scenario) {
          scenarios.add((Scenario) scenario);
        }
      }
    }
    if (scenarios.isEmpty()) {
      return false;
    }
    if (editor instanceof DitaMapEditor) {
      // The transformation reads the map from its file.
      ((DitaMapEditor) editor).handleSaveBeforeTransform(true);
    }
    Thread worker = new Thread(() -> {
      for (Scenario scenario : scenarios) {
        applyScenario(editor, scenario);
      }
    }, "DITA map transformation");
    worker.setDaemon(true);
    worker.start();
    return true;
  }

  /**
   * Applies one scenario to a map and tells the user when it fails.
   *
   * @param editor The editor of the map.
   * @param scenario The scenario.
   */
  private static void applyScenario(XmlEditor editor, Scenario scenario) {
    ApplicationContext context = ApplicationContext.getInstance();
    // The problems the transformer reports; they go to the results with those of a failure.
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    TransformListener listener = new TransformListener() {
      @Override
      public void onTransformRequested(List<DocumentPositionedInfo> infos, String transformURs,
          String transformURL, String scenId, String localResLoc, String output, boolean isEnable, Scenario scen) {
        if (infos != null) {
          problems.addAll(infos);
        }
      }

      @Override
      public void onTransformFinished(long outputType) {
        // Nothing to show while it runs.
      }
    };
    String title = translator.getString("Transformation") + " - " + scenario.getName();
    try {
      XmlEditorPanel panel = editor instanceof XmlEditorPanel ? (XmlEditorPanel) editor : null;
      ScenarioTransformer transformer = context != null && panel != null
          ? context.createTransformationHelper(panel, scenario.getType()) : null;
      if (transformer != null) {
        TitleProvider result = transformer.transform(panel, scenario, listener, null);
        transformer.openResult(scenario, result);
      } else {
        XmlEditorTransformSupport support = editor.getTransformationAssistant();
        support.setScenarios(Collections.singletonList(scenario));
        Thread run = support.startTransformation(null);
        if (run != null) {
          run.join();
        }
      }
      if (context != null && !problems.isEmpty()) {
        context.updateProblemResults(title, problems, ProblemsView.TRANSFORMATION);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
      StringBuilder reason = new StringBuilder();
      if (e instanceof ErrorListException && ((ErrorListException) e).getErrorList() != null) {
        for (DocumentPositionedInfo problem : ((ErrorListException) e).getErrorList()) {
          if (!problems.contains(problem)) {
            problems.add(problem);
          }
        }
      }
      for (DocumentPositionedInfo problem : problems) {
        if (problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR && reason.length() < 2000) {
          reason.append('\n').append(problem.getMessage());
        }
      }
      if (reason.length() == 0) {
        reason.append('\n').append(e.getMessage() != null ? e.getMessage() : e.toString());
      }
      if (context != null) {
        context.updateProblemResults(title, problems, ProblemsView.TRANSFORMATION);
        context.showErrorMessage(translator.getString("Transformation_failed") + " - " + scenario.getName() + ":"
            + reason);
      }
    }
  }

  /**
   * Enabled while the tree shows a saved map.
   */
  @Override
  protected void updateState() {
    EditorPageHost editor = mapTree.getMapEditor();
    setEnabled(editor != null && editor.getEditorLocation() != null);
  }
}
