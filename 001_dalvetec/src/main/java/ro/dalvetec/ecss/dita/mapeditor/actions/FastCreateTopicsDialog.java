/*
 * Shared dialog where the user types an indented hierarchy of topic titles and chooses a template,
 * a file name prefix and suffix, and an insert position, then creates the topics. It opens only
 * through showForContext, which stores the target ReferenceResolver, resets the template and
 * refills the insert-position combo; a plain setVisible(true) only logs. On OK, doOk packs the
 * editor document, position, template and affixes into a TopicCreationRequest and runs
 * TemplateFileInserter on a SwingWorker, with a wait cursor shown meanwhile. A parse error coming
 * back from the worker selects the offending line in the editor.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import net.sf.saxon.serialize.starttag.ParseException;
import net.sf.saxon.serialize.starttag.Token;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.document.UndoSupportUtil;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.ecss.dita.mapeditor.actions.TopicCreationRequest.InsertPosition;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.template.AbstractTemplate;
import ro.dalvetec.template.EditorTemplateUtil;
import ro.dalvetec.template.TemplateCallback;
import ro.dalvetec.template.TemplateManagerImpl;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.WrappedTextArea;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.WorkspaceAccess;
import ro.dalvetec.ui.application.action.TextComponentSupport;
import ro.dalvetec.ui.layout.metrics.Spacing;
import ro.dalvetec.ui.text.MultiLineTextField;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * This dialog box allows you to generate multiple DITA topics from a text description of a topic hierarchy.
 */
@SuppressWarnings("serial")
public final class FastCreateTopicsDialog extends BaseDialog {
  /**
   * Debug logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(FastCreateTopicsDialog.class.getName());
  /**
   * The only instance of this class.
   */
  private static FastCreateTopicsDialog instance;
  /**
   * The text component where to add the map hierarchy info.
   */
  private MultiLineTextField editor; 
  /**
   * Combo with the possible node placement regarding the selected node.
   */
  private JComboBox insertPositionCombo;
  /**
   * Label with the template name.
   */
  private JLabel templateNameLabel;
  /**
   * Label with extra information about the template.
   */
  private JLabel templateInfoLabel;
  /**
   * The template chooser.
   */
  private TemplateChooserDialog templateChooser;
  /**
   * The selected template.
   */
  private EditorTemplate template;
    /**
   * Holds the selected node.
   */
  private ReferenceResolver targetContext;
  /**
   * Used to see where to add the new node.
   */
  private int lastInsertIndex;
  /**
   * The title key for this dialog box.
   */
  private final static String titleKey = "Fast_create_topics";
  
  /** 
   * The color used for hint text.
   */
  private final Color hintColor = ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor());

  /**
   * File name prefix and suffix, loaded from the options in buildPanel and written back on each
   * OK.
   */
  private UndoableTextField prefixField;
  private UndoableTextField suffixField;

  /**
   * Optional helper that lets the AI choose a better template. When present, a check box is shown.
   */
  private ConfigHolder aiTemplateChooser;

  /**
   * Created only when an AI template chooser is already present while the panel is built; it
   * starts disabled and switches the chooser's enabled flag when toggled.
   */
  private JCheckBox allowAiCheckBox;
  
  /**
   * Create an instance of the dialog box.
   */
  private FastCreateTopicsDialog() {
    // The buttons are relabeled Create and Cancel, and the content panel is built once here, so
    // every field exists before the first showForContext.
    super(true, 3);
    // Uses the chooser's shared instance, whose current selection updateTemplate reads.
    templateChooser = TemplateChooserDialog.getInstance();
    lastInsertIndex = 0;
    setTitle(messages.getString(titleKey), titleKey);
    setOkButtonText(messages.getString("Create"));
    setOk2ButtonText(messages.getString("Cancel"));
    getContentPane().add(buildPanel());
    // The minimum size keeps the editor and the stacked panels usable when the dialog is shrunk.
    setMinimumSize(new Dimension(385, 575));
    pack();
  }
  
  /**
   * Get the one and only instance of the dialog.
   * 
   * @return The instance.
   */
  public static synchronized FastCreateTopicsDialog getInstance(){
    // Built lazily on first request; synchronized so concurrent callers get the same dialog, which
    // setInstance can later replace.
    if(instance == null) {
      instance = new FastCreateTopicsDialog();
    }

    return instance;
  }
  

  /**
   * Hide the dialog. Showing it this way is not allowed, because the dialog needs
   * the context from the DITA Maps Manager; only an error is logged.
   * 
   * @param isVisible 
   *          <code>false</code> to hide the dialog.
   */
  @Override
  public void setVisible(boolean isVisible){
    // Showing is refused and only logged because the dialog needs a ReferenceResolver;
    // showForContext gets around this by calling the superclass directly.
    if(isVisible){
      Exception misuse = new Exception("You cannot present this dialog box without the context from DITA Maps Manager.\nUse the show() method with arrity 2.");
      LOG.info(misuse.getMessage(), misuse);
    } else {
      // Hiding remembers the chosen insert position so the next setContext can preselect it.
      lastInsertIndex = insertPositionCombo.getSelectedIndex();
      super.setVisible(isVisible);
    }
  }
  
  /**
   * Show the dialog for the specified mode. 
   * 
   * @param context 
   *          Context for where to position the map building.
   */
  public void showForContext(ReferenceResolver context){
    // The context and the combo are filled before the dialog becomes visible.
    setContext(context);
    super.setVisible(true);
  }
  
  /**
   * Do generation.
   * 
   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
   */
  @Override
  public void doOk() {
    // Snapshot of the current input: the editor document, the mapped insert position, the template
    // and both affixes.
    TopicCreationRequest request = new TopicCreationRequest((SyntaxDocumentBase) editor.getDocument(),
      getInsertPosition(),
      template,
      prefixField.getText(),
      suffixField.getText());

    // Without a template, super.doOk and the worker are skipped and an error message is shown
    // instead.
    if(template != null) {
      // Add the template to recently selected list
      EditorTemplateUtil.addRecentlyUsed(request.template);

      super.doOk();
      createWorker(request).execute();
    } else {
      ApplicationContext.getInstance().showErrorMessage(
          messages.getString("Please_choose_a_file_template"));
    }
    
    // Both affixes are saved even when no template was chosen; null text is stored as an empty
    // string.
    Options.getInstance().setStringProperty("fast.create.filename.prefix",
        prefixField.getText() != null ? prefixField.getText() : "");
    Options.getInstance().setStringProperty("fast.create.filename.suffix",
        suffixField.getText() != null ? suffixField.getText() : "");
  }

  /**
   * Create document generation worker.
   * @param request The request to execute.
   *  
   * @return a swing worker to execute the request
   */
  private SwingWorker<Void, Void> createWorker(final TopicCreationRequest request) {
    // doInBackground inserts the topics off the event thread, while done runs on the event thread,
    // reports any failure and restores the cursor.
    return new SwingWorker<Void, Void>() {
      @Override
      protected Void doInBackground() throws ParseException {
        // The cursor change is posted to the UI thread because this method runs on a worker
        // thread.
        ClipboardUtil.invokeLater(() -> {
          ClipboardUtil.setCursor((JFrame)WorkspaceAccess.getInstance().getParentFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        });
        
        // Runs on the worker thread with the target context captured by showForContext. A
        // ParseException thrown here reaches done wrapped in an ExecutionException, and the AI
        // chooser is passed as an empty Optional when it is absent.
        TemplateFileInserter.insertTemplate(targetContext, request, Optional.ofNullable(aiTemplateChooser));

        return null;
      }
      
      @Override
      protected void done(){
        // get rethrows anything thrown in doInBackground, wrapped in an ExecutionException.
        try {
          get();
        } catch (InterruptedException e) {
          ApplicationContext.getInstance().showErrorMessage(e.getMessage());
          if(LOG.isDebugEnabled()){
            LOG.debug("Error while creating topics.", e);
          }
        } catch (ExecutionException e) {
          // A parse error in the typed hierarchy also selects its line in the editor; other
          // failures only show a message and write a debug log.
          Throwable cause = e.getCause();
          if(cause instanceof ParseException){
            ParseException pe = (ParseException) cause;
            showParseError(pe);
          } else {
            ApplicationContext.getInstance().showErrorMessage(e.getMessage());
            if(LOG.isDebugEnabled()){
              LOG.debug("Error while creating topics.", e);
            }
          }  
        } finally {
          // Runs on success and on failure alike, clearing the wait cursor that doInBackground
          // set.
          ClipboardUtil.invokeLater(() -> {
            ClipboardUtil.setCursor((JFrame)WorkspaceAccess.getInstance().getParentFrame(), null);
          });
        }
      }

      /**
       * Show the parsing error from the entered text.
       * @param pe The exception containing the parsing error.
       */
      private void showParseError(ParseException pe) {
        // The token where parsing stopped gives the line to highlight.
        Token currentToken = pe.currentToken;
        LineDocumentBase document = (LineDocumentBase) editor.getDocument();
        
        // Select scope where error appears.
        try {
          // The whole line is selected, from its start offset to its end offset, and the selection
          // and focus change are posted to the UI thread.
          int line = currentToken.beginLine;
          final int start = document.getOffsetOfLineStart(line);
          final int end = document.getOffsetOfLineEnd(line);
          
          ClipboardUtil.invokeLater(() -> {
            editor.select(start, end);
            editor.requestFocus();
          });
        } catch (BadLocationException e) {
          if(LOG.isDebugEnabled()){
            LOG.debug(e.getMessage(), e);
          }
        }
        
        // Shown even when the line could not be located.
        ApplicationContext.getInstance().showErrorMessage(pe.getMessage());
      }
    };
  }
  
  /**
   * Get the insert position for the maps.
   * @return The map insert position.
   */
  private InsertPosition getInsertPosition() {
    // Maps the combo index to a position. For an insert-as-child target, index 0 means first child
    // and any other index means last child.
    InsertPosition insertPosition;
    if (targetContext != null && targetContext.insertAsChild) {
      // Target is parent. Insert after or as first
      if(insertPositionCombo.getSelectedIndex() == 0){
        insertPosition = InsertPosition.AS_FIRST_CHILD;
      } else {
        insertPosition = InsertPosition.AS_LAST_CHILD;
      }
    } else {
      // Indexes follow the order in which setContext adds the items: first child, last child,
      // preceding sibling, following sibling.
      switch (insertPositionCombo.getSelectedIndex()) {
      case 0:
        insertPosition = InsertPosition.AS_FIRST_CHILD;
        break;
      case 1:
        insertPosition = InsertPosition.AS_LAST_CHILD;
        break;
      case 2:
        insertPosition = InsertPosition.AS_PRECEDING_SIBLING;
        break;
      case 3:
        insertPosition = InsertPosition.AS_FOLLOWING_SIBLING;
        break;
      // Also covers -1, the index of an empty combo when no context was set.
      default:
        insertPosition = InsertPosition.AS_FIRST_CHILD;
        break;
      }
    }
    return insertPosition;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "fast-create-topics";
  }
  
  /**
   * Build dialog UI to allow insert of specified XML fragment.
   */
  private JPanel buildPanel() {
    // Rows stacked from top to bottom: help text, hierarchy editor, naming rules link, prefix and
    // suffix panel, template panel, insert position panel.
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = OptionMessagePanel.insetsBottom();

    WrappedTextArea helpArea = createHelperLabel(messages.getString("Fast_create_topics_first_helper")
        , panel.getBackground(), false);
    panel.add(helpArea, constraints);
    constraints.gridy ++;

    // Only the editor row gets vertical weight, so any extra dialog height goes to it.
    constraints.weighty = 1.0d;
    constraints.fill = GridBagConstraints.BOTH;
    // The text for the topic hierarchy
    MultiLineTextField fragmentText = createEditor();
    editor = fragmentText;
    // Sample hierarchy in which tab depth gives the nesting; it is fully selected so the first
    // typed text replaces it.
    fragmentText.setText("Example hierarchy\n"
        + "\tConversion\n"
        + "\t\tTo PDF\n"
        + "\t\tTo HTML\n"
        + "\t\tOn Windows\n"
        + "\tInstallation\n"
        + "\t\tOn Mac\n"
        + "\t\t\tSpecial Considerations");
    fragmentText.selectAll();
    fragmentText.setTabSize(4);
    
    //Install undo ability
    UndoSupportUtil.installUndoRedoKeys(fragmentText);
    
    TableScrollPane scrollPane = new TableScrollPane(fragmentText);
    scrollPane.setMinimumSize(new Dimension(300,120));
    scrollPane.setPreferredSize(new Dimension(475,200));
    panel.add(scrollPane, constraints);
    constraints.gridy ++;
    
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    // Rules for generating the topic names.
    JLabel label = new JLabel(messages.getString("Titles_are_used_to_generate_file_names."));
    panel.add(label, constraints);
    constraints.gridx ++;
    constraints.weightx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.left = 3;
    // Link that opens the options page holding the file name generation rules.
    ActionItem moreAction = new ActionItem(messages.getString("File_name_generation_rules")) {
      
      @Override
      protected void performAction() {
        OptionsDialogOpener.showOptionPages(null, "key.topics.option.pane");
      }
    };
    panel.add(moreAction, constraints);

    JPanel fileNamePanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraintsFileNamePanel = new GridBagConstraints();
    constraintsFileNamePanel.gridx = 0;
    constraintsFileNamePanel.gridy = 0;
    constraintsFileNamePanel.anchor = GridBagConstraints.WEST;
    constraintsFileNamePanel.insets = OptionMessagePanel.insetsBottom();
    constraintsFileNamePanel.weightx = 0;
    constraintsFileNamePanel.fill = GridBagConstraints.NONE;
    JLabel fileNamePrefixLabel = new JLabel(messages.getString("File_name_prefix")
        + ":");
    fileNamePanel.add(fileNamePrefixLabel, constraintsFileNamePanel);
    
    // The width is given in columns, and fill NONE keeps the field at that preferred width.
    prefixField = new UndoableTextField(19);
    fileNamePrefixLabel.setLabelFor(prefixField);
    constraintsFileNamePanel.gridx ++;
    constraintsFileNamePanel.fill = GridBagConstraints.NONE;
    constraintsFileNamePanel.weightx = 1;
    constraintsFileNamePanel.insets.left = 5;
    // The last saved prefix is restored, and a missing option becomes an empty field.
    String prefixText = Options.getInstance().getStringProperty("fast.create.filename.prefix"); 
    prefixField.setText(prefixText != null ? prefixText : "");
    fileNamePanel.add(prefixField, constraintsFileNamePanel);
    
    constraintsFileNamePanel.gridx = 0;
    constraintsFileNamePanel.gridy ++;
    constraintsFileNamePanel.insets = OptionMessagePanel.noInsets();
    constraintsFileNamePanel.weightx = 0;
    constraintsFileNamePanel.fill = GridBagConstraints.NONE;
    JLabel fileNameSuffixLabel = new JLabel(messages.getString("File_name_suffix")
        + ":");
    fileNamePanel.add(fileNameSuffixLabel, constraintsFileNamePanel);
    suffixField = new UndoableTextField(19);
    fileNameSuffixLabel.setLabelFor(suffixField);
    constraintsFileNamePanel.gridx ++;
    constraintsFileNamePanel.fill = GridBagConstraints.NONE;
    constraintsFileNamePanel.weightx = 1;
    constraintsFileNamePanel.insets.left = 5;
    String suffixText = Options.getInstance().getStringProperty("fast.create.filename.suffix"); 
    suffixField.setText(suffixText != null ? suffixText : "");
    fileNamePanel.add(suffixField, constraintsFileNamePanel);
    
    constraints.gridx = 0;
    constraints.gridy ++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = getNoInsets();
    panel.add(fileNamePanel, constraints);
    
    // Panel to hold the DITA Map file type select.
    JPanel fileTypePanel = new JPanel(new GridBagLayout());
    constraints.gridy ++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // An extra top gap separates the template section from the file name fields.
    constraints.insets = new Insets(16, 0, 0, 0);
    panel.add(fileTypePanel, constraints);
    
    GridBagConstraints fileTypeConstraints = new GridBagConstraints();
    fileTypeConstraints.gridx = 0;
    fileTypeConstraints.gridy = 0;
    fileTypeConstraints.gridwidth = 1;
    fileTypeConstraints.gridheight = 1;
    fileTypeConstraints.weightx = 0;
    fileTypeConstraints.weighty = 0;
    fileTypeConstraints.fill = GridBagConstraints.NONE;
    fileTypeConstraints.anchor = GridBagConstraints.WEST;
    fileTypeConstraints.insets = OptionMessagePanel.insetsBottomRight();
    // Type of generated file
    label = new JLabel(messages.getString("Topic_type"));
    fileTypePanel.add(label, fileTypeConstraints);

    templateNameLabel = new JLabel();
    fileTypeConstraints.gridx ++;
    fileTypePanel.add(templateNameLabel, fileTypeConstraints);

    templateInfoLabel = new JLabel();
    templateInfoLabel.setForeground(hintColor);
    fileTypeConstraints.gridx ++;
    fileTypePanel.add(templateInfoLabel, fileTypeConstraints);


    // Opens the template chooser. Result 1 adopts the new choice without forcing the DITA default;
    // any other result restores the earlier filter and selection.
    AbstractAction changeAction = new AbstractAction(messages.getString("Change") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Remembered before the chooser is shown so that a cancelled choice can be put back.
        EditorTemplate selectedTemplate = templateChooser.getSelectedTemplate();
        templateChooser.setVisible(true);
        if(templateChooser.getResult() == 1){
          updateTemplate(false);
        } else {
          // Restore the filter and template selection
          templateChooser.clearFilter();
          templateChooser.selectTemplate(selectedTemplate);
        }
      }
    };
    fileTypeConstraints.gridx ++;
    fileTypeConstraints.weightx = 1;
    fileTypeConstraints.insets = OptionMessagePanel.insetsBottom();
    fileTypePanel.add(new HistoryButton(changeAction), fileTypeConstraints);
    
    fileTypeConstraints.gridx = 0;
    fileTypeConstraints.gridy ++;
    fileTypeConstraints.gridwidth = GridBagConstraints.REMAINDER;
    fileTypeConstraints.weightx = 1;
    fileTypeConstraints.fill = GridBagConstraints.BOTH;
    fileTypeConstraints.insets = getNoInsets();
    fileTypeConstraints.insets.left = Spacing.HINT_INDENT;
    helpArea = createHelperLabel(messages.getString("Fast_create_topics_third_helper")
        , panel.getBackground(), true);
    fileTypePanel.add(helpArea, fileTypeConstraints);

    // The AI row is added only if a chooser is already set when the panel is built.
    boolean anyAiSupport = aiTemplateChooser != null;
    if (anyAiSupport) {
      fileTypeConstraints.gridx = 0;
      fileTypeConstraints.gridy ++;
  
      fileTypeConstraints.insets.left = Spacing.HINT_INDENT;
      fileTypeConstraints.insets.top = 10;
      allowAiCheckBox = new JCheckBox(messages.getString("Fast_create_topics_allow_AI_to_choose_better_template"));

      fileTypePanel.add(allowAiCheckBox, fileTypeConstraints);
      allowAiCheckBox.addItemListener(e -> {
        aiTemplateChooser.setEnabled(allowAiCheckBox.isSelected());
      });
      allowAiCheckBox.setEnabled(false);
      allowAiCheckBox.setToolTipText(messages.getString("Fast_create_topics_allow_AI_to_choose_better_template_tooltip"));
      
    }

    JPanel insertPanel = new JPanel(new GridBagLayout());
    constraints.gridy ++;
    panel.add(insertPanel, constraints);

    GridBagConstraints insertConstraints = new GridBagConstraints();
    insertConstraints.gridx = 0;
    insertConstraints.gridy = 0;
    insertConstraints.gridwidth = 1;
    insertConstraints.gridheight = 1;
    insertConstraints.weightx = 0;
    insertConstraints.weighty = 0;
    insertConstraints.fill = GridBagConstraints.NONE;
    insertConstraints.anchor = GridBagConstraints.WEST;
    insertConstraints.insets = OptionMessagePanel.insetsBottomRight();
    // Target position relative to the selected node.
    label = new JLabel(messages.getString("Add_created_topic_relative_to_selected_topic"));
    insertPanel.add(label, insertConstraints);
    // Items are added for each context in setContext, not here.
    insertPositionCombo = new JComboBox();
    insertConstraints.gridx ++;
    insertConstraints.insets = OptionMessagePanel.insetsBottom();
    insertPanel.add(insertPositionCombo, insertConstraints);
    insertConstraints.gridx = 0;
    insertConstraints.gridy ++;
    insertConstraints.gridwidth = 2;
    insertConstraints.weightx = 1;
    insertConstraints.fill = GridBagConstraints.BOTH;
    insertConstraints.insets = getNoInsets();
    insertConstraints.insets.left = Spacing.HINT_INDENT;
    helpArea = createHelperLabel(messages.getString("Fast_create_topics_second_helper")
        , panel.getBackground(), true);
    insertPanel.add(helpArea, insertConstraints);

    return panel;
  }
  
  /**
   * Create the text editor for the hierarchy.
   * @return The editor.
   */
  private MultiLineTextField createEditor() {
    // The document normalizes indentation as text arrives and keeps the OK button's enabled state
    // in step with the content.
    MultiLineTextField editor = new MultiLineTextField();
    // Leading indentation in inserted text becomes tabs, and when IndentUtil2.shouldAutoIndent
    // refuses, nothing is inserted at all.
    LineDocumentBase document = new TokenMarkedDocument(null, true) {
      @Override
      public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // Convert the leading indent to tabs.
        str = IndentUtil.convertIndentToTabs(str);

        // Handle automatic indentation
        if (!IndentUtil2.shouldAutoIndent(offset, str, this)) {
          // The insertion is rejected.
        } else {
          // Text goes in unchanged unless it is a single character that is not a line break, that
          // CharacterClassifier counts as special, and that lands inside the indentation; only in
          // that case is a tab inserted instead.
          if (str.length() != 1 || StringUtil.isLineBreak(str)
              || !CharacterClassifier.isSpecialChar(str.charAt(0))
              || !IndentUtil2.isInIndentation(offset, this)) {
            super.insertString(offset, str, attr);
          } else {
            // Replace the character with a tab.
            super.insertString(offset, "\t", attr);
          }
        }
      }
    };
    
    // Every insert, remove or attribute change rechecks whether OK can be pressed.
    document.addDocumentListener(new DocumentListener() {
      private void updateOkState(LineDocumentBase doc) {
        String text = null;
        try {
          text = doc.getText(0, doc.getLength());
        } catch (BadLocationException ex) {
          if(LOG.isDebugEnabled()){
            LOG.debug(ex.getMessage(), ex);
          }
        }
        // OK is enabled for non-empty text, and also when the text could not be read and is null.
        getOkButton().setEnabled(text ==null || text.length() != 0);
      }
      
      @Override
      public void removeUpdate(DocumentEvent e) {
        updateOkState(document);
      }
      
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateOkState(document);
      }
      
      @Override
      public void changedUpdate(DocumentEvent e) {
        updateOkState(document);
      }
    });
    editor.setDocument(document);
    TextComponentSupport.installContextMenu(editor);
    TextComponentSupport.installKeyBindings(editor);
    return editor;
  }

  /**
   * Set the reference resolver for where to insert the definition.
   * 
   * @param context Node reference resolver.
   */
  private void setContext(ReferenceResolver context) {
    // Stored first because getInsertPosition and the worker read it later. Then the template is
    // reset toward the DITA default, all editor text is selected for replacement and the combo is
    // refilled.
    this.targetContext = context;

    // Update the template.
    updateTemplate(true);
    
    // Update the template if the list is changed.
    TemplateManagerImpl.getInstance().buildCategories(
        42,
        new TemplateCallback<AbstractTemplate>() {
      @Override
      public void accept(AbstractTemplate t) {
        // When the template list is rebuilt, an entry equal to the current template replaces the
        // held reference, so the field points at the rebuilt object.
        if (t.equals(FastCreateTopicsDialog.this.template)) {
          FastCreateTopicsDialog.this.template = (EditorTemplate) t;
        }
      }
    });
    
    // Assume we want to replace the selected text
    editor.select(0,editor.getText().length());
    
    // Update insert position, depending on the selected node.
    insertPositionCombo.removeAllItems();
    // With a null context the combo stays empty.
    if (context != null) {
      // A node whose parent is the document itself is offered only the two child positions.
      if (context.selectedNodeProvider.getNode().getParent() instanceof AuthorDocumentImpl){
        insertPositionCombo.addItem(messages.getString("FIRST_CHILDREN"));
        insertPositionCombo.addItem(messages.getString("LAST_CHILDREN"));
        // The remembered index may come from the four-item list, and modulo 2 keeps it in range:
        // for example 3 (following sibling) becomes 1 (last child) and 2 becomes 0.
        insertPositionCombo.setSelectedIndex(lastInsertIndex % 2);
      } else {
        insertPositionCombo.addItem(messages.getString("FIRST_CHILDREN"));
        insertPositionCombo.addItem(messages.getString("LAST_CHILDREN"));
        insertPositionCombo.addItem(messages.getString("PRECEDING_SIBLINGS"));
        insertPositionCombo.addItem(messages.getString("FOLLOWING_SIBLINGS"));
        // Reused as it is, since every value that hiding can save (-1 for an empty combo, 0 to 3
        // otherwise) is valid here.
        insertPositionCombo.setSelectedIndex(lastInsertIndex);
      }
    }
  }

  /**
   * Create and style an informative internal text.
   * 
   * @param text The text to show.
   * @param panelBackground Use to know what color to set to the text area.
   * @param isHint Use to color the text in a color that has connotation of a text label.
   * @return The text area.
   */
  private WrappedTextArea createHelperLabel(String text, final Color panelBackground, boolean isHint) {
    WrappedTextArea result = new WrappedTextArea(text, false);
    result.setBorder(PanelBorders.createBorder());
    // Read-only hint text with no highlighter, no focus and the panel background, so it reads as a
    // label.
    result.setHighlighter(null);
    result.setBackground(panelBackground);
    result.setFocusable(false);
    if(isHint){
      result.setForeground(hintColor);
    }
    return result;
  }

  /**
   * Update the template as if something from the outside changed.
   */
  private void updateTemplate(boolean ditaDefault) {
    EditorTemplate selectedTemplate = templateChooser.getSelectedTemplate();
    
    // Falls back to the template found for 42 and "dita" when nothing is picked, or when
    // ditaDefault is set and the pick has DITA content. For example, setContext passes true, so a
    // DITA pick is replaced, while the Change button passes false and keeps it.
    if(selectedTemplate == null 
        // If it is DITA type.
        || (DitaContentDetector.isDitaSource(selectedTemplate.getSource())
        && ditaDefault)){
      selectedTemplate = EditorTemplateUtil.findTemplate(42, "dita");
    }
    // If no template is found, the previous template and labels are kept.
    if(selectedTemplate != null){
      template = selectedTemplate;
      refreshTemplateLabels();
    }
  }

  /**
   * Update the labels regarding template information.
   */
  private void refreshTemplateLabels() {
    if(template != null){
      String name = template.getName();
      templateNameLabel.setText(name);
      String additionalInformation = template.getAdditionalInformation();
      // Extra information is shown in brackets after the name, so X appears as [X]; without it the
      // hint label is cleared.
      if(additionalInformation != null){
        templateInfoLabel.setText("[" + additionalInformation + "]");
      } else {
        templateInfoLabel.setText("");
      }
    } else {
      templateNameLabel.setText("");
      templateInfoLabel.setText("");
    }
    // Repacks so the dialog resizes to the new label widths.
    pack();
  }
  
  /**
   * Clear all dialog fields
   */
  public void clearFields() {
    // Clears only the two fields; the stored options keep their values until the next OK.
    prefixField.setText("");
    suffixField.setText("");
  }

  /**
   * Get the template name label.
   * @return The template name label.
   */
  public JLabel getTemplateNameLabel() {
    return templateNameLabel;
  }

  /**
   * Set the instance.
   * 
   * @param inInstance The instance to set.
   */
  public static synchronized void setInstance(FastCreateTopicsDialog inInstance) {
    // Replaces the shared instance returned by getInstance; passing null makes the next
    // getInstance build a new dialog.
    instance = inInstance;
  }
  
}
