package ro.dalvetec.azcheck.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.WordPreviewPane;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Implements a spell-check panel.
 */
public class SpellCheckPanel extends SpellCheckPanelBase implements ActionListener {

  /**
   * Main panel.
   */
  private JComponent panel;

  /**
   * Preview field.
   */
  private WordPreviewPane previewField;

  /**
   * Misspelled text field.
   */
  private UndoableTextField misspelledField;

  /**
   * Replacement text field.
   */
  private UndoableTextField replacementField;

  /**
   * List of suggestions.
   */
  private JList suggestionList;

  /**
   * Scroll viewport.
   */
  private JViewport suggestionViewport;

  /**
   * Buttons.
   */
  private JButton[] buttons;

  /**
   * Language combo box.
   */
  LanguageCombo languageCombo;

  /**
   * Begin at caret position flag.
   */
  JCheckBox beginAtCaretCheckBox;

  /**
   * Current paragraph language.
   */
  private JLabel paragraphLanguageLabel = new JLabel(" ");

  /**
   * True for suppress focus request on replacement text field.
   */
  private boolean suppressFocusRequest = false;

  /**
   * Clears the displayed fields.
   */
  @Override
  protected void resetFields() {
    previewField.setPreviewText(" ", false);

    misspelledField.setText("");
    replacementField.setText("");
    paragraphLanguageLabel.setText(" ");
    suggestionList.setListData(new String[0]);
    // A previous problem may have disabled Ignore through setIgnoreEnabled, so every reset turns
    // it back on.
    getButton(LanguageCombo.getString("Ignore")).setEnabled(true);
  }

  /**
   * Constructor.
   */
  public SpellCheckPanel() {
    // Must run before the panel is used: every field that the overrides below touch is created
    // here.
    buildUi();
  }

  /**
   * Invoked when an action occurs.
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Buttons and the language combo both report here. A button's action command is its localized
    // label, so runCommand receives the translated text.
    runCommand(e.getActionCommand());
  }

  /**
   * @see ro.dalvetec.azcheck.ui.SpellCheckPanelBase#openOptions()
   */
  @Override
  protected void openOptions() {
    OptionsDialogOpener.showOptionPage("key.spellcheck.option.pane");
  }

  /**
   * Get button for a command.
   * 
   * @param command   the command.
   * 
   * @return the button.
   */
  public JButton getButton(String command) {
    // Searches backwards and skips the null slots left for fillers. Returns null when no button
    // has this action command, e.g. "Options" when options are hidden or "Check_spelling", which
    // this panel never creates. Callers that do not test for null rely on their button existing.
    for (int i = buttons.length; --i >= 0;) {
      if (buttons[i] != null && command.equals(buttons[i].getActionCommand())) {
        return buttons[i];
      }
    }

    return null;
  }

  /**
   * Update the display with a misspelled word.
   * 
   * @param context contains the misspelled word.
   * 
   * @throws SpellControlException because of error.
   */
  @Override
  protected void showProblem(String context) throws SpellControlException {
    // Setting each field to "" first makes it fire a document change even when the new text
    // matches the old. For the replacement field this re-enables the Replace and Ignore buttons
    // through its document listener.
    previewField.setPreviewText(context, false);
    String[] suggestions = spellChecker.getSuggestions();
    suggestionList.setListData(suggestions);
    // A new problem brings an unrelated list, so scroll back to the top.
    suggestionViewport.setViewPosition(new Point(0, 0));
    misspelledField.setText("");
    misspelledField.setText(spellChecker.getMisspelledWord());
    replacementField.setText("");
    // The first suggestion is the proposed replacement. With no suggestions the field stays empty.
    replacementField.setText(suggestions.length == 0 ? "" : suggestions[0]);

    // The root pane is null until the panel sits in a window. Once it is, Enter triggers Replace.
    if (panel.getRootPane() != null) {
      panel.getRootPane().setDefaultButton(getButton(LanguageCombo.getString("Replace")));
    }
  }

  /**
   * Enables or disables the Replace and Replace all buttons.
   * 
   * @param enabled   <code>true</code> if the buttons are enabled
   */
  @Override
  protected void setActionsEnabled(boolean enabled) {
    // Replacing needs both the caller's permission and the checker's, so the buttons can stay
    // disabled even when enabled is true.
    getButton(LanguageCombo.getString("Replace")).setEnabled(enabled && spellChecker.canReplace());
    getButton(LanguageCombo.getString("Replace_all")).setEnabled(enabled && spellChecker.canReplace());

    // No Check_spelling button is built in this panel, so getButton returns null here.
    JButton checkButton = getButton(LanguageCombo.getString("Check_spelling"));
    if (checkButton != null) {
      checkButton.setEnabled(enabled);
    }
  }

  /**
   * Enables or disables the Ignore All And Learn buttons.
   * 
   * @param enabled   <code>true</code> if the buttons should enabled
   */
  @Override
  protected void setIgnoreButtonsEnabled(boolean enabled) {
    getButton(LanguageCombo.getString("Ignore_All")).setEnabled(enabled);
    getButton(LanguageCombo.getString("Learn")).setEnabled(enabled);
  }

  /**
   * Build the user interface.
   */
  private void buildUi() {
    // Registers this panel with the checker before any component exists. Callbacks must not arrive
    // until buildUi has finished.
    spellChecker.setPanel(this);

    panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = OptionMessagePanel.insetsBottomRight();
    c.gridy = 0;
    c.gridx = 0;

    previewField = new WordPreviewPane();
    previewField.setBackground(panel.getBackground());
    previewField.setBorder(null);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 2;
    panel.add(previewField, c);
    c.gridy++;

    misspelledField = new UndoableTextField(23);
    misspelledField.setEditable(false);
    misspelledField.setBackground(previewField.getBackground());
    // Clicking the misspelled word copies it into the replacement field, so the word can be kept
    // or edited by hand.
    misspelledField.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        replacementField.setText(misspelledField.getText());
      }
    });
    c.weightx = 1.0;
    panel.add(misspelledField, c);
    c.gridy++;

    JLabel label = new JLabel(LanguageCombo.getString("Replace_with") + ":");
    panel.add(label, c);
    c.gridy++;

    replacementField = new UndoableTextField(23);
    label.setLabelFor(replacementField);
    // Enter in the replacement field applies the replacement directly.
    replacementField.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        applyReplacement();
      }
    });
    // Any edit of the replacement text, including programmatic setText, re-enables Replace and the
    // Ignore All and Learn buttons.
    replacementField.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateButtons();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateButtons();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateButtons();
      }

      /**
       * Updates the buttons.
       */
      public void updateButtons() {
        setActionsEnabled(true);
        setIgnoreButtonsEnabled(true);
      }
    });
    panel.add(replacementField, c);
    c.gridy++;

    JLabel l2 = new JLabel(LanguageCombo.getString("Guess") + ":");
    panel.add(l2, c);
    c.gridy++;

    // Ten single-space entries give the list a ten-row preferred height before the first real
    // suggestions arrive.
    int maxVisibleSuggestions = 10;
    String[] prototypes = new String[maxVisibleSuggestions];

    for (int i = 0; i < maxVisibleSuggestions; i++) {
      prototypes[i] = " ";
    }

    suggestionList = new JList(prototypes);
    l2.setLabelFor(suggestionList);
    suggestionList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Only the final selection event matters. Intermediate events fire while the mouse is
        // still dragging.
        if (e.getValueIsAdjusting()) {
          return;
        }

        // Setting the text triggers the document listener, which enables Ignore All and Learn.
        // That is why the line below must come after this one to leave them disabled once a
        // suggestion is picked.
        replacementField.setText((String)suggestionList.getSelectedValue());
        setActionsEnabled(true);
        setIgnoreButtonsEnabled(false);
      }
    });
    suggestionList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click on a suggestion selects it and applies it in one step.
        if (e.getClickCount() == 2) {
          applyReplacement();
        }
      }
    });

    TableScrollPane scrollPane = new TableScrollPane(suggestionList);
    scrollPane.setPreferredSize(new Dimension(180, 150));
    suggestionViewport = scrollPane.getViewport();
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 2.0;
    panel.add(scrollPane, c);
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 0;

    c.weightx = 0;
    c.gridwidth = 1;
    label = new JLabel(LanguageCombo.getString("Default_language") + ":");
    panel.add(label, c);
    languageCombo = new LanguageCombo(spellChecker);
    label.setLabelFor(languageCombo);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(languageCombo, c);
    languageCombo.addActionListener(this);
    c.gridy++;

    c.weightx = 0;
    c.gridwidth = 1;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(LanguageCombo.getString("Paragraph_language") + ":"), c);
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridx = 1;
    c.anchor = GridBagConstraints.EAST;
    panel.add(paragraphLanguageLabel, c);
    c.gridy++;

    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    beginAtCaretCheckBox = new JCheckBox(LanguageCombo.getString("Begin_at_caret_position"));
    beginAtCaretCheckBox.setSelected(Options.getInstance().getBooleanProperty("schecker.begin.at.caret.position"));
    c.gridwidth = 2;
    c.gridx = 0;
    panel.add(beginAtCaretCheckBox, c);
    c.gridy++;

    GridBagLayout buttonLayout = new GridBagLayout();
    JPanel buttonPanel = new JPanel(buttonLayout);

    // The button panel sits in column 2, to the right of the two form columns, and spans every
    // row.
    c.gridwidth = 1;
    c.gridx = 2;
    c.gridy = 0;
    c.insets.left = 15;
    c.insets.top = 4;
    c.fill = GridBagConstraints.VERTICAL;
    c.gridheight = GridBagConstraints.REMAINDER;
    panel.add(buttonPanel, c);

    // A null label stands for a vertical filler between the buttons.
    String[] labels =
    { LanguageCombo.getString("Replace"), LanguageCombo.getString("Replace_all"),
        LanguageCombo.getString("Ignore"), LanguageCombo.getString("Ignore_All"), LanguageCombo.getString("Learn"), null, null,
        null, EditorSettings.isOptionsHidden() ? null : LanguageCombo.getString("Options"), null };

    // Same length as labels so that indices line up. Slots for null labels stay null, and
    // getButton skips them.
    buttons = new HistoryButton[labels.length];

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridy = 0;
    cc.gridx = 0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.ipady = 1;
    cc.weightx = 1.0;
    cc.gridwidth = 1;
    for (int i = 0; i < labels.length; i++) {
      // Each filler takes weighty 1, so extra height is shared between fillers. This pushes
      // Options, or the filler that replaces it when options are hidden, apart from the action
      // buttons.
      if (labels[i] == null) {
        JLabel dummy = new JLabel(" ");
        cc.fill = GridBagConstraints.BOTH;
        cc.weighty = 1.0;
        buttonPanel.add(dummy, cc);
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.weighty = 0.0;
      } else {
        HistoryButton b = new HistoryButton(labels[i]);
        // getButton matches on this command, so the command must equal the label.
        b.setActionCommand(labels[i]);
        b.addActionListener(this);
        buttonPanel.add(b, cc);
        buttons[i] = b;
      }
      // Only the first button has no top gap. Every later row gets 3 pixels.
      cc.insets.top = 3;
      cc.gridy++;
    }
  }

  /**
   * Gets the misspelled text.
   * 
   * @return the misspelled text.
   */
  @Override
  protected String getMisspelledText() {
    return misspelledField.getText();
  }

  /**
   * Gets the replacement text.
   * 
   * @return the replacement text.
   */
  @Override
  protected String getReplacementText() {
    return replacementField.getText();
  }

  /**
   * Shows an error.
   * @param t error throwable
   * @param key the key of the message
   */
  @Override
  protected void showError(final Exception t, final String key) {
    super.showError(t, key);
    ErrorDisplay.showMessage(key, 0);
  }

  /**
   * Focus the replacement text field.
   */
  @Override
  protected void focusReplacementField() {
    // While suppression is on, focus requests are dropped, not queued.
    if (!suppressFocusRequest) {
      replacementField.requestFocus();
    }
  }

  /**
   * Begin suppressing requests to focus replacement field.
   */
  @Override
  protected void beginSuppressFocus() {
    suppressFocusRequest = true;
  }

  /**
   * End suppressing requests to focus replacement field.
   */
  @Override
  protected void endSuppressFocus() {
    suppressFocusRequest = false;
  }

  /**
   * Sets the text in the replacement text field.
   * 
   * @param text the text to set.
   */
  public void setReplacementText(final String text) {
    replacementField.setText(text);
  }

  /**
   * Enables or disables the Ignore button.
   * 
   * @param enabled <code>true</code> to enable the button.
   */
  @Override
  protected void setIgnoreEnabled(boolean enabled) {
    getButton(LanguageCombo.getString("Ignore")).setEnabled(enabled);
  }

  /**
   * Sets the preview text of the given word.
   * 
   * @param text the text to show.
   * @param highlight <code>true</code> to highlight the word
   */
  @Override
  protected void showPreview(final String text, boolean highlight) {
    previewField.setPreviewText(text, highlight);
  }

  /**
   * Sets the language of a given chunk of text.
   * 
   * @param lang the language.
   */
  @Override
  protected void setLanguage(final String lang) {
    languageCombo.setLanguage(lang);
  }

  /**
   * Gets the language of the current chunk of text.
   * 
   * @return the language.
   */
  @Override
  protected String getLanguage() {
    return languageCombo.getLanguage();
  }

  /**
   * Set the current paragraph language label.
   * @param lang - language code
   */
  @Override
  protected void setParagraphLanguage(String lang) {
    paragraphLanguageLabel.setText(lang);
  }

  /**
   * Tells if the begin at caret position check box is selected.
   * 
   * @return true if begin at caret position is selected.
   */
  @Override
  protected boolean isBeginAtCaret() {
    return beginAtCaretCheckBox.isSelected();
  }

  /**
   * Get the underlying spellcheck panel.
   * @return the panel
   */
  public Component getPanel() {
    return panel;
  }

  /**
   * Gets the begin at caret position check box.
   * 
   * @return The begin at caret position check box.
   */
  public JCheckBox getBeginAtCaretCheckBox() {
    return beginAtCaretCheckBox;
  }

  /**
   * Gets the language combo.
   * 
   * @return The language combo.
   */
  public LanguageCombo getLanguageCombo() {
    return languageCombo;
  }

  /**
   * Release resources.
   */
  @Override
  public void release() {
    // languageCombo is null if buildUi failed before creating it.
    if (languageCombo != null) {
      languageCombo.dispose();
    }
  }
}
