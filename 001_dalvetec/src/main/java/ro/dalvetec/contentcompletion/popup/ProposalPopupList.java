package ro.dalvetec.contentcompletion.popup;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import ro.dalvetec.contentcompletion.editor.InlineProposal;

/**
 * A popup list of proposals shown over a component: the arrow, page and home/end keys move the
 * selection, typed characters narrow the list to the proposals whose filter string starts with
 * them (when it is filterable), Enter or a double click inserts the selected proposal and Escape
 * hides it. With groups, a column beside the list names the group of each run of proposals and
 * the row under the mouse there is selected in the list too.
 */
public class ProposalPopupList {

  /**
   * The column naming the group of each proposal row: the group shows on the first row of its
   * run; the rows scroll with the proposals.
   */
  public class GroupList extends JList {

    /**
     * Renders the groups, <code>null</code> until one is set.
     */
    private ListCellRenderer groupRenderer;

    /**
     * Constructor.
     */
    GroupList() {
      super(new GroupModel());
      getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The proposal list keeps the focus (losing it closes a popup) while the column selects.
      setFocusable(false);
      setRequestFocusEnabled(false);
      final JLabel empty = new JLabel();
      setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
        boolean runStart = index == 0 || !Objects.equals(value, getModel().getElementAt(index - 1));
        return value != null && runStart && groupRenderer != null
            ? groupRenderer.getListCellRendererComponent(list, value, index, false, false)
            : empty;
      });
    }

    /**
     * @param renderer Renders a group (the value given is the group).
     */
    public void setGroupRenderer(ListCellRenderer renderer) {
      this.groupRenderer = renderer;
      repaint();
    }

    /**
     * Handles a mouse event as if it happened on the column (the proposal list hands its mouse
     * moves on, so that the row under the mouse is selected).
     *
     * @param e The event.
     */
    @Override
    public void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
    }

    /**
     * Tells the column that the proposals changed.
     */
    void proposalsChanged() {
      // The rows of the column stand beside the proposal rows.
      Rectangle row = proposalModel.isEmpty() ? null : proposalList.getCellBounds(0, 0);
      setFixedCellHeight(row != null ? row.height : -1);
      ((GroupModel) getModel()).changed();
    }
  }

  /**
   * The groups of the proposal rows, row by row.
   */
  private class GroupModel extends AbstractListModel {

    @Override
    public int getSize() {
      return proposalModel.getSize();
    }

    @Override
    public Object getElementAt(int index) {
      return getGroupAt(index);
    }

    /**
     * Tells the column that the rows changed.
     */
    void changed() {
      fireContentsChanged(this, 0, Integer.MAX_VALUE);
    }
  }

  /**
   * The component the popup is shown over.
   */
  protected final JComponent parentComponent;

  /**
   * <code>true</code> if the list takes the keyboard focus when shown.
   */
  private final boolean takesFocus;

  /**
   * The proposals shown, those the filter keeps.
   */
  private final DefaultListModel proposalModel = new DefaultListModel();

  /**
   * The list of the proposals.
   */
  private final JList proposalList = new JList(proposalModel);

  /**
   * The column of the groups.
   */
  protected final GroupList groupList;

  /**
   * The scroll pane of the lists.
   */
  private final JScrollPane scrollPane;

  /**
   * The popup window.
   */
  private final JPopupMenu popup = new JPopupMenu();

  /**
   * All the proposals given, before filtering.
   */
  private final List<InlineProposal> allProposals = new ArrayList<InlineProposal>();

  /**
   * The characters typed since the popup was shown.
   */
  private final StringBuilder filter = new StringBuilder();

  /**
   * Receives the inserted proposal and the character that inserted it.
   */
  private BiConsumer<InlineProposal, Character> insertHandler;

  /**
   * Constructor.
   *
   * @param parentComponent The component the popup is shown over.
   * @param takesFocus <code>true</code> if the list takes the keyboard focus when shown.
   * @param renderer Renders the proposals.
   */
  public ProposalPopupList(JComponent parentComponent, boolean takesFocus, ListCellRenderer renderer) {
    this.parentComponent = parentComponent;
    this.takesFocus = takesFocus;
    proposalList.setCellRenderer(renderer);
    proposalList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    groupList = new GroupList();
    proposalList.addListSelectionListener(e -> {
      if (groupList.getSelectedIndex() != proposalList.getSelectedIndex()) {
        groupList.setSelectedIndex(proposalList.getSelectedIndex());
      }
    });
    groupList.addListSelectionListener(e -> {
      int index = groupList.getSelectedIndex();
      if (index != -1 && index != proposalList.getSelectedIndex()) {
        proposalList.setSelectedIndex(index);
      }
    });
    proposalList.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        processKey(e);
      }

      @Override
      public void keyTyped(KeyEvent e) {
        processKey(e);
      }
    });
    proposalList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        processMouseClick(e);
      }
    });
    scrollPane = new JScrollPane(proposalList);
    popup.add(scrollPane);
    popup.setFocusable(takesFocus);
  }

  /**
   * Shows proposals under the component, the first one selected.
   *
   * @param proposals The proposals.
   * @param x The horizontal place in the component.
   * @param y The vertical place in the component.
   * @param insertHandler Receives the proposal inserted and the character that inserted it.
   */
  public void showPopup(List<? extends InlineProposal> proposals, int x, int y,
      BiConsumer<InlineProposal, Character> insertHandler) {
    this.insertHandler = insertHandler;
    allProposals.clear();
    allProposals.addAll(proposals);
    filter.setLength(0);
    applyFilter();
    scrollPane.setRowHeaderView(hasGroups() ? groupList : null);
    if (parentComponent.isShowing()) {
      popup.show(parentComponent, x, y);
      if (takesFocus) {
        proposalList.requestFocusInWindow();
      }
    }
  }

  /**
   * @return The list of the proposals.
   */
  public JList getProposalList() {
    return proposalList;
  }

  /**
   * Hides the popup; it inserts nothing more until it is shown again.
   */
  public void hidePopup() {
    popup.setVisible(false);
    filter.setLength(0);
    insertHandler = null;
  }

  /**
   * Hides the popup and inserts the selected proposal, if any.
   *
   * @param trigger The character that inserts it.
   */
  public void insertSelection(char trigger) {
    InlineProposal selected = (InlineProposal) proposalList.getSelectedValue();
    BiConsumer<InlineProposal, Character> handler = insertHandler;
    hidePopup();
    if (selected != null && handler != null) {
      handler.accept(selected, trigger);
    }
  }

  /**
   * @return <code>true</code> if typed characters narrow the list.
   */
  public boolean isFilterable() {
    return true;
  }

  /**
   * @return <code>true</code> if the column of the groups is shown.
   */
  public boolean hasGroups() {
    return false;
  }

  /**
   * @param selectedIndex A row of the list.
   * @return The group of the proposal there, <code>null</code> for none.
   */
  public Object getGroupAt(int selectedIndex) {
    return null;
  }

  /**
   * Handles a key of the list: moves the selection, inserts (Enter), hides (Escape) or narrows
   * the list (typed characters, Backspace).
   *
   * @param e The key event.
   */
  public void processKey(KeyEvent e) {
    int size = proposalModel.getSize();
    int index = proposalList.getSelectedIndex();
    int page = Math.max(1, proposalList.getVisibleRowCount() - 1);
    if (e.getID() == KeyEvent.KEY_TYPED) {
      char c = e.getKeyChar();
      if (isFilterable() && !Character.isISOControl(c)) {
        filter.append(c);
        applyFilter();
        e.consume();
      }
      return;
    }
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP:
        select(index - 1, size);
        break;
      case KeyEvent.VK_DOWN:
        select(index + 1, size);
        break;
      case KeyEvent.VK_PAGE_UP:
        select(index - page, size);
        break;
      case KeyEvent.VK_PAGE_DOWN:
        select(index + page, size);
        break;
      case KeyEvent.VK_HOME:
        select(0, size);
        break;
      case KeyEvent.VK_END:
        select(size - 1, size);
        break;
      case KeyEvent.VK_ENTER:
        insertSelection('\n');
        break;
      case KeyEvent.VK_ESCAPE:
        hidePopup();
        break;
      case KeyEvent.VK_BACK_SPACE:
        if (isFilterable() && filter.length() > 0) {
          filter.setLength(filter.length() - 1);
          applyFilter();
          break;
        }
        return;
      default:
        return;
    }
    e.consume();
  }

  /**
   * Handles a click on the list: a double click inserts the proposal clicked.
   *
   * @param e The mouse event.
   */
  protected void processMouseClick(MouseEvent e) {
    if (e.getClickCount() >= 2) {
      insertSelection('\n');
    }
  }

  /**
   * Selects a row, kept in the list, and shows it.
   *
   * @param index The row.
   * @param size The number of rows.
   */
  private void select(int index, int size) {
    if (size > 0) {
      int row = Math.max(0, Math.min(size - 1, index));
      proposalList.setSelectedIndex(row);
      proposalList.ensureIndexIsVisible(row);
    }
  }

  /**
   * Shows the proposals whose filter string starts with the typed characters (case ignored), the
   * first one selected.
   */
  private void applyFilter() {
    String prefix = filter.toString().toLowerCase();
    proposalModel.clear();
    for (InlineProposal proposal : allProposals) {
      String key = proposal.getStringForFilter() != null ? proposal.getStringForFilter()
          : String.valueOf(proposal.getRenderString());
      if (!isFilterable() || key.toLowerCase().startsWith(prefix)) {
        proposalModel.addElement(proposal);
      }
    }
    groupList.proposalsChanged();
    if (!proposalModel.isEmpty()) {
      proposalList.setSelectedIndex(0);
    }
    if (popup.isVisible()) {
      popup.pack();
    }
  }
}
