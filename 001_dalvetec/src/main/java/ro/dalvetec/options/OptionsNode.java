package ro.dalvetec.options;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ro.dalvetec.exml.options.ColorChooserButton;
import ro.dalvetec.find.filter.StringMatcher;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Base of the pages of the options dialog: a panel whose rows are added by
 * {@link #createComponents()}, filled from the options by {@link #loadOptions()} and saved into
 * them by {@link #saveOptions()} when the dialog applies its pages.
 */
public abstract class OptionsNode implements OptionPane {

  /** The translated messages. */
  protected static final I18nSupport messages = I18nSupport.getTranslator();

  /** The options shown, set by {@link #init(NotifyableMap)}. */
  protected NotifyableMap options;

  /** Colors and fonts of the options. */
  protected OptionsWrapper colorOptions;

  /** The title of the page. */
  private final String title;

  /** The key of the page. */
  private final String key;

  /** The panel of the page, with the rows added. */
  protected final JPanel mainPanel = new JPanel(new GridBagLayout());

  /** The option keys the page shows, reloaded when they change outside the page. */
  private final java.util.Set<String> registeredKeys = new java.util.HashSet<>();

  /** <code>true</code> while the page saves its values. */
  private boolean saving;

  /** The rows added so far. */
  private int row;

  /** The extra left indent of the rows of the current group, in pixels. */
  private int groupIndent;

  /** <code>true</code> once the components are created. */
  private boolean created;

  /** Information given by the dialog, may be <code>null</code>. */
  private Object additionalInformation;

  /**
   * @param title The title of the page, shown in the tree of pages.
   * @param key The key of the page, unique among the pages.
   */
  protected OptionsNode(String title, String key) {
    this.title = title;
    this.key = key;
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Pages that lay themselves out in their constructor read the application options until the
    // dialog gives them the options to edit.
    setOptions(ro.dalvetec.exml.options.Options.getInstance());
  }

  /**
   * Adds the components of the page, once, before the first load.
   */
  protected abstract void createComponents();

  /**
   * Shows the values of the options in the components.
   */
  protected abstract void loadOptions();

  /**
   * Puts the values of the components in the options.
   */
  protected abstract void saveOptions();

  @Override
  public void init(NotifyableMap opts) {
    setOptions(opts);
    createComponentsNow();
    loadOptions();
  }

  /**
   * @param opts The options the page shows and saves.
   */
  protected void setOptions(NotifyableMap opts) {
    options = opts;
    colorOptions = new OptionsWrapper(opts);
  }

  /**
   * Creates the components of the page now, if not created yet (pages that lay themselves out in
   * their constructor call it there).
   */
  protected final void createComponentsNow() {
    if (!created) {
      created = true;
      createComponents();
    }
  }

  @Override
  public void apply() {
    if (options != null) {
      saving = true;
      try {
        saveOptions();
      } finally {
        saving = false;
      }
    }
  }

  /**
   * Registers an option key the page shows: when the option changes outside the page (from
   * another page or a project), the page loads its values again.
   *
   * @param opts The options.
   * @param optionKey The key.
   */
  protected void registerOptionKey(NotifyableMap opts, String optionKey) {
    if (opts != null && optionKey != null && registeredKeys.add(optionKey)) {
      opts.addPropertyListener(new KeyedOptionListener(optionKey) {
        @Override
        public void update() {
          if (!saving && options == opts) {
            loadOptions();
          }
        }
      });
    }
  }

  /**
   * Shows the default values of the options. They reach the options when the page is applied.
   */
  @Override
  public void restoreDefaultOptions() {
    NotifyableMap current = options;
    DefaultOptions defaults = current == null ? null : current.getDefaults();
    if (defaults != null) {
      setOptions(defaults);
      try {
        loadOptions();
      } finally {
        setOptions(current);
      }
    }
  }

  /**
   * The page matches when the expression matches its name or its key. A pattern list matcher
   * keeps what its words matched until it is reset, so it is reset first: each page is matched
   * on its own.
   */
  @Override
  public boolean containsExpression(StringMatcher expr) {
    if (expr instanceof ro.dalvetec.find.filter.PatternListMatcher) {
      ((ro.dalvetec.find.filter.PatternListMatcher) expr).reset();
    }
    return expr != null && (expr.matches(getName()) || expr.matches(key));
  }

  @Override
  public JComponent getEditorComponent() {
    return mainPanel;
  }

  @Override
  public String getName() {
    return title;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public boolean projectLevelIsSelected() {
    return false;
  }

  @Override
  public boolean shouldShowProjectLevelMarker() {
    return false;
  }

  @Override
  public void setAdditionalInformation(Object information) {
    this.additionalInformation = information;
  }

  /**
   * @return The information given by the dialog, may be <code>null</code>.
   */
  protected Object getAdditionalInformation() {
    return additionalInformation;
  }

  @Override
  public boolean isRestartRequired() {
    return false;
  }

  @Override
  public boolean useBorder() {
    return true;
  }

  /**
   * @return <code>true</code> if the dialog shows an Apply button for the page.
   */
  protected boolean hasApplyButton() {
    return true;
  }

  @Override
  public void discard() {
    // Nothing is held besides the components.
  }

  // ---------------------------------------------------------------- layout

  /**
   * Adds a row.
   *
   * @param component The component of the row.
   * @param level The indent level.
   * @param weighty How much of the free height the row takes (0 for none).
   * @param fill <code>true</code> to stretch the component over the width.
   */
  private void addRow(JComponent component, int level, double weighty, boolean fill) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.weighty = weighty;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = weighty > 0 ? GridBagConstraints.BOTH : (fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE);
    c.insets = new Insets(2, groupIndent + level * LEVEL_INDENT_INSET, 2, 0);
    mainPanel.add(component, c);
  }

  /**
   * Adds a component on its own row, stretched over the width.
   *
   * @param component The component.
   */
  protected void addComponent(JComponent component) {
    addRow(component, 0, 0, true);
  }

  /**
   * Adds a component on its own row.
   *
   * @param component The component.
   * @param level The indent level.
   * @param weighty How much of the free height it takes: 0 for its preferred height, 1 to fill.
   */
  protected void addComponent(JComponent component, int level, double weighty) {
    addRow(component, level, weighty, true);
  }

  /**
   * Adds a component on its own row after the rows added so far.
   *
   * @param component The component.
   */
  protected void appendComponent(JComponent component) {
    addRow(component, 0, 0, true);
  }

  /**
   * Inserts a component on its own row before a row added earlier.
   *
   * @param component The component.
   * @param index The index of the row it goes before.
   */
  protected void insertComponent(JComponent component, int index) {
    GridBagLayout layout = (GridBagLayout) mainPanel.getLayout();
    for (java.awt.Component child : mainPanel.getComponents()) {
      GridBagConstraints c = layout.getConstraints(child);
      if (c.gridy >= index) {
        c.gridy++;
        layout.setConstraints(child, c);
      }
    }
    int saved = row;
    row = index;
    addRow(component, 0, 0, true);
    row = saved + 1;
  }

  /**
   * @param text The text of a label.
   * @return The label.
   */
  protected JLabel createLabel(String text) {
    return new JLabel(text);
  }

  /**
   * Adds a component that takes the free height of the page.
   *
   * @param component The component.
   * @param level The indent level.
   * @param weighty How much of the free height it takes.
   */
  protected void addFillingComponent(JComponent component, int level, double weighty) {
    addRow(component, level, weighty, true);
  }

  /**
   * Adds a panel on its own row.
   *
   * @param panel The panel.
   * @param level The indent level.
   * @param weighty How much of the free height it takes.
   */
  protected void addPanel(JPanel panel, int level, double weighty) {
    addRow(panel, level, weighty, true);
  }

  /**
   * Adds an indented component.
   *
   * @param component The component.
   * @param level The indent level.
   */
  protected void addIndentedComponent(JComponent component, int level) {
    addRow(component, level, 0, false);
  }

  /**
   * Adds two components on one row, the second one taking the rest of the width.
   *
   * @param first The first component (a label or a check box).
   * @param second The second component.
   * @param level The indent level.
   */
  protected void addComponentPair(JComponent first, JComponent second, int level) {
    JPanel pair = new JPanel(new BorderLayout(5, 0));
    pair.setOpaque(false);
    pair.add(first, BorderLayout.WEST);
    pair.add(second, BorderLayout.CENTER);
    if (first instanceof JLabel) {
      ((JLabel) first).setLabelFor(second);
    }
    addRow(pair, level, 0, true);
  }

  /**
   * Adds a component with a label before it.
   *
   * @param label The label.
   * @param component The component.
   * @param level The indent level.
   */
  protected void addLabeledComponent(JLabel label, JComponent component, int level) {
    addComponentPair(label, component, level);
  }

  /**
   * Adds a component with a label before it.
   *
   * @param label The text of the label.
   * @param component The component.
   */
  protected void addLabeledComponent(String label, JComponent component) {
    addComponentPair(new JLabel(label), component, 0);
  }

  /**
   * Adds a check box followed by a component that is enabled only while the box is selected.
   *
   * @param checkBox The check box.
   * @param component The component.
   */
  protected void addCheckBoxWithComponent(JCheckBox checkBox, JComponent component) {
    component.setEnabled(checkBox.isSelected());
    checkBox.addItemListener(e -> component.setEnabled(checkBox.isSelected()));
    addComponentPair(checkBox, component, 0);
  }

  /**
   * Adds a row with a label and a button that chooses a color.
   *
   * @param colorKey The option key of the color (the name of the button).
   * @param label The label.
   * @return The button; the page shows and saves its color.
   */
  protected ColorChooserButton addColorChooser(String colorKey, String label) {
    ColorChooserButton button = new ColorChooserButton(label);
    button.setName(colorKey);
    addComponentPair(new JLabel(label), button, 0);
    return button;
  }

  /**
   * Adds a row with a check box and a button that chooses a color, enabled while the box is
   * selected.
   *
   * @param checkBox The check box.
   * @param colorKey The option key of the color (the name of the button).
   * @param level The indent level.
   * @return The button; the page shows and saves its color.
   */
  protected ColorChooserButton addCheckBoxWithColor(JCheckBox checkBox, String colorKey, int level) {
    ColorChooserButton button = new ColorChooserButton(checkBox.getText());
    button.setName(colorKey);
    button.setEnabled(checkBox.isSelected());
    checkBox.addItemListener(e -> button.setEnabled(checkBox.isSelected()));
    JPanel row = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));
    row.setOpaque(false);
    row.add(checkBox);
    row.add(button);
    addRow(row, level, 0, true);
    return button;
  }

  /**
   * Adds a title that starts a section of the page: the text followed by a line.
   *
   * @param title The title.
   * @return The panel of the title.
   */
  protected JPanel addSection(String title) {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(title), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 5, 0, 0);
    panel.add(new JSeparator(), c);
    int saved = groupIndent;
    groupIndent = 0;
    addRow(panel, 0, 0, true);
    groupIndent = saved;
    return panel;
  }

  /**
   * Adds a title that starts a section of the page.
   *
   * @param title The title.
   */
  protected void addSectionTitle(String title) {
    addSection(title);
  }

  /**
   * Adds a component in a panel with a titled border.
   *
   * @param title The title.
   * @param component The component.
   * @param level The indent level.
   * @return The titled panel.
   */
  protected JPanel addTitledPanel(String title, JComponent component, int level) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(title));
    panel.add(component, BorderLayout.CENTER);
    addRow(panel, level, 0, true);
    return panel;
  }

  /**
   * Starts a group of rows indented by some pixels, until {@link #endGroup()}.
   *
   * @param indent The indent of the rows of the group, in pixels.
   */
  protected void beginGroup(int indent) {
    groupIndent += indent;
  }

  /**
   * Ends the group started by the last {@link #beginGroup(int)}.
   */
  protected void endGroup() {
    groupIndent = 0;
  }
}
