package ro.dalvetec.ecss.conditions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Dialog for editing the profiling attributes.
 */
public class ProfilingAttributesDialog extends BaseDialog implements ConditionConflictResolver {
  /** 
   * The single instance.
   */
  private static ProfilingAttributesDialog instance = null;
  
  /**
   * Get single instance of this dialog.
   * 
   * @return Single instance.
   */
  public static ProfilingAttributesDialog getInstance() {
    // Created on first use and reused, so fields from the previous showDialog stay until
    // overwritten.
    if (instance == null) {
      instance = new ProfilingAttributesDialog();
    }
    return instance;
  }

  /**
   * Content completion handler.
   */
  private ContentCompletionHandler editor;

  /**
   * Elements to be edited.
   */
  private List<AuthorElement> elements;
  
  /**
   * Flag passed to the conditions model together with the elements.
   */
  private boolean inNewBlock;

  /**
   * The conditions panel.
   */
  private ConditionsEditor panel;
  
  /**
   * Profiling attributes styler set on selected conditions.
   */
  private ProfilingConditionsStyler conditionContext;

  /**
   * Constructor.
   */
  private ProfilingAttributesDialog() {
    // Listeners are registered once here, since the dialog is a single instance.
    super(true, 3);

    setTitleTag("Edit_Profiling_Attributes");
    setResizable(true);

    // Each of the three option keys rebuilds the panel from the fields of the last showDialog.
    // After hiding, editor and conditionContext are null, while elements and inNewBlock remain.
    Options.getInstance().addPropertyListener(new KeyedOptionListener("profiling.conditions.list") {
      @Override
      public void update() {
        panel.reload(
              ProfileConditions.getDocumentTypeName(editor), new ConditionsModel(elements, inNewBlock), null, conditionContext);
      }
    });

    Options.getInstance().addPropertyListener(new KeyedOptionListener("profiling.conditions.set.list") {
      @Override
      public void update() {
        panel.reload(
            ProfileConditions.getDocumentTypeName(editor), new ConditionsModel(elements, inNewBlock), null, conditionContext);
      }
    });
    
    Options.getInstance().addPropertyListener(new KeyedOptionListener("author.profiling.styles") {
      @Override
      public void update() {
        panel.reload(
            ProfileConditions.getDocumentTypeName(editor), new ConditionsModel(elements, inNewBlock), null, conditionContext);
      }
    });
    
    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1; 
    gridBagConstraints.weighty = 1; 
    
    // conditionContext is still null at this point; the styler passed to showDialog reaches the
    // panel through initialize.
    panel = new ConditionsEditor(true, 10, true, conditionContext);
    getContentPane().add(panel, gridBagConstraints);
  }

  /**
   * Show dialog.
   * 
   * @param editor Content completion handler.
   * @param provider Conditions provider.
   * @param elements Elements to be edited.
   * @param inNewB Flag passed to the conditions model.
   * @param pcs Profiling conditions styler.
   * 
   * @return The profiling attributes.
   */
  public Map<String, String> showDialog(ContentCompletionHandler editor, ConditionsProvider provider,
      List<AuthorElement> elements, boolean inNewB, ProfilingConditionsStyler pcs) {
    this.editor = editor;
    this.elements = elements;
    this.inNewBlock = inNewB;
    this.conditionContext = pcs;

    // A new ConditionsModel is built on each show, from the current elements.
    panel.initialize(
        provider, ProfileConditions.getDocumentTypeName(editor), new ConditionsModel(this.elements, inNewB), pcs);

    setMinimumHeightForPack(400);
    setMinimumWidthForPack(450);
    setMaximumHeightForPack(550);
    pack();
    setVisible(true);

    Map<String, String> result = null;
    // Read after setVisible returns. Any result other than 1 gives null, which applyEdits treats
    // as nothing to apply.
    if (getResult() == 1) {
      result = panel.getAttributes();
    }

    return result;
  }

  /**
   * Asks for the profiling attribute values of the elements in this dialog.
   *
   * @see ConditionConflictResolver#buildAttributes(ContentCompletionHandler, ConditionsProvider, List, boolean, ProfilingConditionsStyler)
   */
  @Override
  public Map<String, String> buildAttributes(ContentCompletionHandler condSetFactory,
      ConditionsProvider req, List<AuthorElement> candidates, boolean gotActionEvent,
      ProfilingConditionsStyler condStyler) {
    return showDialog(condSetFactory, req, candidates, gotActionEvent, condStyler);
  }

  /**
   * Asks in the conflict dialog what to do with values that the configured conditions lack.
   *
   * @see ConditionConflictResolver#resolveConflict(String, boolean)
   */
  @Override
  public ConflictResolution resolveConflict(String docType, boolean isSubjectScheme) {
    return ProfilingConflictDialog.getInstance().showConflictDialog(docType, isSubjectScheme);
  }

  /**
   * Opens the options page of the profiling conditions.
   *
   * @see ConflictResolver#editConfiguration()
   */
  @Override
  public void editConfiguration() {
    OptionsDialogOpener.showOptionPages(new String[] {"profiling.conditions"}, "profiling.conditions");
  }

  /**
   * Forgets the editor, elements and styler of the last profiling.
   *
   * @see ConditionConflictResolver#reset()
   */
  @Override
  public void reset() {
    this.editor = null;
    this.elements = null;
    this.conditionContext = null;
  }

  @Override
  public String getHelpPageID() {
    return "apply-profiling-attributes";
  }

  /**
   * <p><b>Description:</b> Get the profile conditions panel.</p>
   *
   * @return Profiling main panel.
   */
  public ProfileConditionsPanel getPanelResult(){
    return panel.getProfileConditionsPanel();
  }
  
  /**
   * <p><b>Description:</b> Get panel.</p>
   *
   * @return The conditions panel.
   */
  public ConditionsEditor getPanel() {
    return panel;
  }
  
  /* (non-Javadoc)
   * @see java.awt.Window#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean b) {
    // Hiding drops the editor and styler references but keeps elements and inNewBlock.
    if(!b) {
      this.conditionContext = null;
      this.editor = null;
    }
    super.setVisible(b);
  }
}
