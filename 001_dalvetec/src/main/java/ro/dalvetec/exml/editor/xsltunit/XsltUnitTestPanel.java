/*
 * Provides an editor extension panel for running XSLT unit tests: the user picks an XSL URL, may
 * pick a master XSL taken from validation scenarios, and checks the components to test in a tree
 * table. createPanel builds every widget, so it must run before the other methods, which read
 * those fields. Choosing or typing a URL leads to refreshAll, which fills the master choices, sets
 * the Saxon scenario checkbox and reloads the components, in that order. The needsReload flag
 * holds back reloading from the current document until setActive(true). prepareTests and
 * getTestResults pass the source document's system ID, the XSL, the master and the selected
 * components to XsltUnitTestUtil.
 */
package ro.dalvetec.exml.editor.xsltunit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentOptions;
import ro.dalvetec.componentscollector.model.FileComponentDescriptor;
import ro.dalvetec.exml.editor.extension.EditorExtension;
import ro.dalvetec.exml.editor.newfile.TransformationException;
import ro.dalvetec.exml.editor.xslt.refactor.GlobalComponentsCollector;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.views.components.StateColumnFactory;
import ro.dalvetec.exml.editor.views.components.tree.ScenarioTable;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.ScrollPanel;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UrlComboModel;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Panel specific pentru testarea unui XSLT.
 */
public class XsltUnitTestPanel implements EditorExtension {
  /**
   * LOGGER
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(XsltUnitTestPanel.class.getName());

  /**
   * Translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * ID-ul documentului din tab-ul de teste unitare
   */
  private SystemIdProvider sourceIdProvider;

  /**
   * ID-ul doccumentului din tab-ul global
   */
  private SystemIdProvider currentIdProvider;

  /**
   * Selectorul pentru master XSL
   */
  private FileChooserField masterXslChooser;

  /**
   * Checkbox pentru folosirea scenariului de transformare
   */
  private JCheckBox useScenarioCheckBox;

  /**
   * xslt-ul surs
   */
  private FileChooserField xslChooser;

  /**
   * Daca panelul necesita un reload
   */
  private boolean needsReload = true;

  /**
   * Label pentru informatia "Master XSL"
   */
  private JLabel masterXslLabel;

  /**
   * Componentele definite in xslt
   */
  private ScenarioTable testTable;
  
  /**
   * Modelul aferent tabelei.
   */
  private TestTreeTableModel testModel;

  /**
   * Colectea de local components
   */
  final List<ComponentDescriptor> collectedComponents = new ArrayList<>();

  /**
   * Componenta principala
   */
  private JPanel panel;


  /**
   * Actualizeaza comboboxul aferent master-ului
   * @param url
   */
  protected void updateMasterXslChoices(URL url) {
    // Rebuilds the master list from scratch: the combo model is cleared first, and the chooser
    // stays hidden unless an XSL other than the tested one is found.
    UrlComboModel model = (UrlComboModel) masterXslChooser.getComboBox().getModel();
    model.clear();
    boolean visible = false;
    // Only validation scenarios for this URL are read, and each one is cast to ValidationScenario.
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(url, true);
    if (scenarios != null && !scenarios.isEmpty()) {
      // Add the current XSLT to be tested
      masterXslChooser.getComboBox().addUrl(url.toExternalForm());

      // The tested XSL was added before any unit URL, so it sits at index 0 and becomes the
      // default selection below.
      Iterator<BaseScenario> scenarioIt = scenarios.iterator();
      while (scenarioIt.hasNext()) {
        ValidationScenario scenario = (ValidationScenario) scenarioIt.next();
        List<ValidationUnit> validationUnits = scenario.getValidationUnits();
        for (int i = 0; i < validationUnits.size(); i++) {
          ValidationUnit vu = validationUnits.get(i);
          // Unit URLs may contain editor variables, which are expanded relative to the tested
          // XSL's URL before the mime type is checked.
          String expandedUrl = EditorVariables.expandEditorVariables(
              vu.getUrl(), url.toString());;
          if ("text/xsl".equals(MimeTypeUtil.getMimeType(expandedUrl))) {
            // Only XSL URLs needed.
            masterXslChooser.getComboBox().addUrl(expandedUrl);
            // For example, with units a.xsl and the tested XSL itself, visible becomes true
            // because of a.xsl; if the only XSL unit is the tested one, it stays false and the
            // master row is hidden.
            visible = visible || ! expandedUrl.equals(url.toExternalForm());
          }
        }
      }
      if (model.getSize() > 0) {
        // Selecting index 0 matters because refreshAll reads the master chooser's selection right
        // after this method returns.
        masterXslChooser.getComboBox().setSelectedIndex(0);
      }
    }
    // The label and the chooser are shown or hidden together; getTestResults passes a master URL
    // only while the chooser is visible.
    masterXslChooser.setVisible(visible);
    masterXslLabel.setVisible(visible);
  }
  
  /**
   * Actualizeaza checkbox-ul aferent scenariului Saxon
   * @param xslString
   */
  public void updateScenarioCheckBox(String xslString) {
    // The checkbox ends up enabled and selected only when some transformation scenario for the URL
    // uses a Saxon EE, PE or HE transformer; this overwrites any earlier choice made by the user.
    boolean hasSaxonScenarioSelected = false;
    if (xslString != null) {
     try {
       // A null or malformed URL leaves the flag false, so the checkbox ends up disabled and
       // cleared.
       List<BaseScenario> scenarios = TransformScenarioManager
           .getInstance().
           getScenarios(new URL(xslString), true);
     
       
       if(scenarios != null && !scenarios.isEmpty()) {
         Iterator<BaseScenario> scenarioIt = scenarios.iterator();
         while (scenarioIt.hasNext()) {
           Scenario scenario = (Scenario) scenarioIt.next();
           if ("Saxon-EE".equals(scenario.getXslTransformer()) ||
               "Saxon-PE".equals(scenario.getXslTransformer()) ||
               "Saxon-HE".equals(scenario.getXslTransformer()) ) {
             hasSaxonScenarioSelected = true;
           } 
         }
       }
     } catch (MalformedURLException e) {
       e.printStackTrace();
     }
    }
    useScenarioCheckBox.setEnabled(hasSaxonScenarioSelected);
    useScenarioCheckBox.setSelected(hasSaxonScenarioSelected);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#getTestResults()
   */
  @Override
  public String getTestResults() {
    String results = null;
    try {
      // A bad URL raises MalformedURLException, which is an IOException, so it ends in the catch
      // below with null results.
      URL url = xslChooser.getSelectedUrl();
      // When nothing is chosen, the current document's system ID is used and the whole panel is
      // refreshed, so the master choices and the table match it before the tests run.
      if(url == null && currentIdProvider.getSystemId() != null) {
        url = new URL(currentIdProvider.getSystemId());
        refreshAll(url);
      }
      URL masterXslURL = null;
      // A hidden master chooser means no other XSL was found, so null is passed as the master.
      if(masterXslChooser.isVisible()) {
        // Get master XSL URL
        masterXslURL = masterXslChooser.getSelectedUrl();
      }
      // Prepare the selected components
      List<ComponentDescriptor> selectedComponents = new ArrayList<>();
      // Tunnel components gathered by loadComponents are always included, whatever is checked; the
      // checked components from the table are appended after them.
      if(testModel != null) {
        // Add components not in the table
        selectedComponents.addAll(collectedComponents);
        if(testModel.getCheckedComponents() != null) {
          selectedComponents.addAll(testModel.getCheckedComponents());
        }
      }
      // Execute the tests.
      results = XsltUnitTestUtil.runTests(
          sourceIdProvider.getSystemId(), 
          url, 
          masterXslURL, 
          selectedComponents).toString();
    } catch (IOException e) {
      LOGGER.error(e.getMessage(), e);
    } 
    // Returns null when any IOException occurred, in which case the error is only logged.
    return results;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "xslt-unit-test-xspec";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#prepareTests()
   */
  @Override
  public void prepareTests() throws TransformationException {
    try {
      // Preparation happens only when the scenario checkbox is selected; the XSL falls back to the
      // current document as in getTestResults, but the panel is not refreshed.
      if(useScenarioCheckBox.isSelected()) {
        URL url = xslChooser.getSelectedUrl();
        if(url == null && currentIdProvider.getSystemId() != null) {
          url = new URL(currentIdProvider.getSystemId());
        }
        XsltUnitTestUtil.prepareTests(
            sourceIdProvider.getSystemId(), 
            url);
      }
    } catch (MalformedURLException e) {
      LOGGER.error(e.getMessage(), e);
      // A malformed URL is logged and rethrown as TransformationException, which skips the
      // needsReload update below.
      throw new TransformationException(e.getMessage());
    } 
    // Testing was prepared
    needsReload = true;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#createPanel()
   */
  @Override
  public JPanel createPanel() {
    // Marks the new panel for reload, so the first setActive(true) fills it from the current
    // document.
    this.needsReload = true;
    this.panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 0, 0, 5);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    // Grid rows: row 0 holds the XSL URL, row 1 the master XSL, row 2 the scenario checkbox
    // spanning both columns, and row 3 the component table, the only row given vertical weight.
    panel.add(new JLabel("XSL URL:"), constraints);
    constraints.gridx ++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    xslChooser = new FileChooserField(
        new SimpleFileFilter("xsl", messages.getString("XSL_Document")), 
        null, 
        19,
        true,
        false,
        "XSLT_unit_test",
        true) {
          @Override
          protected void onUrlSelected(URL selectedFile) {
            // Picking a URL in the chooser reloads the master choices, the checkbox and the
            // components.
            refreshAll(selectedFile);
          }
    };
    xslChooser.setUrlText("");
    // Typed edits are watched only when the combo's editor is a text component.
    Component editor = xslChooser.getComboBox().getEditor().getEditorComponent();
    if (editor instanceof JTextComponent) {
      JTextComponent textEditor = (JTextComponent) editor;
      DocumentListener documentListener = new DocumentListener() {
        
        // Each edit restarts this timer, so the reload runs once typing pauses rather than on
        // every keystroke.
        DelayedActionTimer timer = new DelayedActionTimer();
        {
          // Reload the components when the edited URL differs from the last one.
          timer.setAction(
            new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent event) {
                try {
                  // Reloads only when the URL read from the text differs from the combo's last
                  // URL, so re-entering the same URL does nothing.
                  if(!Equaler.verifyEquals(
                      xslChooser.getSelectedUrl(), 
                      xslChooser.getComboBox().getLastUrl())) {
                    refreshAll(xslChooser.getSelectedUrl());
                  }
                } catch (MalformedURLException e) {
                  // While typing, the text may not yet be a valid URL, so the failure is logged at
                  // debug level only.
                  if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug(e.getMessage(), e);
                  }
                }
              }
            });
        }
        
        @Override
        public void removeUpdate(DocumentEvent e) {
         // Removals and attribute changes are handled like insertions: each one restarts the
         // timer.
         insertUpdate(e);
        }
        
        @Override
        public void insertUpdate(DocumentEvent e) {
          timer.stop();
          timer.start();
        }
        
        @Override
        public void changedUpdate(DocumentEvent e) {
          insertUpdate(e);
        }
      };
      textEditor.getDocument().addDocumentListener(documentListener);
    }
    panel.add(xslChooser, constraints);
    constraints.gridx = 0;
    constraints.gridy ++;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    masterXslLabel = new JLabel("Master XSL:");
    panel.add(masterXslLabel, constraints);
    constraints.gridx ++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    masterXslChooser = new FileChooserField(
        new SimpleFileFilter(
            "xsl", 
            messages.getString("XSL_Document")), 
        null, 
        19,
        true,
        false,
        null,
        true
        ) {
          
          // With an empty saveHistory, master URLs are not stored in the chooser's history.
          @Override
          public void saveHistory() {
            // Don't handle.
          }
          
          @Override
          protected void onUrlSelected(URL selectedFile) {
            try {
              // A new master reloads the components of the current XSL, collected through that
              // master.
              loadComponents(xslChooser.getSelectedUrl(), selectedFile);
            } catch (MalformedURLException e) {
              LOGGER.error(e.getMessage(), e);
            }            
          }
    };
    masterXslChooser.setUrlText("");
    masterXslChooser.setBorder(PanelBorders.createEmptyBorder(3, 0, 5, 0));
    panel.add(masterXslChooser, constraints);
    constraints.gridy ++;
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    useScenarioCheckBox = new JCheckBox(messages.getString("Use_transf_scenario"));
    // Starts selected; setActive and refreshAll later set it from the transformation scenarios.
    useScenarioCheckBox.setSelected(true);
    panel.add(useScenarioCheckBox, constraints);
    // Mouse clicks on the table are ignored and every value is accepted, so checkbox edits go
    // through the model's column 2.
    testTable = new ScenarioTable(null, null) {
      @Override
      protected void handleMouseClick(Object mouseClickedPath, int column) {
        // Nothing
      }
      @Override
      protected boolean acceptsValue(Object contentValue) {
        // Always accepted
        return true;
      }
    };
    // The model lists local components, and its column 2 lines up with the state column added
    // below.
    testModel = new TestTreeTableModel(ComponentsGroupConstants.LOCAL_COMPONENTS);
    testTable.setModel(testModel);
    StateColumnFactory factory = new StateColumnFactory();
    List testColumns = new ArrayList<>(1);
    testColumns.add(factory.createColumn(true));
    testTable.addColumns(testColumns);
    // Column index 2 is the added state column; equal preferred, minimum and maximum widths fix it
    // at 50 pixels.
    TableColumn testCol = testTable.getColumnModel().getColumn(2);
    testCol.setPreferredWidth(50);
    testCol.setMaxWidth(50);
    testCol.setMinWidth(50);
    constraints.gridy ++;
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.insets = new Insets(15, 0, 0, 5);
    ScrollPanel scrollPane = new ScrollPanel(testTable);
    scrollPane.setPreferredSize(
        new Dimension(300, 150));
    panel.add(scrollPane, constraints);
    return panel;
  }

  /**
   * Load components
   * @param xslURL
   * @param masterXslURL
   */
  protected void loadComponents(final URL xslURL, URL masterXslURL) {
    // With no XSL, the model is reloaded from a collector that collected nothing, with a null base
    // URL, and the table is not refreshed.
    if(xslURL != null) {
      if(masterXslURL == null) {
        // Without a master, the XSL acts as its own master.
        masterXslURL = xslURL;
      }
      // The override ignores the requested group, always fetches all components and then splits
      // them between the table and collectedComponents.
      GlobalComponentsCollector gcc = new GlobalComponentsCollector(false) {
        @Override
        public synchronized List<ComponentDescriptor> getAllGlobalComponents(
            ComponentsGroupConstants components) {
          // Cleared on every collection, so tunnel components from a previous XSL do not carry
          // over.
          collectedComponents.clear();
          List<ComponentDescriptor> collectedWs = 
              super.getAllGlobalComponents(
                  ComponentsGroupConstants.ALL_COMPONENTS);
          List<ComponentDescriptor> filteredComponents = 
              new ArrayList<ComponentDescriptor>(collectedWs.size());
          for (ComponentDescriptor currentComp : collectedWs) {
            // Only components of type 2 or 6 whose system ID attribute equals the tested XSL go to
            // the table; other components of those types are dropped.
            if(xslURL.toExternalForm().equals(
                currentComp.getAttributeValue("com.valtevik.component.systemID"))
                && (currentComp.getComponentType() == 2 || currentComp.getComponentType() == 6)) {
              // Components from current XSL
              filteredComponents.add(currentComp);
            } else if(
                currentComp.getComponentType() == 5
                && ((FileComponentDescriptor)currentComp).isTunnel()) {
                // Tunnel components of type 5, from any file, bypass the table, and getTestResults
                // adds them to every run.
                collectedComponents.add(currentComp);
            }
          }
          return filteredComponents;
        }
      };
      // Collection starts from the master URL with the XSL as its target; loadModel then uses the
      // XSL as the base URL.
      gcc.collectComponentsForUrlInFile(masterXslURL, xslURL, new ComponentOptions(null));
      testModel.loadModel(null, gcc, xslURL.toExternalForm());
      testTable.refresh();
    } else {
      GlobalComponentsCollector gcc = new GlobalComponentsCollector(false);
      testModel.loadModel(null, gcc, null);
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#invalidate()
   */
  @Override
  public void invalidate() {
    // Only sets the flag; the actual reload waits for setActive(true).
    needsReload = true;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#setActive(boolean)
   */
  @Override
  public void setActive(boolean active) {
    // Reloads at most once per invalidation, and only when the panel becomes active.
    if (active && needsReload) {
      String systemId = currentIdProvider.getSystemId();
      if (systemId != null) {
        // Both choosers default to the current document, and the checkbox follows that document's
        // scenarios.
        masterXslChooser.setDefaultUrl(systemId);
        xslChooser.setDefaultUrl(systemId);
        updateScenarioCheckBox(systemId);
      } else {
        // Without a current document, the XSL field is cleared and refreshAll(null) runs with no
        // XSL, which leaves the checkbox disabled.
        xslChooser.setUrl(null);
        refreshAll(null);
      }
      needsReload = false;
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#isAvailable()
   */
  @Override
  public boolean isAvailable() {
    return true;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#setStatusListener(ro.dalvetec.ui.ActionCallback)
   */
  @Override
  public void setStatusListener(ActionCallback listener) {
    // Nothing
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#setSourceIdProvider(ro.dalvetec.basic.io.SystemIdProvider)
   */
  @Override
  public void setSourceIdProvider(SystemIdProvider sourceIdProvider) {
    // This system ID is the first argument given to XsltUnitTestUtil in both prepareTests and
    // getTestResults.
    this.sourceIdProvider = sourceIdProvider;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.extension.EditorExtension#setCurrentIdProvider(ro.dalvetec.basic.io.SystemIdProvider)
   */
  @Override
  public void setCurrentIdProvider(SystemIdProvider currentIdProvider) {
    // This document's system ID is the fallback XSL whenever no URL is chosen.
    this.currentIdProvider = currentIdProvider;
  }
  
  /**
   * Reloads the master XSL choices, the scenario checkbox and the components for the given XSL.
   */
  private void refreshAll(URL xslURL) {
    // Order matters: updateMasterXslChoices selects the first master entry, and loadComponents
    // reads that selection.
    updateMasterXslChoices(xslURL);
    updateScenarioCheckBox(
        xslURL != null ? xslURL.toExternalForm() : null);
    try {
      // If the master chooser returns null, loadComponents uses the XSL itself as the master.
      loadComponents(xslURL, masterXslChooser.getSelectedUrl());
    } catch (MalformedURLException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }
}
