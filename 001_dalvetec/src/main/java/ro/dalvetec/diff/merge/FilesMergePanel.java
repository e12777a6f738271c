package ro.dalvetec.diff.merge;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.Caret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.CompareMode;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffSession;
import ro.dalvetec.diff.ui.BlockNavigator;
import ro.dalvetec.diff.ui.DiffEditorInterface;
import ro.dalvetec.diff.ui.dirs.DiffTreeBuilder;
import ro.dalvetec.diff.ui.files.DiffView;
import ro.dalvetec.diff.ui.files.FooterPanel;
import ro.dalvetec.diff.ui.files.ImageDiffPanel;
import ro.dalvetec.diff.ui.files.TargetPanel;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.ProductInfo;
import ro.dalvetec.exml.editor.EditorErrors;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.zip.ArchiveUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ActionContext;
import ro.dalvetec.ui.application.ButtonFactory;
import ro.dalvetec.ui.application.ContextPopupMenu;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.HtmlPane;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SummaryTextArea;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.ActionBase;
import ro.dalvetec.ui.application.action.ActionInfo;
import ro.dalvetec.ui.application.action.ActionTypes;
import ro.dalvetec.ui.application.action.CheckableMenuAction;
import ro.dalvetec.ui.application.action.DiffBlockAction;
import ro.dalvetec.ui.application.menu.MenuGroup;
import ro.dalvetec.ui.editor.EditorActions;
import ro.dalvetec.ui.toolbar.ActionToggleButton;
import ro.dalvetec.ui.toolbar.ToolbarBuilder;
import ro.dalvetec.ui.toolbar.ToolbarPanel;
import ro.dalvetec.xml.xpath.XPathSource;

public class FilesMergePanel extends JPanel{

  private static final Logger LOGGER = LoggerFactory.getLogger(FilesMergePanel.class.getName());

  /**
   * Translator for i18n.
   */
  protected final static Translator messages = I18nSupport.getTranslator();

  /**
   * Card name for visual difference.
   */
  private final static String FILE_DIFF_CARD = "file_diff"; //$NON-NLS-1$

  /**
   * Card name for image difference.
   */
  private final static String IMAGE_DIFF_CARD = "image_diff"; //$NON-NLS-1$

  /**
   * Card name for binary difference.
   */
  private final static String BINARY_DIFF_CARD = "binary_diff"; //$NON-NLS-1$

  /**
   * The number of rows visible in file list.
   */
  private static final int VISIBLE_ROW_COUNT = 6;

  /**
   * HTML message pane.
   */
  private final HtmlPane htmlMessagePane;

  /**
   * One line summary text area.
   */
  SummaryTextArea summaryArea;

  /**
   * Merge filter button.
   */
  private final ActionToggleButton showAllFilter;

  /**
   * Merge filter button.
   */
  private final ActionToggleButton modifiedByOthersFilter;

  /**
   * Merge filter button.
   */
  private final ActionToggleButton modifiedByBothFilter;

  /**
   * Merge filter button.
   */
  private final ActionToggleButton modifiedByYouFilter;

  /**
   * Merge filter button.
   */
  private final ActionToggleButton conflictsFilter;

  /**
   * File name label.
   */
  private final JLabel fileNameLabel;

  /**
   * Close button.
   */
  private final JButton closeButton;

  /**
   * The diff panel.
   */
  private final JPanel diffPanel;

  /**
   * The panel splitter.
   */
  private final JSplitPane splitPane;

  /**
   * The table of files.
   */
  private final FileTable fileTable;

  /**
   * The table model.
   */
  private final FileTableModel tableModel;

  /**
   * The diff component.
   */
  private final VisualDiffPanel diffView;

  /**
   * Context popup menu.
   */
  private final ContextPopupMenu popupMenu;

  /**
   * Current directory.
   */
  private String currentDirectory;

  /**
   * Card layout.
   */
  private final CardLayout cardLayout;

  /**
   * Image difference panel.
   */
  private final ImageDiffPanel imageDiffPanel;

  /**
   * Card panel that holds text and image difference and binary comarison.
   */
  private final JPanel cardPanel;

  /**
   * Action for displaying the next block.
   */
  private final DiffBlockAction nextBlockAction;

  /**
   * Action for displaying the previous block.
   */
  private final DiffBlockAction previousBlockAction;

  /**
   * Diff block navigator.
   */
  private final BlockNavigator navigator;

  /**
   * The file entry currently being diffed.
   */
  private FileEntry currentFile;

  /**
   * Ignore file selection modifications.
   */
  private boolean ignoreSelection = false;

  /**
   * Merge controller.
   */
  private final MergeController owner;

  /**
   * Filter buttons group.
   */
  private ButtonGroup filterGroup;

  /**
   * Map containing custom translations for the i18n keys specific to merge.
   */
  private Map<String, String> translations;

  /**
   * Creates a new instance of <code>FilesMergePanel</code> with
   * vertical split layout.
   * @param owner The merge controller.
   * @param context Action context
   */
  public FilesMergePanel(MergeController owner, ActionContext context) {

    // Configure panel
    this.owner = owner;
    setLayout(new BorderLayout());
    JPanel filterPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    filterPanel.setBorder(PanelBorders.createMarginBorder(0, 0, 7, 0));

    // Add summary area
    summaryArea = new SummaryTextArea();
    summaryArea.setEditable(false);
    summaryArea.setWrapStyleWord(false);
    summaryArea.setLineWrap(false);
    summaryArea.setOpaque(false);
    summaryArea.setCaretPosition(0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    filterPanel.add(summaryArea, gbc);

    // Create filter actions
    AbstractAction showAllAction = new AbstractAction(null, Icons.getIcon("/images/MergeAllFilesMode16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }
    };
    AbstractAction modifiedByOthersAction = new AbstractAction(null, Icons.getIcon("/images/MergeIncomingMode16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }
    };
    AbstractAction modifiedByBothAction = new AbstractAction(null, Icons.getIcon("/images/MergeInOutMode16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }
    };
    AbstractAction modifiedByYouAction = new AbstractAction(null, Icons.getIcon("/images/MergeOutgoingMode16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }
    };
    AbstractAction conflictsAction = new AbstractAction(null, Icons.getIcon("/images/MergeConflictsMode16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateFilter();
      }
    };

    // Create filter checkbox
    showAllFilter = new ActionToggleButton(showAllAction);
    showAllFilter.setName("Show_all_files");
    showAllFilter.setToolTipText(messages.getString("Show_all_files"));
    modifiedByOthersFilter = new ActionToggleButton(modifiedByOthersAction);
    modifiedByOthersFilter.setName("Show_only_files_modified_by_others");
    modifiedByOthersFilter.setToolTipText(messages.getString("Show_only_files_modified_by_others"));
    modifiedByBothFilter = new ActionToggleButton(modifiedByBothAction);
    modifiedByBothFilter.setName("Show_only_files_modified_by_you_and_others");
    modifiedByBothFilter.setToolTipText(messages.getString("Show_only_files_modified_by_you_and_others"));
    modifiedByYouFilter = new ActionToggleButton(modifiedByYouAction);
    modifiedByYouFilter.setName("Show_only_files_modified_by_you");
    modifiedByYouFilter.setToolTipText(messages.getString("Show_only_files_modified_by_you"));
    conflictsFilter = new ActionToggleButton(conflictsAction);
    conflictsFilter.setName("Svn_conflicts_tooltip");
    conflictsFilter.setToolTipText(messages.getString("Svn_conflicts_tooltip"));

    // Add filter checkbox to filter group
    filterGroup = new ButtonGroup();
    filterGroup.add(showAllFilter);
    filterGroup.add(conflictsFilter);
    filterGroup.add(modifiedByOthersFilter);
    filterGroup.add(modifiedByBothFilter);
    filterGroup.add(modifiedByYouFilter);

    // Add filter checkbox to filter panel
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.insets = new Insets(0, 0, 0, 3);
    filterPanel.add(showAllFilter, gbc);
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx++;
    gbc.weightx = 0.0;
    filterPanel.add(modifiedByBothFilter, gbc);
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx++;
    gbc.weightx = 0.0;
    filterPanel.add(modifiedByOthersFilter, gbc);
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx++;
    gbc.weightx = 0.0;
    filterPanel.add(modifiedByYouFilter, gbc);
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx++;
    gbc.weightx = 0.0;
    filterPanel.add(conflictsFilter, gbc);
    gbc.insets = new Insets(0, 0, 0, 0);

    // Create file table panel
    JPanel filePanel = new JPanel(new BorderLayout());
    filePanel.add(filterPanel, BorderLayout.NORTH);
    tableModel = new FileTableModel();
    fileTable = new FileTable(tableModel);
    fileTable.setDefaultAction(owner.getDefaultAction(), true, true);

    // Default action timer
    Timer timer =
        new Timer(
            400,
            new ActionListener() {

              @Override
              public void actionPerformed(ActionEvent e) {
                owner.getDefaultAction().actionPerformed(null);
              }
            });
    timer.setCoalesce(true);
    timer.setRepeats(false);

    // Listen for file table selection modifications
    ListSelectionListener selectionListener = new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        // An empty table has nothing to load, and isCellEditorFocused reads the editor of row 0,
        // which would not exist.
        if (tableModel.getRowCount() > 0) {
          // Intermediate events while a selection is dragged are skipped; only the final selection
          // loads a diff.
          if (e.getValueIsAdjusting()) {
            return;
          }
          if (!ignoreSelection) {
            // A veto from the save prompt or from closing the target editor puts the selection
            // back on currentFile, so the table and the diff shown never disagree.
            if (promptSaveChanges() && diffView.getTargetEditor().close(true)) {
              // While the action cell editor has focus, the user is choosing a merge action, and
              // switching the diff in the background would disturb that.
              if (!isCellEditorFocused()) {
                // The timer is restarted, not run at once, so quick moves through the table (for
                // example holding an arrow key) load only the row the user ends on, 400 ms after
                // the last change.
                timer.restart();
              }
            } else {
              timer.stop();
              try {
                // Setting this flag keeps the selectEntry call from coming back through this
                // listener and prompting a second time.
                ignoreSelection = true;
                fileTable.selectEntry(currentFile);
              } finally {
                ignoreSelection = false;
              }
            }
          }
        }
      }
    };
    ListSelectionModel selectionModel = fileTable.getSelectionModel();
    selectionModel.addListSelectionListener(selectionListener);
    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(PanelBorders.createMarginBorder(0, 0, 7, 0));
    TableScrollPane scrollPane = new TableScrollPane(fileTable);
    fileTable.setFillsViewportHeight(true);
    scrollPane.getViewport().setBackground(fileTable.getBackground());
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    tablePanel.add(scrollPane, BorderLayout.CENTER);
    filePanel.add(tablePanel, BorderLayout.CENTER);

    boolean compareFiles = Options.getInstance().getBooleanProperty("diff.enable.file.comparison.in.author.mode");
    if (ProductInfo.isFileComparisonDisabled()) {
      compareFiles = false;
    }
    diffView =
        new VisualDiffPanel(
            null,
            CompareMode.COMPARE_EXTERNAL, !compareFiles) {

          @Override
          public FooterPanel createFooter() {
            return null;
          }

          @Override
          public XPathSource createXPathSource() {
            return null;
          }

          @Override
          protected void addToolbarAction(ActionInfo actionInfo, ToolbarBuilder builder, Dimension iconSize) {
            if (!actionInfo.getTag().equals("Pretty_print_both_files")) {
              super.addToolbarAction(actionInfo, builder, iconSize);
            }
          }
        };
    diffView.setToolbarVisible(false);

    // Diff navigator
    navigator =
        new BlockNavigator() {

          @Override
          public void previous() {
            int row = getCurrentRowIndex();
            // -1 means the current file is hidden by the filter or none is set. Without a
            // reference row the navigator does nothing.
            if (row == -1) {
              return;
            }
            row--;
            if (row >= 0) {
              try {
                // The listener is detached for the duration of the change so the save prompt and
                // the delayed default action are skipped. The default action is called directly
                // below instead, with no 400 ms delay.
                selectionModel.removeListSelectionListener(selectionListener);
                fileTable.getSelectionModel().setSelectionInterval(row, row);
              } finally {
                selectionModel.addListSelectionListener(selectionListener);
              }
              fileTable.scrollRectToVisible(fileTable.getCellRect(row, 0, true));
              // This loads the diff for the new row at once. The timer is not involved because the
              // listener was detached.
              owner.getDefaultAction().actionPerformed(null);
              // Focus is requested later on the event queue because the default action may replace
              // the editor content, and an earlier request could be lost.
              ClipboardUtil.runLater(
                  new Runnable() {

                    @Override
                    public void run() {
                      diffView.getSourceEditor().requestFocusInWindow();
                    }
                  });
            }
          }

          @Override
          public void next() {
            int row = getCurrentRowIndex();
            if (row == -1) {
              return;
            }
            row++;
            // Guards against stepping past the last visible row, which is getRowCount() - 1 in
            // view order.
            if (row <= fileTable.getRowCount() - 1) {
              try {
                selectionModel.removeListSelectionListener(selectionListener);
                fileTable.getSelectionModel().setSelectionInterval(row, row);
              } finally {
                selectionModel.addListSelectionListener(selectionListener);
              }
              fileTable.scrollRectToVisible(fileTable.getCellRect(row, 0, true));
              owner.getDefaultAction().actionPerformed(null);
              ClipboardUtil.runLater(
                  new Runnable() {

                    @Override
                    public void run() {
                      diffView.getSourceEditor().requestFocusInWindow();
                    }
                  });
            }
          }

          @Override
          public boolean hasPrevious() {
            return hasPreviousRow();
          }

          @Override
          public boolean hasNext() {
            return hasNextRow();
          }
        };
    diffView.setBlockNavigator(navigator);

    // Create split pane
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setBorder(PanelBorders.createDefaultBorder());
    splitPane.setContinuousLayout(true);
    splitPane.setTopComponent(filePanel);
    ((BasicSplitPaneUI) splitPane.getUI()).getDivider().setVisible(false);
    // The divider sits low enough to show the filter bar, the table header and VISIBLE_ROW_COUNT
    // rows. For example, with 20 px rows the list part is 6 * 20 = 120 px plus the header and
    // filter heights, plus 2 px of slack.
    splitPane.setDividerLocation(
        filterPanel.getMinimumSize().height
            + filterPanel.getInsets().bottom
            + fileTable.getTableHeader().getMinimumSize().height
            + fileTable.getRowHeight() * VISIBLE_ROW_COUNT
            + 2);

    // Diff panel
    diffPanel = new JPanel(new BorderLayout());
    diffPanel.setBorder(PanelBorders.createDefaultBorder());
    // The diff area asks for twice the preferred height of the diff view, so the split pane gives
    // it most of the vertical space.
    diffPanel.setPreferredSize(
        new Dimension(diffView.getPreferredSize().width, diffView.getPreferredSize().height * 2));
    JPanel titlePanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc2 = new GridBagConstraints();
    fileNameLabel = new JLabel();
    fileNameLabel.setText(""); //$NON-NLS-1$
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    gbc2.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc2.weightx = 0.1;
    gbc2.insets = new Insets(7, 3, 0, 0);
    titlePanel.add(fileNameLabel, gbc2);
    JPanel buttonPanel = new JPanel(new BorderLayout());
    closeButton = ButtonFactory.createCloseButton(owner.getCloseAction());
    closeButton.setToolTipText(messages.getString("Close_Diff_Presenter")); //$NON-NLS-1$
    buttonPanel.add(closeButton, BorderLayout.EAST);
    gbc2.anchor = GridBagConstraints.FIRST_LINE_END;
    gbc2.gridx++;
    gbc2.insets.left = 0;
    titlePanel.add(buttonPanel, gbc2);
    diffPanel.add(titlePanel, BorderLayout.NORTH);

    // Next block action.
    JPanel textDiffPanel = new JPanel(new BorderLayout());
    nextBlockAction =
        new DiffBlockAction(
            messages,
            "Next_block",
            Icons.getIcon("/images/DiffNextBlock24.png"),
            Icons.getIcon("/images/DiffNextBlock16.gif"),
            "Files_Diff",
            false,
            context) {

          @Override
          protected void performAction(ActionEvent a) {
            navigator.next();
          }
        };

    // Previous block action
    previousBlockAction =
        new DiffBlockAction(
            messages,
            "Previous_block",
            Icons.getIcon("/images/DiffPreviousBlock24.png"),
            Icons.getIcon("/images/DiffPreviousBlock16.gif"),
            "Files_Diff",
            false,
            context) {

          @Override
          protected void performAction(ActionEvent a) {
            navigator.previous();
          }
        };
    // Both block actions appear on two toolbars, the image card and the binary card, and share
    // enabled state through updateNavigationButtons.
    nextBlockAction.initialize(context, 2);
    previousBlockAction.initialize(context, 2);

    // Create next/previous block toolbar
    ToolbarBuilder ndt = new ToolbarBuilder(null);
    ndt.addComponent(Box.createHorizontalGlue());
    ndt.addAction(nextBlockAction);
    ndt.addAction(previousBlockAction);
    ndt.addComponent(Box.createHorizontalGlue());
    textDiffPanel.add(
        new ToolbarPanel(SwingConstants.HORIZONTAL, ndt.build()), BorderLayout.NORTH);

    // Configure image diff panel
    imageDiffPanel =
        new ImageDiffPanel(
            messages.getString("Your_changes"), messages.getString("Changes_made_by_others"));
    textDiffPanel.add(imageDiffPanel, BorderLayout.CENTER);
    imageDiffPanel.setPreferredSize(new Dimension(400, 150));

    // Configure HTML message panel
    JPanel messagePanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc3 = new GridBagConstraints();
    gbc3.gridx = 0;
    gbc3.gridy = 0;
    gbc3.fill = GridBagConstraints.HORIZONTAL;

    // Next block toolbar
    ToolbarBuilder ndt2 = new ToolbarBuilder(null);
    ndt2.addComponent(Box.createHorizontalGlue());
    ndt2.addAction(nextBlockAction);
    ndt2.addAction(previousBlockAction);
    ndt2.addComponent(Box.createHorizontalGlue());
    messagePanel.add(new ToolbarPanel(SwingConstants.HORIZONTAL, ndt2.build()), gbc3);

    // Add vertical glue to message panel
    JPanel messagePane2 = new JPanel(new GridBagLayout());
    GridBagConstraints gbc4 = new GridBagConstraints();
    gbc4.fill = GridBagConstraints.BOTH;
    gbc4.gridx = 0;
    gbc4.gridy = 0;
    gbc4.weightx = 1;
    gbc4.anchor = GridBagConstraints.WEST;
    gbc4.insets = new Insets(5, 5, 5, 5);
    htmlMessagePane = new HtmlPane("text/html", "", true);
    htmlMessagePane.setOpaque(false);
    htmlMessagePane.setBackground(messagePanel.getBackground());
    htmlMessagePane.setEditable(false);
    messagePane2.add(htmlMessagePane, gbc4);
    gbc4.gridx = 0;
    gbc4.gridy = gbc4.gridy + 1;
    gbc4.weighty = 1;
    messagePane2.add(Box.createVerticalGlue(), gbc4);

    gbc3.gridy++;
    gbc3.weightx = 1.0;
    gbc3.weighty = 1.0;
    gbc3.fill = GridBagConstraints.BOTH;
    gbc3.insets = new Insets(7, 0, 0, 0);
    messagePanel.add(messagePane2, gbc3);
    messagePane2.setBorder(scrollPane.getBorder());

    // Card panel
    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(diffView, FILE_DIFF_CARD);
    cardPanel.add(textDiffPanel, IMAGE_DIFF_CARD);
    cardPanel.add(messagePanel, BINARY_DIFF_CARD);
    diffPanel.add(cardPanel, BorderLayout.CENTER);
    diffPanel.setVisible(false);
    splitPane.setBottomComponent(diffPanel);
    add(splitPane, BorderLayout.CENTER);

    MenuGroup setChoiceMenu = new MenuGroup(messages.getString("Set_merge_action"), null);
    fileTable.addMouseListener(
        new MouseAdapter() {

          @Override
          public void mousePressed(MouseEvent e) {
            mouseReleased(e);
          }

          @Override
          public void mouseReleased(MouseEvent e) {
            if (!e.isConsumed()) {
              int row = fileTable.rowAtPoint(e.getPoint());
              int column = fileTable.columnAtPoint(e.getPoint());
              if (e.isPopupTrigger()) {
                fileTable.stopEditing();
                if (row != -1) {
                  setChoiceMenu.removeAll();
                  final FileEntry entry = fileTable.getEntryAt(row);
                  if (entry != null) {
                    final byte baseChoice = entry.getBaseChoice();
                    final byte currentChoice = entry.getCurrentChoice();
                    List<Byte> choices = MergeChoices.getAvailableChoices(entry);
                    for (final Byte choice : choices) {
                      // Choice value 4 is never offered in the popup menu.
                      if (choice.byteValue() != 4) {
                        String menuLabel =
                            MergeChoices.getChoiceLabel(choice.byteValue(), baseChoice);
                        CheckableMenuAction action =
                            new CheckableMenuAction(menuLabel) {

                              @Override
                              public void actionPerformed(ActionEvent e) {
                                fileTable.stopEditing();
                                // The row is repainted once after the choice is set and again
                                // after applyChoice, because applyChoice may change the entry
                                // further.
                                entry.setChoice(choice);
                                // The view row is converted to a model row because the table may
                                // be sorted or filtered. The event is fired with the model index.
                                int modelRow = fileTable.convertRowIndexToModel(row);
                                tableModel.fireTableRowsUpdated(modelRow, modelRow);
                                fileTable.applyChoice(entry, choice, currentChoice);
                                tableModel.fireTableRowsUpdated(modelRow, modelRow);
                              }
                            };
                        action.setMenuItemType(ActionTypes.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
                        setChoiceMenu.add(action);
                        action.setSelected(choice.byteValue() == currentChoice);
                      }
                    }
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
                }
              } else if (column == fileTable.getActionColumn()) {
                int selectedRow = getCurrentRowIndex();
                fileTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
              } else {
                fileTable.getSelectionModel().setSelectionInterval(row, row);
              }
            }
          }
        });
    // The popup menu is created after the mouse listener is added. This still works because the
    // listener only reads the field when a popup is triggered, which happens after the constructor
    // ends.
    popupMenu = new ContextPopupMenu(null);
    popupMenu.add(setChoiceMenu);
    this.setComponentPopupMenu(popupMenu);

    // Default filter
    modifiedByBothFilter.setSelected(true);
    updateFilter();
  }

  /**
   * Obtain the table row index of the currently active file entry.
   * The row index is given with respect to the view, not the model.
   * @return the row index or -1 if the current file cannot be found in the list of visible entries
   */
  private int getCurrentRowIndex() {
    int rowIndex = -1;
    if (currentFile != null) {
      URL currentFileURL = currentFile.getUrl();
      List<FileEntry> entries = tableModel.getVisibleEntries();
      for (int i = 0; i < entries.size(); i++){
        if (entries.get(i).getUrl().equals(currentFileURL)) {
          // The index in the visible entry list is a model index. It is converted so callers can
          // use it directly for selection and scrolling.
          rowIndex = fileTable.convertRowIndexToView(i);
          break;
        }
      }
    }
    return rowIndex;
  }

  /**
   * @return true if the action column editor component of the first row has focus.
   */
  private boolean isCellEditorFocused() {
    return ((FileTable.ActionCellEditor)fileTable.getCellEditor(0, fileTable.getActionColumn())).getEditorComponent().isFocusOwner();
  }

  /**
   * @return true if there is a row above the current selected row
   */
  public boolean hasPreviousRow() {
    return fileTable.getSelectedRow() != 0;
  }

  /**
   * @return true if there is a row below the current selected row
   */
  public boolean hasNextRow() {
    return fileTable.getSelectedRow() != fileTable.getRowCount() - 1;
  }

  /**
   * Set the filter mode for this panel.
   * @param filterMode the filter mode
   */
  void setFilter(FilterMode filterMode) {
    if (filterMode != null) {
      switch (filterMode) {
        case SHOW_ALL_FILES:
          showAllFilter.setSelected(true);
          break;
        case SHOW_ONLY_CONFLICTING_FILES:
          conflictsFilter.setSelected(true);
          break;
        case SHOW_ONLY_FILES_MODIFIED_BY_OTHERS:
          modifiedByOthersFilter.setSelected(true);
          break;
        case SHOW_ONLY_FILES_MODIFIED_BY_YOU:
          modifiedByYouFilter.setSelected(true);
          break;
        case SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS:
          modifiedByBothFilter.setSelected(true);
          break;
        default:
          break;
      }
      updateFilter();
    }
  }

  /**
   * Update the file table filter.
   */
  private void updateFilter() {
    // Calculate filter mode
    FilterMode filterMode = FilterMode.SHOW_ALL_FILES;
    if (modifiedByOthersFilter.isSelected()) {
      filterMode = FilterMode.SHOW_ONLY_FILES_MODIFIED_BY_OTHERS;
    } else if (conflictsFilter.isSelected()) {
      filterMode = FilterMode.SHOW_ONLY_CONFLICTING_FILES;
    } else if (modifiedByBothFilter.isSelected()) {
      filterMode = FilterMode.SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS;
    } else if (modifiedByYouFilter.isSelected()) {
      filterMode = FilterMode.SHOW_ONLY_FILES_MODIFIED_BY_YOU;
    }

    // Apply filter
    applyFilter(filterMode);
  }

  /**
   * Apply the filter.
   * @param filterMode Filter mode.
   */
  void applyFilter(FilterMode filterMode) {
    // Get selected entry
    FileEntry selected = fileTable.getSelectedEntry();

    // Apply filter
    fileTable.stopEditing();
    tableModel.setFilterMode(filterMode);
    tableModel.fireTableDataChanged();
    // When the previously selected file is hidden by the new filter, the diff presenter is closed,
    // so no diff stays open for a file the table no longer shows. In that case the summary is not
    // updated.
    if (fileTable.selectEntry(selected) == -1) {
      owner.getCloseAction().actionPerformed(null);
    } else {
      updateSummary();
    }
  }

  /**
   * Updates the summary text using the information provided by {@link #buildSummaryText()}.
   * @see #buildSummaryText()
   */
  public void updateSummary() {
    summaryArea.setText(buildSummaryText());
  }

  /**
   * Provides a meaningful information describing the actual result of the merge operation.
   * @return the summary text to be displayed by the Merge tab panel
   */
  protected String buildSummaryText() {
    StringBuilder summaryText = new StringBuilder();
    String changesFromOthersText;
    String changesFromYouText;
    String conflictsText;
    String noAvailableChangesText;

    // getRowCount counts only rows visible under the current filter. A filter that hides
    // everything gives the "no changes" text even when counts for other filters are non-zero.
    if (tableModel.getRowCount() > 0) {
      if (translations != null) {
        changesFromOthersText = translations.get("merge.operation.summary.change_made_by_others_label");
        changesFromYouText = translations.get("merge.operation.summary.your_changes_label");
        conflictsText = translations.get("merge.operation.summary.conflicts_label");
      } else {
        changesFromOthersText = null;
        changesFromYouText = null;
        conflictsText = null;
      }

      summaryText.append(changesFromOthersText != null ? changesFromOthersText : messages.getString("Changes_made_by_others")).append(": ")
      .append(tableModel.countModifiedByOthers()).append(".  ")
      .append(changesFromYouText != null ? changesFromYouText : messages.getString("Your_changes")).append(": ")
      .append(tableModel.countModifiedByYou()).append(".  ")
      .append(conflictsText != null ? conflictsText : messages.getString("Conflicts")).append(": ")
      .append(tableModel.countConflicts())
      .append(".");

    } else {
      noAvailableChangesText = translations != null ?
          translations.get("merge.operation.summary.no_changes_found_label")
          : null;
      summaryText.append(noAvailableChangesText != null ? noAvailableChangesText : messages.getString("No_changes_found"))
      .append(".");
    }
    return summaryText.toString();
  }

  /**
   * @return The file table.
   */
  protected FileTable getFileTable() {
    return fileTable;
  }

  /**
   * @return The file table model.
   */
  protected BaseTableModel getTableModel() {
    return tableModel;
  }

  /**
   * Set the current directory.
   * @param directory The current directory.
   */
  public void setCurrentDirectory(String directory) {
    if (directory != null && !directory.isEmpty()) {
      // Keep the directory string always with a separator at the end,
      // except for the root directory, which becomes empty.
      if (!directory.endsWith(File.separatorChar + "")) {
        directory = directory + File.separatorChar;
      } else if (directory.equals("" + File.separatorChar)) {
        directory = "";
      }
    }
    // The normalized value is both stored and passed to the table, so the two always agree.
    currentDirectory = directory;
    // Load new directory
    fileTable.loadDirectory(directory);
  }

  /**
   * @return The current directory.
   */
  public String getCurrentDirectory() {
    return currentDirectory;
  }

  /**
   * Set the file name.
   * @param fileName The file name.
   */
  public void setFileName(String fileName) {
    fileNameLabel.setText(fileName != null ? fileName : ""); //$NON-NLS-1$
  }

  /**
   * @return Get the compared file name.
   */
  public String getFileName() {
    return fileNameLabel.getText();
  }

  /**
   * @return The diff component.
   */
  public DiffView getDiffView() {
    return diffView;
  }

  /**
   * @return The diff panel.
   */
  public JPanel getDiffPanel() {
    return diffPanel;
  }

  /**
   * @return The split pane holding the files table and the diff panel.
   */
  public JSplitPane getSplitPane() {
    return splitPane;
  }

  /**
   * @return Block navigator that handles the Next/Prev actions.
   */
  public BlockNavigator getNavigator() {
    return navigator;
  }

  /**
   * Confirm closing.
   * @return <code>true</code> to allow close, <code>false</code> otherwise.
   */
  public boolean confirmClose() {
    boolean ok = promptSaveChanges() && diffView.getTargetEditor().close(true);
    if (ok) {
      DiffSession diffSession = diffView.getSession();
      if (diffSession != null) {
        diffSession.dispose();
      }
      clearDiff();
    }
    return ok;
  }

  /**
   * Promp to save changes before comparing file contents.
   *
   * @return <code>true</code> to continue the file compare operation.
   */
  private boolean promptSaveChanges() {
    DiffEditorInterface sourcePanel = diffView.getSourceEditor();
    boolean continueCompare = true;

    if (sourcePanel.isModified() && !sourcePanel.isNewDocument()) {
      // Stop table editing before asking the user.
      fileTable.stopEditing();

      // Confirm close
      int confirm =
          ErrorDisplay.showConfirmDialog(
              messages.getString("File_Save") + " " + //$NON-NLS-1$ //$NON-NLS-2$
                  fileNameLabel.getText()
                  + "?", //$NON-NLS-1$
                      messages.getString("File_Save"), //$NON-NLS-1$
                      JOptionPane.YES_NO_CANCEL_OPTION);
      if (confirm == JOptionPane.YES_OPTION) {
        // Save the document
        try {
          diffView.getSourceEditor().saveDocument();
        } catch (IOException e) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(e.getMessage(), e);
          }
          EditorErrors.logError(e);
          continueCompare = false;
        } catch (EditorException e) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(e.getMessage());
          }
          continueCompare = false;
        }
      } else if (confirm == JOptionPane.NO_OPTION) {
        // Do nothing
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Do not save."); //$NON-NLS-1$
        }
        // Resetting the modified status to 0 keeps later checks from prompting again for changes
        // the user chose to discard.
        diffView.getSourceEditor().setModifiedStatus(0);
        continueCompare = true;
      } else if (confirm == JOptionPane.CANCEL_OPTION
          || confirm == JOptionPane.CLOSED_OPTION) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Canceling the close operation"); //$NON-NLS-1$
        }
        continueCompare = false;
      }
    }
    return continueCompare;
  }

  /**
   * Compare images.
   * @param leftFile - left diff file.
   * @param rightFile - right diff file.
   */
  public void compareImages(File leftFile, File rightFile) {
    // Clear image panel
    imageDiffPanel.clearContent();

    // Load images for both sides
    InputStream leftImageIS = null;
    InputStream rightImageIS = null;
    try {
      if (leftFile != null && leftFile.exists()) {
        // Handle archive format
        if (ArchiveUtil.getInstance().isArchiveEntry(leftFile)) {
          leftImageIS = ArchiveUtil.getInstance().archiveFileToURL(leftFile).openStream();
        } else {
          leftImageIS = new FileInputStream(leftFile);
        }
      }
      if (rightFile != null && rightFile.exists()) {
        // Handle archive format
        if (ArchiveUtil.getInstance().isArchiveEntry(rightFile)) {
          rightImageIS = ArchiveUtil.getInstance().archiveFileToURL(rightFile).openStream();
        } else {
          rightImageIS = new FileInputStream(rightFile);
        }
      }

      String leftTitle = null;
      String rightTitle = null;
      if (translations != null) {
        leftTitle = translations.get("merge.left.diff.panel.description");
        rightTitle = translations.get("merge.right.diff.panel.description");
      }
      imageDiffPanel.loadImages(
          leftImageIS, leftTitle != null ? leftTitle : messages.getString("Your_changes"), rightImageIS,
          rightTitle != null ? rightTitle : messages.getString("Changes_made_by_others"));
    } catch (Exception e) {
      LOGGER.error("Cannot compare images: ", e); //$NON-NLS-1$
    } finally {
      if (leftImageIS != null) {
        try {
          leftImageIS.close();
        } catch (IOException e) {
          LOGGER.error("Cannot close the image stream: ", e); //$NON-NLS-1$
        }
      }
      if (rightImageIS != null) {
        try {
          rightImageIS.close();
        } catch (IOException e) {
          LOGGER.error("Cannot close the image stream: ", e); //$NON-NLS-1$
        }
      }
    }

    // Show image card
    cardLayout.show(cardPanel, IMAGE_DIFF_CARD);

    // Update block navigation buttons
    updateNavigationButtons();
  }

  /**
   * Show binary file comparison.
   * @param leftFile - left diff file.
   * @param rightFile - right diff file.
   * @param status - file status.
   */
  public void showBinaryComparison(File leftFile, File rightFile, String status) {
    // Build HTML message
    StringBuilder buf = new StringBuilder();
    buf.append("<b>").append(messages.getString("No_preview_available")).append("</b>"); //$NON-NLS-1$ //$NON-NLS-2$
    buf.append("<br/><br/>"); //$NON-NLS-1$
    buf.append("<b>").append(messages.getString("Status")).append("</b>") //$NON-NLS-1$ //$NON-NLS-2$
    .append(": ") //$NON-NLS-1$
    .append(status);
    buf.append("<br/>"); //$NON-NLS-1$

    // Check if files are exactly identic
    if (leftFile.exists() && rightFile.exists()) {
      try {
        buf.append("<b>").append(messages.getString("Binary_compare")).append("</b>").append(": "); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
        // If the comparison returns without an exception, the files are reported as identical. A
        // DiffException message describes the difference.
        DiffTreeBuilder.checkIdentical(leftFile, rightFile);
        buf.append(messages.getString("Files_are_identical")); //$NON-NLS-1$
      } catch (DiffException e) {
        buf.append(e.getMessage());
      }
    }
    htmlMessagePane.setText(buf.toString());

    // Show binary card
    cardLayout.show(cardPanel, BINARY_DIFF_CARD);

    // Update block navigation buttons
    updateNavigationButtons();
  }

  /**
   * Updates the navigation buttons next/previous state.
   */
  private void updateNavigationButtons() {
    nextBlockAction.setEnabled(navigator.hasNext());
    previousBlockAction.setEnabled(navigator.hasPrevious());
  }

  /**
   * Show a text diff presentation between the passed urls.
   * @param leftUrl - left url to diff.
   * @param rightUrl - right url to diff.
   * @param baseUrl - base url to diff.
   * @param focusEditor <code>true</code> to leave the focus in editor.
   */
  public void showTextDiff(
      final URL leftUrl, final URL rightUrl, final URL baseUrl, final boolean focusEditor) {
    diffView.setUrls(leftUrl, rightUrl, baseUrl, null);
    String leftPanelTitle = null;
    String rightPanelTitle = null;
    if (translations != null) {
      leftPanelTitle = translations.get("merge.left.diff.panel.description");
      rightPanelTitle = translations.get("merge.right.diff.panel.description");
    }
    diffView.setSourceLabel(leftPanelTitle != null ? leftPanelTitle : messages.getString("Your_changes"));
    diffView.setTargetLabel(rightPanelTitle != null ? rightPanelTitle : messages.getString("Changes_made_by_others"));
    // The editor setup runs later on the event queue, after setUrls has taken effect, so these
    // settings apply to the newly loaded documents.
    ClipboardUtil.runLater(
        new Runnable() {

          @Override
          public void run() {
            diffView.setSourceEditable(false);
            final ActionBase revertAction =
                (ActionBase)
                ((TargetPanel) diffView.getTargetPanel()).getAction(EditorActions.ActionId.RELOAD_EDITOR);
            revertAction.setEnabled(false);
            // With no left URL, the source side is disabled rather than showing an empty editable
            // document.
            diffView.setSourceEnabled(leftUrl != null);
            if (focusEditor) {
              diffView.getSourceEditor().requestFocusInWindow();
            } else {
              // Hide the carets
              Caret sourceCaret = diffView.getSourceEditor().getCaret();
              if (sourceCaret != null) {
                sourceCaret.setVisible(false);
                sourceCaret.setSelectionVisible(false);
              }
              Caret caret = diffView.getTargetEditor().getCaret();
              if (caret != null) {
                caret.setVisible(false);
                caret.setSelectionVisible(false);
              }
            }
          }
        });

    // Show text diff card
    cardLayout.show(cardPanel, FILE_DIFF_CARD);

    // Update block navigation buttons
    updateNavigationButtons();
  }

  /**
   * Clear the diff panel content.
   */
  public void clearDiff() {
    // Clear text diff card
    diffView.setUrls(null, null, null, null);
    diffView.setSourceEditable(false);
    diffView.setSourceEnabled(false);
    diffView.setSourceLabel(""); //$NON-NLS-1$
    diffView.setTargetLabel(""); //$NON-NLS-1$

    // Clear image card
    imageDiffPanel.clearContent();

    // Clear binary card
    htmlMessagePane.setText(""); //$NON-NLS-1$
  }

  /**
   * @param refreshing one of true or false
   */
  public void setRefreshing(boolean refreshing) {
    // While refreshing, selection events are ignored, so repopulating the table does not trigger
    // prompts or diff loads.
    ignoreSelection = refreshing;
  }

  /**
   * @param currentFile the currentFile to set
   */
  public void setCurrentFile(FileEntry currentFile) {
    this.currentFile = currentFile;
  }

  /**
   * Sets the mapping keys/custom translations for i18n keys specific to Diff & Merge tabs
   * @param translations the custom translations
   */
  @SuppressWarnings("rawtypes")
  public void setTranslations(Map translations) {
    this.translations = translations;
  }

  /**
   * Sets the tooltip for each filter button if the given {@code translations} map
   * contains the corresponding mapping key, otherwise the standard <code>messages</code>
   * i18n value.
   * @param translations map containing mapping keys for filters tooltips
   */
  public void applyFilterTooltips(Map<String, String> translations) {
    setFilterTooltip(showAllFilter, translations, "merge.filter.show_all_files.tooltip", "Show_all_files");
    setFilterTooltip(modifiedByOthersFilter, translations,
        "merge.filter.show_only_files_modified_by_others.tooltip",
        "Show_only_files_modified_by_others");
    setFilterTooltip(modifiedByBothFilter, translations,
        "merge.filter.show_only_files_modified_by_you_and_others.tooltip",
        "Show_only_files_modified_by_you_and_others");
    setFilterTooltip(modifiedByYouFilter, translations, "merge.filter.show_only_files_modified_by_you.tooltip",
        "Show_only_files_modified_by_you");
    setFilterTooltip(conflictsFilter, translations, "merge.filter.show_only_conflicting_files.tooltip",
        "Svn_conflicts_tooltip");
  }

  /**
   * Gets the current tooltips for all filter buttons
   * @return tooltips for all filter buttons having key the value of {@link AbstractButton#getName()}
   * and the value, the value of {@link AbstractButton#getToolTipText()}.
   */
  public Map<String, String> getFilterTooltips() {
    Enumeration<AbstractButton> enmRoot = filterGroup.getElements();
    Map<String, String> tooltips = new HashMap<String, String>();
    while(enmRoot.hasMoreElements()) {
      final AbstractButton button = enmRoot.nextElement();
      tooltips.put(button.getName(), button.getToolTipText());
    }
    return tooltips;
  }

  /**
   * Sets the tooltip for the given <code>button</code>, searching in <code>translations</code>
   * the value for key <code>picklist</code>, and, if not found, the value for <code>defaultPickListToCheck</code>
   * from the standard i18n source.
   * @param button the button to set tooltip for
   * @param translations custom translations
   * @param picklistToCheck  custom translation key
   * @param defaultPickListToCheck standard i18n key
   */
  private static void setFilterTooltip(final ActionToggleButton button,
      final Map<String, String> translations,
      final String picklistToCheck,
      final String defaultPickListToCheck) {
    // A null map, or a missing or null value for the key, falls back to the standard message.
    String tooltip = translations != null ? translations.get(picklistToCheck) : null;
    button.setToolTipText(tooltip != null ? tooltip : messages.getString(defaultPickListToCheck));
  }

}
