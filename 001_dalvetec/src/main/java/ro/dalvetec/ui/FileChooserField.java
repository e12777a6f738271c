package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariableNames;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.IntValueSupplier;

/**
 * A field to type or choose the location of a file: an editable combo box that remembers the
 * locations chosen (by a history key) and a button that opens the file chooser. Relative
 * locations resolve against the base URL given, and plain paths become file URLs. Subclasses are
 * told of the locations chosen through the <code>url...</code> hooks.
 */
public class FileChooserField extends JPanel {

  /**
   * The locations chosen, by history key, the last one first.
   */
  private static final Map<String, List<String>> histories = new HashMap<>();

  /**
   * The most locations a history keeps.
   */
  private static final int MAX_HISTORY = 20;

  /**
   * The combo box of the locations.
   */
  protected final HistoryComboBox2 comboBox = new HistoryComboBox2(null);

  /**
   * The button that opens the file chooser.
   */
  private final ActionButton browseButton;

  /**
   * The label before the field, shown when a text is set.
   */
  private final JLabel urlLabel = new JLabel();

  /**
   * The filters of the file chooser.
   */
  private SimpleFileFilter[] fileFilters;

  /**
   * <code>false</code> while a text is set that must not be told to {@link #editorTextChanged()}.
   */
  private boolean notifyTextChanges = true;

  /**
   * Expands the editor variables of the locations, or <code>null</code>.
   */
  private EditorVariableExpander2 editorVariables;

  /**
   * The registry of the editors open, or <code>null</code>.
   */
  private ro.dalvetec.exml.editor.registry.EditorRegistry editorRegistry;

  /**
   * The kind of local browsing (as the workspace gives it), or <code>null</code> for the default.
   */
  private Object localFileBrowseType;

  /**
   * The history key, or <code>null</code> for no history.
   */
  private final String historyKey;

  /**
   * The folder the file chooser opens in, or <code>null</code>.
   */
  private File initialDirectory;

  /**
   * Gives the base URL of relative locations, or <code>null</code>.
   */
  private Supplier<URL> baseUrlSupplier;

  /**
   * The kind of files chosen, as the callers define it.
   */
  private int fileType;

  /**
   * <code>true</code> when only local files are accepted, no other URLs.
   */
  private boolean localFilesOnly;

  /**
   * Constructor.
   *
   * @param filter The file filter, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param dragAndDrop <code>true</code> to accept dropped files.
   * @param historyKey The history key, or <code>null</code>.
   */
  public FileChooserField(SimpleFileFilter filter, String[] extensions, boolean dragAndDrop, String historyKey) {
    this(filter == null ? null : new SimpleFileFilter[] {filter}, extensions, dragAndDrop, historyKey);
  }

  /**
   * Constructor.
   *
   * @param filters The file filters, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param dragAndDrop <code>true</code> to accept dropped files.
   * @param historyKey The history key, or <code>null</code>.
   */
  public FileChooserField(SimpleFileFilter[] filters, String[] extensions, boolean dragAndDrop, String historyKey) {
    super(new BorderLayout(5, 0));
    this.fileFilters = filters;
    this.historyKey = historyKey;
    comboBox.setModel(new UrlComboModel());
    comboBox.setEditable(true);
    browseButton = new ActionButton(getDefaultBrowseAction());
    urlLabel.setVisible(false);
    add(urlLabel, BorderLayout.WEST);
    add(comboBox, BorderLayout.CENTER);
    add(browseButton, BorderLayout.EAST);
    if (historyKey != null) {
      synchronized (histories) {
        for (String s : histories.getOrDefault(historyKey, new ArrayList<>())) {
          comboBox.addItem(s);
        }
      }
      comboBox.setSelectedItem("");
    }
    getTextField().getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        if (notifyTextChanges) {
          editorTextChanged();
        }
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        if (notifyTextChanges) {
          editorTextChanged();
        }
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        if (notifyTextChanges) {
          editorTextChanged();
        }
      }
    });
    comboBox.addActionListener(e -> {
      if ("comboBoxChanged".equals(e.getActionCommand())) {
        notifyChosen(getUrlText());
      }
    });
  }

  /**
   * Constructor.
   *
   * @param filter The file filter, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param maxLength The most characters, -1 for no limit.
   * @param editable <code>true</code> to let the location be typed.
   * @param dragAndDrop <code>true</code> to accept dropped files.
   * @param historyKey The history key, or <code>null</code>.
   * @param browseButtonShown <code>true</code> to show the browse button.
   */
  public FileChooserField(SimpleFileFilter filter, String[] extensions, int maxLength, boolean editable,
      boolean dragAndDrop, String historyKey, boolean browseButtonShown) {
    this(filter, extensions, dragAndDrop, historyKey);
    comboBox.setEditable(editable);
    browseButton.setVisible(browseButtonShown);
  }

  /**
   * Constructor of a field whose location is typed or chosen with the browse button.
   *
   * @param filter The file filter, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param readOnly <code>true</code> to let the location be chosen only, not typed.
   * @param dragAndDrop <code>true</code> to accept dropped files.
   * @param historyKey The history key, or <code>null</code>.
   * @param localFilesOnly <code>true</code> to accept local files only, no other URLs.
   */
  public FileChooserField(SimpleFileFilter filter, String[] extensions, boolean readOnly,
      boolean dragAndDrop, String historyKey, boolean localFilesOnly) {
    this(filter, extensions, -1, !readOnly, dragAndDrop, historyKey, true);
    this.localFilesOnly = localFilesOnly;
  }

  /**
   * Constructor.
   *
   * @param filters The file filters, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param maxLength The most characters, -1 for no limit.
   * @param editable <code>true</code> to let the location be typed.
   * @param historyKey The history key, or <code>null</code>.
   * @param accessibleName The accessible name of the field.
   */
  public FileChooserField(SimpleFileFilter[] filters, String[] extensions, int maxLength,
      boolean editable, String historyKey, String accessibleName) {
    this(filters, extensions, false, historyKey);
    comboBox.setEditable(editable);
    ClipboardUtil.setAccessibleInfo(comboBox, accessibleName, null);
  }

  /**
   * Constructor.
   *
   * @param filter The file filter, or <code>null</code>.
   * @param extensions The extensions offered, or <code>null</code>.
   * @param maxLength The most characters, -1 for no limit.
   * @param editable <code>true</code> to let the location be typed.
   * @param historyKey The history key, or <code>null</code>.
   * @param accessibleName The accessible name of the field.
   */
  public FileChooserField(SimpleFileFilter filter, String[] extensions, int maxLength,
      boolean editable, String historyKey, String accessibleName) {
    this(filter == null ? null : new SimpleFileFilter[] {filter}, extensions, maxLength, editable,
        historyKey, accessibleName);
  }

  /**
   * The constraints of the grid the field is laid out in after {@link #initialize(String)}; the
   * subclasses add their own components with them.
   */
  protected GridBagConstraints constraints;

  /**
   * Lays the field out in a grid: the label of the location (if any) in column 1, the location in
   * column 3 and the browse button in column 4 of the first row. Subclasses add rows with
   * {@link #constraints}.
   *
   * @param label The label of the location, <code>null</code> for none.
   */
  protected void initialize(String label) {
    removeAll();
    setLayout(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    if (label != null) {
      setUrlLabel(label);
      constraints.gridx = 1;
      add(urlLabel, constraints);
    }
    constraints.gridx = 3;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(comboBox, constraints);
    constraints.gridx = 4;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    add(browseButton, constraints);
  }

  /**
   * @return The preferred width of the field, or a negative number for the width of its content.
   */
  protected int getPreferredWidth() {
    return -1;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    int width = getPreferredWidth();
    if (width >= 0) {
      size = new Dimension(width, size.height);
    }
    return size;
  }

  /**
   * @param filters The filters of the file chooser, <code>null</code> for all files.
   */
  public void setFileFilters(SimpleFileFilter[] filters) {
    this.fileFilters = filters;
  }

  // ---------------------------------------------------------------- Components

  /**
   * @return The combo box of the locations.
   */
  public HistoryComboBox2 getComboBox() {
    return comboBox;
  }

  /**
   * @return The combo box of the locations.
   */
  public HistoryComboBox2 getUrlComboBox() {
    return comboBox;
  }

  /**
   * @return The combo box of the locations.
   */
  public HistoryComboBox2 getCombo() {
    return comboBox;
  }

  /**
   * @return The text field where the location is typed.
   */
  public JTextField getTextField() {
    Component c = comboBox.getEditor().getEditorComponent();
    return c instanceof JTextField ? (JTextField) c : new JTextField();
  }

  /**
   * @return The text field where the location is typed.
   */
  public JTextComponent getEditorComponent() {
    return getTextField();
  }

  /**
   * @return The button that opens the file chooser.
   */
  public ActionButton getBrowseButton() {
    return browseButton;
  }

  /**
   * @return The action of the browse button: opens the file chooser.
   */
  public Action getDefaultBrowseAction() {
    return new AbstractAction("...", Icons.getIcon("/images/Open16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        browse();
      }
    };
  }

  /**
   * Adds an action beside the browse button.
   *
   * @param action The action, <code>null</code> for none.
   */
  public void setAdditionalAction(Action action) {
    if (action != null) {
      add(new JButton(action), BorderLayout.SOUTH);
      revalidate();
    }
  }

  /**
   * @param label The text of the label before the field, <code>null</code> for none.
   */
  public void setUrlLabel(String label) {
    urlLabel.setText(label);
    urlLabel.setVisible(label != null);
  }

  // ---------------------------------------------------------------- Settings

  /**
   * @param directory The folder the file chooser opens in, or <code>null</code>.
   */
  public void setInitialDirectory(File directory) {
    this.initialDirectory = directory;
  }

  /**
   * @param supplier Gives the base URL of relative locations, or <code>null</code>.
   */
  public void setBaseUrlSupplier(Supplier<URL> supplier) {
    this.baseUrlSupplier = supplier;
  }

  /**
   * @param resolver Gives the base URL of relative locations, or <code>null</code>.
   */
  public void setUrlResolver(UrlResolver resolver) {
    this.baseUrlSupplier = resolver == null ? null : resolver::getBaseUrl;
  }

  /**
   * @param fileType The kind of files chosen.
   */
  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  /**
   * @return The kind of files chosen.
   */
  public int getFileType() {
    return fileType;
  }

  // ---------------------------------------------------------------- Text

  /**
   * @return The location typed, trimmed.
   */
  public String getUrlText() {
    return getTextField().getText().trim();
  }

  /**
   * @return The location typed, as it is.
   */
  public String getRawText() {
    return getTextField().getText();
  }

  /**
   * @return The location typed, trimmed.
   */
  public String getPathText() {
    return getUrlText();
  }

  /**
   * @return The location typed, trimmed.
   */
  public String getFieldText() {
    return getUrlText();
  }

  /**
   * @return The location typed, trimmed.
   */
  public String getSelectedPath() {
    return getUrlText();
  }

  /**
   * @return The location typed, trimmed.
   */
  public String getFilePath() {
    return getUrlText();
  }

  /**
   * @return The location typed, trimmed.
   */
  public String getLocationValue() {
    return getUrlText();
  }

  /**
   * @return The input of the location: this field.
   */
  public FileChooserField getUrlInput() {
    return this;
  }

  /**
   * @return The URL of the location typed (see {@link #getSelectedUrl()}), <code>null</code> when
   * nothing or no location is typed.
   */
  public URL getEditedURL() {
    try {
      return getSelectedUrl();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * @param text The location to show, <code>null</code> for none.
   */
  public void setUrlText(String text) {
    getTextField().setText(text == null ? "" : text);
  }

  /**
   * @return The location typed, as it is.
   */
  public String getText() {
    return getRawText();
  }

  /**
   * @param text The location to show, <code>null</code> for none.
   */
  public void setText(String text) {
    setUrlText(text);
  }

  /**
   * @param text   The location to show, <code>null</code> for none.
   * @param notify <code>false</code> to set it without telling {@link #editorTextChanged()}.
   */
  public void setText(String text, boolean notify) {
    boolean old = notifyTextChanges;
    notifyTextChanges = notify;
    try {
      setUrlText(text);
    } finally {
      notifyTextChanges = old;
    }
  }

  /**
   * @param editorVariables Expands the editor variables of the locations, may be null.
   */
  public void setEditorVariables(EditorVariableExpander2 editorVariables) {
    this.editorVariables = editorVariables;
  }

  /**
   * @return Expands the editor variables of the locations, may be null.
   */
  public EditorVariableExpander2 getEditorVariables() {
    return editorVariables;
  }

  /**
   * @param browseType The kind of local browsing, <code>null</code> for the default.
   */
  public void setLocalFileBrowseType(Object browseType) {
    this.localFileBrowseType = browseType;
  }

  /**
   * @return The kind of local browsing, <code>null</code> for the default.
   */
  public Object getLocalFileBrowseType() {
    return localFileBrowseType;
  }

  /**
   * Keeps a location first in the history of the field's key.
   *
   * @param location    The location.
   * @param updateCombo <code>true</code> to put it first in the combo box too.
   */
  public void saveToHistory(String location, boolean updateCombo) {
    if (historyKey == null || location == null || location.trim().isEmpty()) {
      return;
    }
    String text = location.trim();
    synchronized (histories) {
      List<String> h = histories.computeIfAbsent(historyKey, k -> new ArrayList<>());
      h.remove(text);
      h.add(0, text);
      while (h.size() > MAX_HISTORY) {
        h.remove(h.size() - 1);
      }
    }
    if (updateCombo) {
      boolean old = notifyTextChanges;
      notifyTextChanges = false;
      try {
        comboBox.removeItem(text);
        comboBox.insertItemAt(text, 0);
        comboBox.setSelectedItem(text);
      } finally {
        notifyTextChanges = old;
      }
    }
  }

  /**
   * @param text The location to show.
   */
  public void setPathText(String text) {
    setUrlText(text);
  }

  /**
   * @param path The location to show.
   */
  public void setFilePath(String path) {
    setUrlText(path);
  }

  /**
   * @param url The location shown when none is typed, <code>null</code> for none.
   */
  public void setDefaultUrl(String url) {
    if (getUrlText().isEmpty()) {
      setUrlText(url);
    }
  }

  /**
   * @param value The location shown when none is typed, <code>null</code> for none.
   */
  public void setDefaultValue(String value) {
    setDefaultUrl(value);
  }

  /**
   * @param url The location to show, <code>null</code> for none.
   */
  public void setSelectedUrl(String url) {
    setUrlText(url);
  }

  /**
   * @param url The location to show, <code>null</code> for none.
   */
  public void setUrl(URL url) {
    setUrlText(url == null ? null : url.toString());
  }

  // ---------------------------------------------------------------- URL

  /**
   * Gives the location typed as a URL: absolute URLs as they are, relative ones against the base
   * URL, paths as file URLs.
   *
   * @return The URL, <code>null</code> when nothing is typed.
   * @throws MalformedURLException When the text is no location.
   */
  public URL getSelectedUrl() throws MalformedURLException {
    String text = getUrlText();
    if (text.isEmpty()) {
      return null;
    }
    if (text.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !new File(text).isAbsolute()) {
      URL url = new URL(text);
      if (!allowsUrls() && !"file".equals(url.getProtocol())) {
        throw new MalformedURLException("Not a file: " + text);
      }
      return url;
    }
    URL base = baseUrlSupplier == null ? null : baseUrlSupplier.get();
    File f = new File(text);
    if (base != null && !f.isAbsolute()) {
      return new URL(base, text.replace('\\', '/'));
    }
    return f.toURI().toURL();
  }

  /**
   * @return The URL of the location typed, see {@link #getSelectedUrl()}.
   * @throws MalformedURLException When the text is no location.
   */
  public URL getSelectedURL() throws MalformedURLException {
    return getSelectedUrl();
  }

  /**
   * @return The URL of the location typed, see {@link #getSelectedUrl()}.
   * @throws MalformedURLException When the text is no location.
   */
  public URL getUrl() throws MalformedURLException {
    return getSelectedUrl();
  }

  /**
   * @return The URL of the location typed, see {@link #getSelectedUrl()}.
   * @throws MalformedURLException When the text is no location.
   */
  public URL getURL() throws MalformedURLException {
    return getSelectedUrl();
  }

  /**
   * @return The URL of the location typed, see {@link #getSelectedUrl()}.
   * @throws MalformedURLException When the text is no location.
   */
  public URL getFieldURL() throws MalformedURLException {
    return getSelectedUrl();
  }

  // ---------------------------------------------------------------- Choosing

  /**
   * @return <code>true</code> when locations other than files may be typed.
   */
  protected boolean allowsUrls() {
    return !localFilesOnly;
  }

  /**
   * Opens the file chooser; the file chosen becomes the location.
   */
  protected void browse() {
    FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
    chooser.resetChoosableFileFilters();
    if (fileFilters != null) {
      for (SimpleFileFilter f : fileFilters) {
        if (f != null) {
          chooser.addChoosableFileFilter(f);
        }
      }
    }
    if (initialDirectory != null) {
      chooser.setCurrentDirectory(initialDirectory);
    }
    if (chooser.showOpenDialog() == FileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
      setUrlText(chooser.getSelectedFile().getAbsolutePath());
      notifyChosen(getUrlText());
    }
  }

  /**
   * Tells the hooks of a location chosen, and keeps it in the history.
   */
  private void notifyChosen(String text) {
    if (text == null || text.isEmpty()) {
      return;
    }
    URL url;
    try {
      url = getSelectedUrl();
    } catch (MalformedURLException e) {
      urlInvalid(text, e.getMessage());
      return;
    }
    saveHistory();
    urlSelected(url);
    onUrlSelected(url);
    urlChosen(url);
    urlChanged(url);
    editingCommitted();
  }

  /**
   * Told when the user committed a location (chosen or typed and confirmed). Does nothing by
   * default.
   */
  protected void editingCommitted() {
    // A hook for subclasses.
  }

  /**
   * Shows a location.
   *
   * @param text   The location, <code>null</code> for none.
   * @param notify <code>false</code> to show it without telling {@link #editorTextChanged()}.
   */
  protected void applyText(String text, boolean notify) {
    setText(text, notify);
  }

  /**
   * @param url The location of the input document to show, <code>null</code> for none.
   */
  public void setInputXslUrl(String url) {
    setUrlText(url);
  }

  /**
   * @param registry The registry of the editors open, whose locations the field may offer; may
   *                 be null.
   */
  public void setEditorRegistry(ro.dalvetec.exml.editor.registry.EditorRegistry registry) {
    this.editorRegistry = registry;
  }

  /**
   * @return The registry of the editors open, may be null.
   */
  public ro.dalvetec.exml.editor.registry.EditorRegistry getEditorRegistry() {
    return editorRegistry;
  }

  /**
   * @param text The location to show, <code>null</code> for none.
   */
  public void setFieldText(String text) {
    setUrlText(text);
  }

  /**
   * @return The combo box keeping the locations chosen.
   */
  public HistoryComboBox2 getUrlHistory() {
    return comboBox;
  }

  /**
   * Keeps the location typed first in the history of the field's key.
   */
  protected void saveHistory() {
    String text = getUrlText();
    if (historyKey == null || text.isEmpty()) {
      return;
    }
    synchronized (histories) {
      List<String> h = histories.computeIfAbsent(historyKey, k -> new ArrayList<>());
      h.remove(text);
      h.add(0, text);
      while (h.size() > MAX_HISTORY) {
        h.remove(h.size() - 1);
      }
    }
  }

  /**
   * Told when the text typed changes: tells {@link #locationChanged()}.
   */
  protected void editorTextChanged() {
    locationChanged();
  }

  /**
   * Told when the location typed changes. When {@link #isValidationEnabled()}, shows the text in
   * red while {@link #isValidLocation(String, boolean)} refuses it.
   */
  protected void locationChanged() {
    if (isValidationEnabled()) {
      String text = getUrlText();
      boolean valid = isValidLocation(text, text.contains("${"));
      JTextField field = getTextField();
      field.setForeground(valid ? UIManager.getColor("TextField.foreground") : Color.RED);
    }
  }

  /**
   * @return <code>true</code> to check the location as it is typed. <code>false</code> by default.
   */
  protected boolean isValidationEnabled() {
    return false;
  }

  /**
   * Tells whether a typed location can be used.
   *
   * @param text The location typed.
   * @param containsUnstableRef <code>true</code> when it holds editor variables, which are only
   *     known when it is used: such a location is taken as it is.
   * @return <code>true</code> when it is not empty and makes a URL.
   */
  protected boolean isValidLocation(String text, boolean containsUnstableRef) {
    if (text == null || text.trim().isEmpty()) {
      return false;
    }
    if (containsUnstableRef) {
      return true;
    }
    try {
      return getSelectedUrl() != null;
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * Told when a location is chosen. Does nothing by default.
   *
   * @param url The location.
   */
  protected void urlSelected(URL url) {
    // A hook for subclasses.
  }

  /**
   * Told when a location is chosen. Does nothing by default.
   *
   * @param url The location.
   */
  protected void onUrlSelected(URL url) {
    // A hook for subclasses.
  }

  /**
   * Told when a location is chosen. Does nothing by default.
   *
   * @param url The location.
   */
  protected void urlChosen(URL url) {
    // A hook for subclasses.
  }

  /**
   * Told when the location changes. Does nothing by default.
   *
   * @param url The location.
   */
  protected void urlChanged(URL url) {
    // A hook for subclasses.
  }

  /**
   * Told when the text chosen is no location. Does nothing by default.
   *
   * @param url The text.
   * @param errorMessage Why it is no location.
   */
  protected void urlInvalid(String url, String errorMessage) {
    // A hook for subclasses.
  }

  /**
   * @param enabled <code>true</code> to enable the field and its button.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    comboBox.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }
  /**
   * Creates the action that offers the editor variables of a context in a pop-up menu beside the
   * component that invoked it; the one chosen is inserted at the caret of the target.
   *
   * @param target The text the variable goes in.
   * @param contextType Gives the context whose variables are offered (see
   *     {@link EditorVariableNames#getVariableNames(int, boolean, boolean)}).
   * @param showCustomVariables <code>true</code> to offer the custom and user variables too.
   * @param afterInsert Run after a variable is inserted, <code>null</code> for nothing.
   * @param addFunctions <code>true</code> to offer the variable functions too.
   * @return The action.
   */
  public static Action createEditorVariablesAction(JTextComponent target, IntValueSupplier contextType,
      boolean showCustomVariables, Runnable afterInsert, boolean addFunctions) {
    Icon icon = Icons.getIcon("/images/EditorVariables16.png");
    // Without its icon the button shows the form of a variable.
    return new AbstractAction(icon == null ? "${}" : null, icon) {
      @Override
      public void actionPerformed(ActionEvent e) {
        JPopupMenu menu = new JPopupMenu();
        for (String variable : EditorVariableNames.getVariableNames(contextType.getValue(),
            showCustomVariables, addFunctions)) {
          String description = EditorVariables.getDescription(variable);
          JMenuItem item = new JMenuItem(description.isEmpty() ? variable : variable + " - " + description);
          item.addActionListener(ev -> {
            target.replaceSelection(variable);
            target.requestFocusInWindow();
            if (afterInsert != null) {
              afterInsert.run();
            }
          });
          menu.add(item);
        }
        Component invoker = e.getSource() instanceof Component ? (Component) e.getSource() : target;
        menu.show(invoker, 0, invoker.getHeight());
      }
    };
  }
}
