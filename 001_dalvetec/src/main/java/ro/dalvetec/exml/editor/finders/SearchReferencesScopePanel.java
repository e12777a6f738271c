package ro.dalvetec.exml.editor.finders;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.WrappedTextArea;
import ro.dalvetec.ui.application.HelpTopics;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * Panel for select the scope for searching (e.g. referenced files search)
 * 
 *
 */
public abstract class SearchReferencesScopePanel extends JPanel {

  /**
   * Translator for i18n.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * Radio for search on the open project.
   */
  private JRadioButton projectRadio;
  
  /**
   * Radio for search on working sets.
   */
  private JRadioButton workingSetsRadio;
  
  /**
   * Use only main files checkbox.
   */
  private JCheckBox mainFilesOnly;
  
  /**
   * The working set panel.
   */
  private WorkingSetPanel workingSetPanel;
  
  /**
   * Constructor.
   * 
   */
  public SearchReferencesScopePanel(){
    // This is a three-column grid. The info label and both radios span all columns, and the
    // checkbox row splits into checkbox, help link and a width filler.
    super(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = 0;
    cons.gridy = 0;
    
    // Create the info label
    cons.gridwidth = 3;
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.weightx = 1;
    cons.anchor = GridBagConstraints.WEST;
    cons.insets = OptionMessagePanel.noInsets();  
    WrappedTextArea infoLabel = new WrappedTextArea(translator.getString("Define_scope_info_label"), false);
    infoLabel.setBorder(PanelBorders.getLabelBorder());
    add(infoLabel, cons);
    
    // Create the outer radio buttons
    ButtonGroup grp = new ButtonGroup();
    
    cons.gridy ++;
    cons.gridwidth = 3;
    cons.insets = OptionMessagePanel.noInsets();
    this.projectRadio =  new JRadioButton(translator.getString("Project"));
    add(this.projectRadio, cons);
    grp.add(this.projectRadio);
    
    cons.gridy ++;
    cons.gridx = 0;
    cons.gridwidth = 1;
    cons.weightx = 0;
    cons.fill = GridBagConstraints.NONE;
    cons.insets = OptionMessagePanel.noInsets();
    // Indents the checkbox under the Project radio so it reads as its sub-option. The indent is
    // wider on macOS.
    if (PlatformDetector.isMacOS()) {
      cons.insets.left = 25;
    } else {
      cons.insets.left = 15;
    }
    this.mainFilesOnly = new JCheckBox(translator.getString("Use_only_main_files"));
    add(this.mainFilesOnly, cons);
    
    cons.gridx = 1;
    cons.gridwidth = 1;
    cons.weightx = 0;
    cons.fill = GridBagConstraints.NONE;
    cons.anchor = GridBagConstraints.WEST;
    cons.insets = OptionMessagePanel.noInsets();
    cons.insets.left = 10;
    ActionItem readMoreAction = 
      new ActionItem(translator.getString("Read_more")) {
        @Override
        protected void performAction() {
          HelpTopics.showHelp("defining_main_files");
        }
      };
    add(readMoreAction, cons);

    cons.gridx = 2;
    cons.gridwidth = 1;
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.weightx = 1;
    cons.insets = OptionMessagePanel.noInsets();
    // The filler takes all spare width, keeping the checkbox and link packed to the left.
    add(Box.createHorizontalBox(), cons);
    
    
    cons.gridx = 0;
    cons.gridy ++;
    cons.weightx = 1;
    cons.gridwidth = 3;
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.insets = OptionMessagePanel.insetsBottom();
    this.workingSetsRadio =  new JRadioButton(translator.getString("Working_sets"));
    add(this.workingSetsRadio, cons);
    grp.add(this.workingSetsRadio);
    
    cons.gridy ++;
    cons.gridwidth = 3;
    cons.fill = GridBagConstraints.BOTH;
    // Only this row has vertical weight, so the working set panel absorbs all extra height.
    cons.weighty = 1;
    // Indented like the checkbox so the panel reads as belonging to the Working sets radio.
    if (PlatformDetector.isMacOS()) {
      cons.insets.left = 25;
    } else {
      cons.insets.left = 15;
    }
    this.workingSetPanel = new WorkingSetPanel(new WorkingSetPOFactory() {
      /* (non-Javadoc)
       * @see ro.dalvetec.exml.editor.finders.WorkingSetPOFactory#create(java.lang.String)
       */
      @Override
      public WorkingSetPO create(String expression) {
        return new XPathWorkingSetPO(expression);
      }
    }) {
      @Override
      protected void notifyScopeChanged() {
        SearchReferencesScopePanel.this.onScopeChanged();
      }
      
      @Override
      protected void notifyEnabledChanged(boolean enabled) {
        SearchReferencesScopePanel.this.onWorkingSetsEnabledChanged(enabled);
      }
      
      /* (non-Javadoc)
       * @see ro.dalvetec.exml.editor.finders.WorkingSetPanel#isPathSelectable(javax.swing.tree.TreePath)
       */
      @Override
      protected boolean isPathSelectable(TreePath path) {
        // While the Project radio is on, no tree path can be selected.
        if (!SearchReferencesScopePanel.this.workingSetsRadio.isSelected()) {
          return false;
        }
        return super.isPathSelectable(path);
      }
    };
    add(this.workingSetPanel, cons);

    this.projectRadio.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Clicking either radio, even one already selected, clears the working set selection and
        // notifies the scope change. The main files checkbox is then re-enabled only for the
        // project scope.
        workingSetPanel.setEnabled(false);
        workingSetPanel.clearWorkingSets();
        workingSetPanel.notifyScopeChanged();
        updateMainFilesState();
      }
    });
    
    this.workingSetsRadio.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        workingSetPanel.setEnabled(true);
        workingSetPanel.clearWorkingSets();
        workingSetPanel.notifyScopeChanged();
        updateMainFilesState();
      }
    });
  }
  
  /**
   * Called internally and when working sets are enabled/disabled.
   * 
   * @param enabled <code>true</code> if the working set panel is enabled.
   */
  protected abstract void onWorkingSetsEnabledChanged(boolean enabled);

  /**
   * Load the given working sets and given scope.
   * 
   * @param scope The scope to load.
   * @param allWorkingSets All working sets managed in the current preferences page.
   * @param editorLocation  Current editor location.
   */
  public void loadScope(SASearchReferencesScopePO scope, List<WorkingSetPO> allWorkingSets, String editorLocation) {
    // A null scope means project scope with main files only. An unknown scope value also falls
    // back to project.
    if(scope != null) {
      switch (scope.getScope()) {
      case SCOPE_PROJECT:
        this.projectRadio.setSelected(true);
        break;
      case SCOPE_WORKING_SET:
        this.workingSetsRadio.setSelected(true);
        break;
      default:
        this.projectRadio.setSelected(true);
      }
      this.mainFilesOnly.setSelected(scope.isUseOnlyMasterFiles());
    } else {
      this.projectRadio.setSelected(true);
      this.mainFilesOnly.setSelected(true);
    }
    
    // Calling setSelected on a radio does not fire its action listener. The panel's enabled state
    // and the checkbox state must therefore be synced here explicitly.
    this.workingSetPanel.setEnabled(this.workingSetsRadio.isSelected());
    if(scope != null) {
      this.workingSetPanel.loadWorkingSets(allWorkingSets, scope.getSelectedWorkingSetNames());
    } else {
      // With no scope, the working set list is loaded empty-handed, even if allWorkingSets was
      // given.
      this.workingSetPanel.loadWorkingSets(null, null);
    }
    
    updateMainFilesState();
  }

  /**
   * Updates the main files only checkbox state.
   */
  private void updateMainFilesState() {
    this.mainFilesOnly.setEnabled(this.projectRadio.isSelected());
  }

  /**
   * Show a test frame with just this panel.
   * 
   * @param workingSetNames The working set names.
   * @throws Exception if the test frame could not be shown.
   */
  public static void showTestFrame(String[] workingSetNames) throws Exception {
    // Test frame only: it uses the system look and feel and exits the JVM when closed.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    SearchReferencesScopePanel panel = new SearchReferencesScopePanel() {
      @Override
      protected void onScopeChanged() {
        // Nothing
      }
      
      @Override
      protected void onWorkingSetsEnabledChanged(boolean enabled) {
        // Nothing
      }
    };
    panel.loadScope(new SASearchReferencesScopePO(), null, null);
    frame.getContentPane().add(panel);
    panel.setPreferredSize(new Dimension(300, 300));
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Create a persistent object describing the settings.
   * 
   * @return A persistent object describing the settings.
   */
  public SASearchReferencesScopePO getScope() {
    // Selected names are saved whichever radio is on.
    String[] selectedWorkingSets = this.workingSetPanel.getSelectedWorkingSetNames();
    
    int scopeType;
    // Anything other than the Project radio being on, including neither radio selected, is stored
    // as working set scope.
    if (this.projectRadio.isSelected()) {
      scopeType = FinderSettings.ScopeType.SCOPE_PROJECT.getValue();
    } else {
      scopeType = FinderSettings.ScopeType.SCOPE_WORKING_SET.getValue();
    }
    
    SASearchReferencesScopePO retVal = new SASearchReferencesScopePO(
        scopeType, selectedWorkingSets);
    retVal.setUseOnlyMasterFiles(this.mainFilesOnly.isSelected());
    return retVal;
  }

  /**
   * Get the working sets specified by user.
   * 
   * @return a list of all working sets described by user.
   */
  public List<WorkingSetPO> getWorkingSets() {
    return this.workingSetPanel.getAllWorkingSets();
  }
  
  /**
   * Called internally and on working set content changed.
   */
  protected abstract void onScopeChanged();

  /**
   * Refresh all working sets.
   */
  public void refreshWorkingSets() {
    this.workingSetPanel.refresh();
  }

  /**
   * @return <code>true</code> if the working set panel has a selection.
   */
  public boolean hasWorkingSetSelection() {
    return this.workingSetPanel.hasSelection();
  }
  
  /**
   * 
   * @return <code>true</code> if user selected one working set or the project scope.
   */
  public boolean isScopeSelected() {
    // Project scope is enough by itself. Otherwise at least one working set must be selected.
    boolean selected = this.projectRadio.isSelected();
    if (!selected) {
      selected = this.workingSetPanel.hasSelectedWorkingSets();
    }
    return selected;
  }
}
