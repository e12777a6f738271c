package ro.dalvetec.ui;

import java.awt.Color;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.theme.ColorScheme;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Auto-complete combo box:<br>
 * - auto-completes after typing text in editable text field (if a matching item is found in list);
 * - highlights the item from popup list (if matching);
 * - properly handles adding/changing items (no more auto-completion).
 */
public class AutoCompleteComboBox extends HistoryComboBox2 {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AutoCompleteComboBox.class.getName());

  /**
   * The last text.
   */
  private String lastText = ""; //$NON-NLS-1$
  /**
   * The text field in which auto-complete is made.
   */
  protected JTextComponent textField;
  /**
   * <code>true</code> if auto-complete must be suppressed.
   */
  private boolean suppressAutoComplete;
  /**
   * <code>true</code> to make auto-complete a case sensitive process.
   */
  private boolean caseSensitive = true;
  /**
   * Items are kept in natural order, so model items must be mutually Comparable. Equal items
   * collapse into one entry, and the set is rebuilt only when its size differs from the model
   * size.
   */
  private TreeSet sortedItems;

  /**
   * Once set, this UI replaces whatever UI setUI is later given, so look-and-feel updates keep it.
   */
  private ComboBoxUI customUI;

  /**
   * Document changed.
   * 
   * @param isDeletion <code>true</code> if it is a deletion operation.
   */
  protected void onDocumentChanged(final boolean isDeletion) {
    // The flag is read when the document event fires. Events raised while a suppressing call is
    // running schedule nothing.
    if (!suppressAutoComplete) {
      /*
       * Call auto-complete later in order to take into account all text field changes.
       */
      ClipboardUtil.invokeLater(new Runnable() {

        /**
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
          String text = textField.getText();
          int length = textField.getDocument().getLength();
          
          // The caret's dot or mark at the end is enough. A selection that runs to the end, as
          // left by autoComplete, still counts.
          boolean autoCompleteCondition = // Auto-complete only if cursor/caret is at end
              textField.getCaret().getDot() == length ||
                  textField.getCaret().getMark() == length;
          
          // shouldAutoComplete returns true by default, so the caret test only matters when a
          // subclass overrides it.
          if(autoCompleteCondition || shouldAutoComplete()) {
            try {
              /* Get the text from the start till the caret position. */
              if (textField.getCaretPosition() <= textField.getDocument().getLength()) {
                // Only the text before the caret is completed. For example, "abcdef" with the
                // caret at 3 gives "abc".
                text = textField.getText(0, textField.getCaretPosition());
              }
            } catch (BadLocationException e) {
              logger.error(e.getMessage(), e);
            }

            /*
             * Auto-complete only if text was added and the previous text is preserved (no selection activated for
             * example). Auto-complete only if cursor/caret is at end in text field.
             */
            if (!isDeletion && text.length() >= lastText.length() && text.startsWith(lastText)) {
              if(logger.isDebugEnabled()) {
                logger.debug("The text is:" + text);
              }
              
              // autoComplete calls setText, which fires document events synchronously. The flag
              // keeps those events from scheduling another completion. The finally block clears it
              // even if autoComplete throws.
              suppressAutoComplete = true;
              try {
                autoComplete(text);
              } finally {
                suppressAutoComplete = false;
              }
            }
          }
          
          // Updated on every run, deletions included. For example, after "ab" is shortened to "a",
          // typing "ax" passes the prefix test against "a".
          lastText = text;
        }
      });
    }
  }

  /**
   * @return Should auto complete?
   */
  protected boolean shouldAutoComplete() {
    return true;
  }

  /**
   * Constructor.
   * 
   * @param enterAction The enter action.
   * @param caseSensitive <code>true</code> to make auto-complete a case sensitive process.
   */
  public AutoCompleteComboBox(Action enterAction, boolean caseSensitive) {
    super(enterAction);

    this.caseSensitive = caseSensitive;

    // The combo must be editable before an editor is installed. When createEditor returns null,
    // the editor set by the superclass stays in place.
    setEditable(true);

    /* Create and attach a combo box editor if the combo is editable. */
    ComboBoxEditor editor = createEditor();
    if (editor != null) {
      setEditor(editor);
    }

    // Must run after the final editor is set. It binds textField to that editor's component, and a
    // later setEditor does not rebind it.
    installDocumentListener();
  }

  /**
   * Constructor.
   * 
   * @param enterAction The enter action.
   */
  public AutoCompleteComboBox(Action enterAction) {
    this(enterAction, true);
  }

  /**
   * Create combo box editor.
   * 
   * @return The combo box editor or <code>null</code> if no editor is needed.
   */
  protected ComboBoxEditor createEditor() {
    return null;
  }

  /**
   * Auto-complete the specified text.
   * 
   * @param text The text that must be auto-completed.
   * 
   * @return <code>true</code> if auto-complete was made.
   */
  protected boolean autoComplete(String text) {

    boolean autoComplete = false;

    /* Do not user empty input. */
    if (text.length() > 0) {
      
      if (sortedItems == null) {
        /* Create only on first auto-complete. */
        sortedItems = new TreeSet();
      }
      
      ComboBoxModel model = getModel();
      int size = model.getSize();
      // Rebuilt from the model only when the counts differ.
      if (sortedItems.size() != size) {
        sortedItems.clear();
        for (int i = 0; i < size; i++) {
          sortedItems.add(model.getElementAt(i));
        }
      }

      Object firstFoundMatchingItem = null;
      // Substring matches are collected only when a subclass opts in and the popup is showing.
      boolean preferInsensitiveMatch = isPopupMatchPreferred() && isPopupVisible(); 
      /* Try to auto-complete with each item from the sorted(!!!) items model. */
      Iterator sortedIterator = sortedItems.iterator();
      while (sortedIterator.hasNext()) {
        Object item = sortedIterator.next();
        
        if (!isItemCandidate(item)) {
          continue;
        }

        String itemAsString = itemToString(item) ;

        /* Depending on case sensitivity, compare the strings after converting them to lower case. */
        if (!caseSensitive) {
          itemAsString = itemAsString.toLowerCase(Locale.getDefault());
          // Lower-casing an already lower-cased string changes nothing, so repeating this on each
          // iteration is harmless.
          text = text.toLowerCase(Locale.getDefault());
        }

        // The first prefix match in sorted order wins. For example, with "apple" and "apricot",
        // typing "ap" completes to "apple".
        if (itemAsString.startsWith(text)) {
          
          selectMatch(item);

          // Caret at the end, then moved back to the typed length, selects the added part. For
          // "ap" completed to "apple", characters 2 to 5 ("ple") are selected.
          textField.setText(itemToString(item));

          /* Put the mark (cursor) at the end. */
          textField.setCaretPosition(textField.getText().length());

          /* Select the characters added to complete the word. */
          textField.moveCaretPosition(text.length());

          autoComplete = true;
          
          /* New auto-completion was made, stop searching. */
          break;
        } else if(preferInsensitiveMatch && firstFoundMatchingItem == null && itemAsString.contains(text)) {
          firstFoundMatchingItem = item;
        }
      }
      
      // The substring fallback only selects the item. The editor text is not rewritten.
      if(!autoComplete) {
        if(firstFoundMatchingItem != null) {
          selectMatch(firstFoundMatchingItem);
          autoComplete = true;
        }
      }
    }

    return autoComplete;
  }
  
  /**
   * @return <code>true</code> if the popup list should take precedence for auto-completion. 
   * Meaning a selection should be first attempted out of the popup model, before attempting to
   * insensitively select an arbitrary item, which will be displayed in the text editor part of the component only.
   *   
   * The default implementation returns <code>false</code>
   */
  protected boolean isPopupMatchPreferred() {
    return false;
  }
  
  /**
   * Select a new, matching item. 
   * Default implementation invokes {@link #setSelectedItem(Object)}. Subclasses can override.
   * @param matchingItem  the item to be selected
   */
  protected void selectMatch(Object matchingItem) {
    setSelectedItem(matchingItem);
  }

  /**
   * Whether it is OK to select a specific item ever. Subclasses can override to filter outshown elements.
   * 
   * @return  always <code>true</code> in the default implementation
   */
  protected boolean isItemCandidate(Object item) {
    return true;
  }
  
  /**
   * @return The text field that takes part in auto-complete process.
   */
  public JTextComponent getTextComponent() {
    return textField;
  }

  /**
   * @see javax.swing.JComboBox#addItem(java.lang.Object)
   */
  @Override
  public void addItem(Object item) {
    /* Suppress auto-complete when adding a new item. */
    boolean oldSuppress = suppressAutoComplete;
    // The previous value is restored rather than set to false, so an outer suppression or
    // setAutoCompleteEnabled(false) survives.
    suppressAutoComplete = true;
    try {
      super.addItem(item);
    } finally {
      suppressAutoComplete = oldSuppress;
    }
  }

  /**
   * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
   */
  @Override
  public void setSelectedItem(Object item) {
    /* Suppress auto-complete when changing or adding to history. */
    boolean oldSuppress = suppressAutoComplete;
    suppressAutoComplete = true;
    try {
      super.setSelectedItem(item);
    } finally {
      suppressAutoComplete = oldSuppress;
    }
  }

  /**
   * @see javax.swing.JComboBox#setSelectedIndex(int) 
   */
  @Override
  public void setSelectedIndex(int anIndex) {
    
    /* Suppress auto-complete when changing or adding to history. */
    boolean oldSuppress = suppressAutoComplete;
    suppressAutoComplete = true;
    try {
      super.setSelectedIndex(anIndex);
    } finally {
      suppressAutoComplete = oldSuppress;
    }
  }

  /**
   * @see javax.swing.JComboBox#setModel(javax.swing.ComboBoxModel)
   */
  @Override
  public void setModel(ComboBoxModel aModel) {
    /* Suppress auto-complete when changing or adding to history. */
    boolean oldSuppress = suppressAutoComplete;
    suppressAutoComplete = true;
    try {
      super.setModel(aModel);
    } finally {
      // A new model starts with no previous text and an empty sorted cache. The cache may still be
      // null if no completion has run yet.
      lastText = "";
      Optional.ofNullable(sortedItems).ifPresent(TreeSet::clear);
      suppressAutoComplete = oldSuppress;
    }
  }

  /**
   * Install the document listener.
   */
  private void installDocumentListener() {
    if (this != null) {
      ComboBoxEditor editor = getEditor();
      if (editor != null) {
        // Assumes the editor component is a JTextComponent.
        textField = (JTextComponent)editor.getEditorComponent();

        suppressAutoComplete = false;

        textField.getDocument().addDocumentListener(new DocumentListener() {

          /**
           * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
           */
          @Override
          public void removeUpdate(DocumentEvent e) {
            onDocumentChanged(true);
          }

          /**
           * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
           */
          @Override
          public void insertUpdate(DocumentEvent e) {
            onDocumentChanged(false);
          }

          /**
           * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
           */
          @Override
          public void changedUpdate(DocumentEvent e) {
            // Attribute changes are handled like insertions.
            onDocumentChanged(false);
          }
        });
      }
    }
  }

  /**
   * Set a custom UI for the combo box.
   */
  public void setCustomUI(ComboBoxUI ui) {
    customUI = ui;
    setUI(ui);
  }

  /**
   * Set UI to this combo box. If a custom UI was set, it is used instead.
   * 
   * @param ui The UI to set.
   */
  @Override
  public void setUI(ComboBoxUI ui) {
    // A custom UI, once set, takes precedence over the argument.
    if (this != null && customUI != null) {
      super.setUI(customUI);
    } else {
      super.setUI(ui);
    }
  }

  /**
   * Get the help page identifier (for context help).
   *
   * @return The help page identifier.
   */
  @Override
  public String getHelpPageID() {
    return "no_help_page_id"; //$NON-NLS-1$
  }

  /**
   * Set auto-complete enabled/disabled.
   *
   * @param enabled true to enable.
   */
  public void setAutoCompleteEnabled(boolean enabled) {
    // Shares the flag with setSuppressAutoComplete and with the scoped suppressions, which restore
    // whatever value this sets.
    suppressAutoComplete = !enabled;
  }

  /**
   * @see java.awt.Component#getForeground()
   */
  @Override
  public Color getForeground() {
    // Editable combos take the scheme's erroneous-parameter color when an application feature
    // instance and a scheme color exist.
    if(isEditable() && AppFeatureSupport.getInstance() != null) {
      ColorScheme colorScheme = ThemeUtil.getColorScheme();
      if(colorScheme != null) {
        ro.dalvetec.exml.view.graphics.Color erroneousParameterColor = colorScheme.getErroneousParameterColor();
        if(erroneousParameterColor != null) {
          return ColorUtil.toAwtColor(erroneousParameterColor);
        }
      }
    }
    return super.getForeground();
  }
  
  /**
   * Set suppress auto-complete.
   * 
   * @param suppressAutoComplete <code>true</code> to not auto-complete.
   */
  public void setSuppressAutoComplete(boolean suppressAutoComplete) {
    this.suppressAutoComplete = suppressAutoComplete;
  }
}
