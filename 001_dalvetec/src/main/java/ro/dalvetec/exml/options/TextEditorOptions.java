package ro.dalvetec.exml.options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.options.ColorsPane;
import ro.dalvetec.options.OptionsPanel;
import ro.dalvetec.options.OptionsObserver;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.NumericDocument;
import ro.dalvetec.ui.UndoableTextField;

/**
 * Text editor preferences page. It also acts as a ColorsPane, so loadColors can refresh the color
 * buttons on their own, apart from the other settings.
 */
public class TextEditorOptions extends OptionsPanel implements ColorsPane {
  /**
   * Key of this option page.
   */
  private static final String pageKey = "key.text.editor.option.pane";

  private static final String pageTitle = "Text";

  /**
   * This is null when the no-argument constructor is used. In that case the space marks link does
   * nothing.
   */
  private final OptionsObserver owner;

  /** The default (nonargument) constructor. */
  public TextEditorOptions() {
    this(null);
  }

  /**
   * Constructor.
   * @param owner See {@link #owner}.
   */
  public TextEditorOptions(OptionsObserver owner) {
    super(messages.getString(pageTitle), pageKey);
    this.owner = owner;
  }

  /**
   * CheckBox 'Highlight matching tag'.
   */
  private JCheckBox highlightMatchingTagCheck = new JCheckBox(messages.getString("Highlight_matching_tag") + ":");
  // Show/Hide show print margin column.

  /**
   * CheckBox 'Show print margin'.
   */
  private JCheckBox showPrintMarginCheck = new JCheckBox(messages.getString("Show_print_margin") + ":");

  /**
   * UndoableTextField as editor component.
   */
  private UndoableTextField printMarginColumnField = new UndoableTextField();

  // Color display for the print margin.
  private ColorChooserButton printMarginColor;
  // Highlight the current line.
  private JCheckBox highlightCurrentLineCheck = new JCheckBox(messages.getString("Highlight_current_line") + ":");

  /**
   * CheckBox 'Line wrap'.
   */
  private JCheckBox lineWrapCheck = new JCheckBox(messages.getString("Line_wrap"));

  /**
   * CheckBox 'Show line numbers'.
   */
  private JCheckBox showLineNumbersCheck = new JCheckBox(messages.getString("Show_line_numbers") + ":");

  /**
   * CheckBox 'Enable copy line'.
   */
  private JCheckBox enableLineCopyCheck = new JCheckBox(messages.getString("Enable_line_copy_no_selection"));
  /**
   * CheckBox 'Enable folding'.
   */
  private JCheckBox enableFoldingCheck = new JCheckBox(messages.getString("Enable_folding"));
 
  /**
   * CheckBox 'Lock tags'.
   */
  private JCheckBox lockTagsCheck = new JCheckBox(messages.getString("Lock_tags_option"));
  /**
   * CheckBox 'Show JSON property name'.
   */
  private JCheckBox showJsonPropertyNameCheck = new JCheckBox(messages.getString("Show_json_property_name"));
  /**
   * The JSON alpha level, from transparent to opaque.
   */
  private JSlider transparencySlider = new JSlider(0, 255);
  
  /**
   * Show space marks for YAML.
   */
  private JCheckBox showSpaceMarksCheck = new JCheckBox(messages.getString("Show_vertical_bars"));
  
  // Colors

  /** The color of the caret. */
  private ColorChooserButton caretColor;
  /** The color of the line highlight. */
  private ColorChooserButton lineHighlightColor;
  /** The background color. */
  private ColorChooserButton backgroundColor;
  /** The foreground color of the line numbers. */
  private ColorChooserButton lineNumberColor;
  /** The color for matching tag. */
  private ColorChooserButton matchingTagColor;

  /**
   * Inits the default widget settings.
   */
  @Override
  protected void buildPanel() {
    // Create the colors.
    backgroundColor = addColorChooser("editor.background-color", messages.getString("Editor_background_color") + ":");
    caretColor = addColorChooser("editor.caret-color", messages.getString("Editor_caret_color") + ":");
    
    // The line highlight colour and checkbox.
    lineHighlightColor = addCheckBoxWithColor(highlightCurrentLineCheck, "editor.line-highlight-color", 0);
    // The listener fires only on user clicks. loadSettings sets the enabled state itself, because
    // setSelected raises no action event.
    highlightCurrentLineCheck.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        lineHighlightColor.setEnabled(highlightCurrentLineCheck.isSelected());
      }
    });

    // Line number color and checkbox.
    lineNumberColor = addCheckBoxWithColor(showLineNumbersCheck, "line.number.foreground", 0);

    // The print margin colour and checkbox.
    printMarginColor = addCheckBoxWithColor(
        showPrintMarginCheck,
        "editor.print.margin.color", 
        0);
    
    // The print margin column.
    printMarginColumnField.setWidthLimit(300);
    showPrintMarginCheck.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        printMarginColumnField.setEnabled(showPrintMarginCheck.isSelected());
        printMarginColor.setEnabled(showPrintMarginCheck.isSelected());
      }
    });

    // Add the margin column after the colour.
    addLabeledComponent(createLabel(messages.getString("Print_margin_column") + ":"), printMarginColumnField, 2);
    // Replacing the document drops any text set before. loadSettings runs after this and fills in
    // the column value.
    printMarginColumnField.setDocument(new NumericDocument());
    
   

    // Add the line wrap, line copy and folding check boxes
    addComponent(lineWrapCheck);
    addComponent(enableLineCopyCheck);
    addComponent(enableFoldingCheck);
   
    // XML Options
    addSectionTitle("XML");
    
    // Highlight matching tag and its color
    matchingTagColor = addCheckBoxWithColor(
        highlightMatchingTagCheck, "matching.tag.highlight.color", 0);
    highlightMatchingTagCheck.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        matchingTagColor.setEnabled(highlightMatchingTagCheck.isSelected());
      }
    });
    
    // CheckBox 'Lock tags'.
    addComponent(lockTagsCheck);
    
    // JSON Options
    addSectionTitle("JSON");
    
    showJsonPropertyNameCheck.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        transparencySlider.setEnabled(showJsonPropertyNameCheck.isSelected());
      }
    });
    
    // The label keys 0 and 255 match the slider range, so labels appear only at the two ends.
    Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
    labels.put(0, new JLabel(messages.getString("Transparent")));
    labels.put(255, new JLabel(messages.getString("Opaque")));
    
    transparencySlider.setLabelTable(labels );
    transparencySlider.setPaintLabels(true);
    // Only minor ticks are set, one every 10 units across 0..255. No major spacing is given.
    transparencySlider.setMinorTickSpacing(10);
    transparencySlider.setPaintTicks(true);
    addCheckBoxWithComponent(showJsonPropertyNameCheck, transparencySlider);
    
    // YAML Options
    addSectionTitle("YAML");
    
    // the vertical bars option
    addComponent(createSpaceMarksPanel());

    // Settings are loaded only after every control and color button exists, because loadSettings
    // and loadColors use all of them.
    loadSettings();
    
    
  }

  private JPanel createSpaceMarksPanel() {
    JPanel spaceMarksPanel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    // The check box spans both columns of the first row, and the label and link share the second
    // row.
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    spaceMarksPanel.add(showSpaceMarksCheck, gbc);
    
    gbc.gridy++;
    gbc.gridwidth = 1; gbc.weightx = 0;
    // Indent the second row by the check box's left inset so the label lines up under the check
    // box.
    gbc.insets.left = showSpaceMarksCheck.getInsets().left;
    JLabel orLabel = new JLabel(messages.getString("Accompanying_message_for_link_to_show_space_marks_option") + ": ");
    spaceMarksPanel.add(orLabel, gbc);
    
    ActionItem linkButton = new ActionItem(messages.getString("Show_SPACE_marks")) {

      @Override
      protected void performAction() {
        if (owner != null) {
          // Hands the editor option group's page key to the owner. With no owner the link does
          // nothing.
          owner.notifyOptionChanged(null, "key.editor.option.pane.group", false);
        }
      }
    };
    linkButton.setHorizontalAlignment(SwingConstants.LEFT);
    
    // The link goes in column 1 next to the label and takes the spare width. The indent is cleared
    // so it sits right after the label.
    gbc.gridx ++;
    gbc.weightx = 1;
    gbc.insets.left = 0;
    spaceMarksPanel.add(linkButton, gbc);
    
    return spaceMarksPanel;
  }

  /**
   * Retrieves from preferences the values for the various 
   * editor's option and displays them.
   */
  @Override
  protected void loadSettings() {
    // Highlight current line.
    highlightCurrentLineCheck.setSelected(options.getBooleanProperty("editor.visible-highlight"));
    // Match the enabled state to the loaded check box, since setSelected does not run the action
    // listener.
    lineHighlightColor.setEnabled(highlightCurrentLineCheck.isSelected());

    // Line wrap
    lineWrapCheck.setSelected(options.getBooleanProperty("editor.line.wrap"));
    
    // Show line numbers.
    showLineNumbersCheck.setSelected(options.getBooleanProperty("editor.line.numbers"));
    
    // Enable line copy.
    enableLineCopyCheck.setSelected(options.getBooleanProperty("editor.enable.line.copy.no.selection"));
    // Enable folding.
    enableFoldingCheck.setSelected(options.getBooleanProperty("editor.show.fold.bar"));

    // Highlight matching tag
    highlightMatchingTagCheck.setSelected(options.getBooleanProperty("highlight.matching.tag"));
    // Same as above: the color button follows the check box's loaded state.
    matchingTagColor.setEnabled(highlightMatchingTagCheck.isSelected());

    // Show print margin.
    showPrintMarginCheck.setSelected(options.getBooleanProperty("editor.show.print.margin"));
    printMarginColumnField.setText("" + options.getIntegerProperty("editor.print.margin.columns"));
    // The column field and the margin color are both enabled only while the print margin check box
    // is selected.
    printMarginColumnField.setEnabled(showPrintMarginCheck.isSelected());
    printMarginColor.setEnabled(showPrintMarginCheck.isSelected());

    // Lock tags.
    lockTagsCheck.setSelected(options.getBooleanProperty("com.valtevik.lock.tags"));
    // Show JSON property name
    showJsonPropertyNameCheck.setSelected(options.getBooleanProperty("json.show.property.name"));
    // The JSON alpha level
    transparencySlider.setValue(options.getIntegerProperty("json.alpha.level"));
    // The slider follows the JSON property name check box, matching its listener.
    transparencySlider.setEnabled(showJsonPropertyNameCheck.isSelected());
    // Show space marks for YAML
    showSpaceMarksCheck.setSelected(options.getBooleanProperty("yaml.show.space.marks"));
    
    // Load the colors.
    loadColors();
  }

  /**
   * Loads the colors.
   */
  @Override
  public void loadColors() {
    backgroundColor.setSelectedColor(colorOptions.getColor("editor.background-color"));
    lineNumberColor.setSelectedColor(colorOptions.getColor("line.number.foreground"));
    caretColor.setSelectedColor(colorOptions.getColor("editor.caret-color"));
    lineHighlightColor.setSelectedColor(colorOptions.getColor("editor.line-highlight-color"));
    matchingTagColor.setSelectedColor(colorOptions.getColor("matching.tag.highlight.color"));
    printMarginColor.setSelectedColor(colorOptions.getColor("editor.print.margin.color"));
  }
  
  /**
   * Gets the settings from the
   * various controls and stores them into the preferences

   */
  @Override
  protected void saveSettings() {
    // Colors are written through the wrapper. The same six keys read in loadColors are saved in
    // this method.
    OptionsWrapper optionsWrapper = new OptionsWrapper(options);
    optionsWrapper.setColor("editor.background-color", backgroundColor.getSelectedColor());
    optionsWrapper.setColor("line.number.foreground", lineNumberColor.getSelectedColor());
    optionsWrapper.setColor("editor.caret-color", caretColor.getSelectedColor());
    optionsWrapper.setColor("editor.line-highlight-color", lineHighlightColor.getSelectedColor());

    // Show line numbers
    options.setBooleanProperty("editor.line.numbers", showLineNumbersCheck.isSelected());
   
    // Enable line copy.
    options.setBooleanProperty("editor.enable.line.copy.no.selection", enableLineCopyCheck.isSelected());
    // Enable folding
    options.setBooleanProperty("editor.show.fold.bar", enableFoldingCheck.isSelected());
    
    // Line wrap
    options.setBooleanProperty("editor.line.wrap", lineWrapCheck.isSelected());

    // Matching tag highlight.
    options.setBooleanProperty("highlight.matching.tag", highlightMatchingTagCheck.isSelected());
    optionsWrapper.setColor("matching.tag.highlight.color", matchingTagColor.getSelectedColor());

    // Highlight the current line
    options.setBooleanProperty("editor.visible-highlight", highlightCurrentLineCheck.isSelected());

    // The print margin.
    options.setBooleanProperty("editor.show.print.margin", showPrintMarginCheck.isSelected());

    // Fall back to 80 columns for input that cannot be parsed or is not positive. For example, "0"
    // or "-5" becomes 80, while "120" stays 120.
    int columns = 80;
    try {
      columns = NumberParserUtil.parseInt(printMarginColumnField.getText());
      if (columns <= 0) {
        columns = 80;
      }
    } catch (ro.dalvetec.basic.util.NumberFormatException ne) {
      // Keep the default column.
    }

    // Write the normalized value back, so the field shows exactly what was stored.
    printMarginColumnField.setText("" + columns);
    options.setIntegerProperty("editor.print.margin.columns", columns);

    // The print margin color.
    optionsWrapper.setColor("editor.print.margin.color", printMarginColor.getSelectedColor());
    
    // Lock tags option.
    options.setBooleanProperty("com.valtevik.lock.tags", lockTagsCheck.isSelected());
    // Show JSON property name
    options.setBooleanProperty("json.show.property.name", showJsonPropertyNameCheck.isSelected());
    // The JSON alpha level
    options.setIntegerProperty("json.alpha.level", transparencySlider.getValue());
    // Show space marks for YAML
    options.setBooleanProperty("yaml.show.space.marks", showSpaceMarksCheck.isSelected());
  }

  /**
   * Gets the help ID
   */
  @Override
  public String getHelpPageID() {
    return "preferences-editor-text";
  }
}
