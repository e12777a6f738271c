package ro.dalvetec.diff.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffFilesPanel;
import ro.dalvetec.diff.ui.files.StatusFooter;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.ActionManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ActionsController;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.xml.xpath.XPathContext;

/**
 * Visual diff dialog for merging files.
 * 
 */
@SuppressWarnings("serial")
public final class MergeDialog extends BaseDialog implements SyncToggleListener {

  /**
   * The single instance of the class.
   */
  private static MergeDialog instance = null;

  /**
   * The Merge panel.
   */
  private final DiffFilesPanel mergePanel;
  /**
   * The left document is saved on apply, even when it was not modified.
   */
  private boolean allowLeftEdit;
  /**
   * The right document is saved on apply, even when it was not modified.
   */
  private boolean allowRightEdit;
  /**
   * Allow auto apply.
   */
  private boolean autoApply = false;
  /**
   * No manual changes were made, so the proposed changes can be applied automatically.
   */
  private boolean applyEnabled = true;
  /**
   * Saving is performed.
   */
  private boolean saving = false;

  /**
   * The bottom panel.
   */
  private JPanel bottomPanel;
  /**
   * Label for displaying different status information details.
   */
  private JLabel statusLabel;
  /**
   * Label for displaying the path of the focused file.
   */
  private JLabel pathLabel;
  /**
   * The name of the left file.
   */
  private String leftName;
  /**
   * The name of the right file.
   */
  private String rightName;

  /**
   * @return The single instance.
   */
  public static MergeDialog getInstance() {
    // The instance is created on first use and reused for every merge, so showMerge resets all
    // per-merge state on each call.
    if (instance == null) {
      instance = new MergeDialog();
    }
    return instance;
  }

  /**
   * Private constructor.
   */
  private MergeDialog() {
    super(true, 3);

    mergePanel = new VisualDiffPanel(null, DiffMode.COMPARE, false) {
      @Override
      protected void processDiffEntry(DiffEntry diffEntry) {
        // applyChanges reloads and saves the editors, which produces diff entries; while the
        // saving flag is set these are dropped so the comparison is not recomputed mid-save.
        if(saving) {
          // ignore any changes while auto-updating or saving
          return;
        }
        super.processDiffEntry(diffEntry);
      }

      @Override
      public StatusFooter createFooter() {
        StatusFooter footer = new StatusFooter() {
          @Override
          public void updateStatus(EditorStatus status) {
            super.updateStatus(status);
            // The path of the focused editor is shown in this dialog's own bottom panel. The
            // footer is kept hidden.
            pathLabel.setText(status.getPath());
          }
        };
        footer.setVisible(false);
        return footer;
      }

      @Override
      protected void bindEditorKeys(DiffEditorInterface editor, boolean bind) {
      }

      @Override
      public XPathContext getXPathContext() { return null; }
    };

    new ActionManager(new DiffPanelActions(mergePanel));
    mergePanel.getLeftEditor().addModificationListener(this);
    mergePanel.getRightEditor().addModificationListener(this);
    ActionsController actions = new ActionsController(null);
    actions.getEditActions().registerOn(mergePanel, 1);
    actions.getFindActions().registerOn(mergePanel, 1);
    actions.getDocumentActions().registerOn(mergePanel, 1);

    mergePanel.setPreferredSize(new Dimension(1000, 600));
    getContentPane().add(mergePanel, BorderLayout.CENTER);

    statusLabel = new JLabel();
    statusLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
    statusLabel.setBorder(PanelBorders.createEmptyBorder(0, 0, 0, 2));

    // A single space gives the label its text height before any path is known.
    pathLabel = new JLabel(" ");
    pathLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
    pathLabel.setBorder(PanelBorders.createEmptyBorder(0, 12, 0, 0));

    bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.setBorder(PanelBorders.createPanelBorder());
    bottomPanel.add(statusLabel, BorderLayout.EAST);
    bottomPanel.add(pathLabel, BorderLayout.WEST);

    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
  }

  /**
   * Show merge dialog.
   * @param title The title. If null, 'Merge' is used.
   * @param okText The text on the apply button. If null, 'Apply' is used.
   * @param autoApply Apply the proposed changes automatically when no manual changes were made.
   * @param leftLabel The left document label. Used if not null. 
   * @param leftURL The left document url.
   * @param leftEditable Can edit the left document.
   * @param allowLeftEdit Save the left document on apply, even when not modified.
   * @param rightLabel The right document label. Used if not null. 
   * @param rightURL The right document url.
   * @param rightEditable Can edit the right document.
   * @param allowRightEdit Save the right document on apply, even when not modified.
   * @param ancestorURL The ancestor document to compare against in the case of three-way merge.
   * @return true if the merge was applied, false if canceled
   * @throws IOException Problems saving the modified documents.
   */
  public boolean showMerge(
    String title,
    String okText,
    boolean autoApply,
    String leftLabel, URL leftURL, boolean leftEditable, boolean allowLeftEdit, 
    String rightLabel, URL rightURL, boolean rightEditable, boolean allowRightEdit, 
    URL ancestorURL) throws IOException {
    // reset saving
    saving = false;
    // set auto-apply for use in onToggle
    this.autoApply = autoApply;
    // Kept for onToggle and as the save flags passed to applyChanges.
    this.allowLeftEdit = allowLeftEdit;
    this.allowRightEdit = allowRightEdit;
    
    // Text and titles
    setTitle(title != null ? title : messages.getString("Merge"), "Merge");
    // The resolved text is reused in the tooltips and status messages below.
    okText = okText != null ? okText : messages.getString("Apply");
    setOkButtonText(okText);
    // With neither side editable there is nothing to apply, so only a Close button is offered.
    if (!leftEditable && !rightEditable) {
      setOkButtonVisible(false);
      setCancelButtonText(messages.getString("Close"));
    } else {
      setOkButtonVisible(true);
      setCancelButtonText(messages.getString("Cancel"));
    }
    // if a document must be saved anyway, enable ok button from the start
    getOkButton().setEnabled(allowLeftEdit || allowRightEdit);
    // Set names for later use in onToggle
    leftName = leftLabel != null ? leftLabel : URLUtil.getDescription(leftURL);
    rightName = rightLabel != null ? rightLabel : URLUtil.getDescription(rightURL);
    // Set the file names before diffing files
    mergePanel.setFileLabels(leftName, rightName);
    // Keeps the labels set just above from being replaced during the comparison.
    mergePanel.setUpdateLabels(false);
    // Diff the files, load their contents
    mergePanel.compareFiles(leftURL, rightURL, ancestorURL, null);
    // Editability is set after compareFiles loads the contents.
    mergePanel.setLeftEditable(leftEditable);
    mergePanel.setRightEditable(rightEditable);
    // reset the tooltip
    setOkButtonTooltip(null);
    // with auto-apply, the proposed changes can always be applied
    if(autoApply && (leftEditable || rightEditable)) {
      // allow apply button under any circumstance
      getOkButton().setEnabled(true);
      // The tooltip names the source document, whose content replaces the only editable one.
      if (leftEditable && !rightEditable) {
        setOkButtonTooltip(okText + " - " + rightName);
      }
      else if (!leftEditable && rightEditable) {
        setOkButtonTooltip(okText + " - " + leftName);
      }
    }
    // if the button is showing, show a status message
    if(getOkButton().isVisible()) {
      // A single space keeps the label's height when there is no message.
      statusLabel.setText(getOkButton().isEnabled() ? MessageFormat
          .format(messages.getString("All_proposed_changes_applied_when_pressing_apply"), okText) : " ");
    }
    // no manual changes yet, the proposed changes may be auto-applied
    applyEnabled = true;
    
    // Show dialog and process result
    super.setVisible(true);
    // A result of 1 means the dialog was closed with the OK button.
    boolean result = getResult() == 1;
    if(result) {
      // apply changes
      applyChanges(allowLeftEdit, allowRightEdit);
    }
    // release the compared documents
    mergePanel.compareFiles(null, null, null, null);

    return result;
  }

  @Override
  public void doCancel() {
    // Check if there were any changes
    if (
      mergePanel.isLeftEditable() &&
      mergePanel.getLeftEditor().isModified() ||
      mergePanel.isRightEditable() &&
      mergePanel.getRightEditor().isModified()) {
      // Buttons Yes, No, Cancel map to codes 0, 2, 1. Yes closes as OK so showMerge saves. No
      // closes without saving. Cancel keeps the dialog open. The condition above groups as (left
      // editable and modified) or (right editable and modified).
      int result = ApplicationContext.getInstance().showComplexQuestionDialog(
        messages.getString("File_Save"),
        messages.getString("Do_you_want_to_save_the_changes"),
        new String[] {
          messages.getString("Yes"),
          messages.getString("No"),
          messages.getString("Cancel") },
        new int[]{0, 2, 1}, null, 0)[0];
      // Closes with the OK result, so showMerge goes on to applyChanges.
      if (0 == result) {
        super.doOk();
      } else if (2 == result) {
        super.doCancel();
      }
    } 
    else {
      super.doCancel();
    }
  }
  
  /**
   * Apply the changes.
   * @param applyLeft Apply left.
   * @param applyRight Apply right.
   * @throws IOException Problems saving the documents.
   */
  private void applyChanges(boolean applyLeft, boolean applyRight) throws IOException {
    // set the saving flag until documents are saved
    // to ignore diff entry changes while reloading and saving
    saving = true;
    // apply the proposed changes to the editable document
    if (autoApply && applyEnabled) {
      // left is editable: take the right content
      if (mergePanel.isLeftEditable()) {
        // With auto-apply the left side takes the whole right content. If both sides are editable,
        // only the left one is overwritten.
        mergePanel.getLeftEditor().reloadContent(mergePanel.getRightEditor().createReader(), true);
      }
      else if (mergePanel.isRightEditable()) {
        mergePanel.getRightEditor().reloadContent(mergePanel.getLeftEditor().createReader(), true);
      }
    }
    // The saving flag stays set after this method returns; showMerge clears it on the next call.
    try {
      // save left file
      if (
        mergePanel.isLeftEditable() // editable
          &&
        (applyLeft // asked to merge this file
            ||
        mergePanel.getLeftEditor().isModified())) { // was modified
        // Saved when asked to, even with no modification, so the caller always gets the file
        // written.
        mergePanel.getLeftEditor().saveDocument();
      }
      // save right file
      if (
        mergePanel.isRightEditable() // editable
          &&
        (applyRight // asked to merge this file
            ||
        mergePanel.getRightEditor().isModified())) {  // was modified
        mergePanel.getRightEditor().saveDocument();
      }
    } 
    catch (EditorException ex) {
      // Wrapped so callers of showMerge handle a single IOException type.
      throw new IOException(ex);
    }
  }

  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }

  @Override
  public void onToggle(boolean isModification) {
    // Any modification counts as manual work. Auto-apply is then switched
    // off, so the edited content is saved as is and not replaced.
    if (
        mergePanel.getLeftEditor().isModified() ||
        mergePanel.getRightEditor().isModified()) {
      // manual apply required
      applyEnabled = false;
      // The status and tooltip now say that the manual edits are what gets applied.
      setOkButtonTooltip(getOkButton().getText() + " - " + messages.getString("Changes"));
      // allow apply button
      getOkButton().setEnabled(true);
      // set status message for when there are manual changes
      statusLabel.setText(MessageFormat.format(messages
          .getString("Manually_performed_changes_applied_when_pressing_apply"), getOkButton().getText()));
    }
    else {
      // Both editors are back to unmodified, so the proposed changes may again be applied
      // automatically.
      applyEnabled = true;
      if (autoApply) {
        // change can be automatically applied
        getOkButton().setEnabled(true);
        // put the target document in the tooltip
        if (mergePanel.getLeftEditor().isEditable() && !mergePanel.getRightEditor().isEditable()) {
          // The tooltip names the document whose content will be copied into the editable one.
          setOkButtonTooltip(getOkButton().getText() + " - " + rightName);
        }
        else if (!mergePanel.getLeftEditor().isEditable() && mergePanel.getRightEditor().isEditable()) {
          setOkButtonTooltip(getOkButton().getText() + " - " + leftName);
        }
        // set status message for when changes are automatically applied
        statusLabel.setText(MessageFormat.format(messages
            .getString("All_proposed_changes_applied_when_pressing_apply"), getOkButton().getText()));
      }
      else {
        // nothing to manually do or to apply, unless a document must be saved anyway
        getOkButton().setEnabled(allowLeftEdit || allowRightEdit);
        // Unless a document must be saved anyway, the button stays disabled until an editor is modified.
        setOkButtonTooltip(null);
        // show default status
        statusLabel.setText(" ");
      }
    }
  }
}
