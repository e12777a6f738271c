package ro.dalvetec.contentcompletion.editor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.AbstractCompletionProvider;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;

/**
 * Handles the keys of a one line text component with content completion. The typed characters go
 * in the text; a start character of the completion manager, or Ctrl+Space, asks it for the
 * proposals at the caret, shown in a list under the caret. While the list is shown the typed
 * characters narrow it, Up and Down choose, Enter (or a click) replaces the typed prefix with the
 * chosen proposal and Escape closes it. The other keys go to the component.
 */
public class KeyEventHandler extends CompletionHandler {

  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeyEventHandler.class.getName());

  /**
   * The state with no proposals shown.
   */
  public static final int IDLE = 0;

  /**
   * The state while proposals are shown.
   */
  public static final int PROPOSALS_SHOWN = 1;

  /**
   * Gives the proposals, <code>null</code> for no completion.
   */
  private CCManager completionManager;

  /**
   * {@link #IDLE} or {@link #PROPOSALS_SHOWN}.
   */
  private int state = IDLE;

  /**
   * The proposals shown.
   */
  private final DefaultListModel<CompletionItem> proposals = new DefaultListModel<>();

  /**
   * The list of the proposals.
   */
  private final JList<CompletionItem> list = new JList<>(proposals);

  /**
   * The popup showing the list, created when first shown.
   */
  private JPopupMenu popup;

  /**
   * The offset where the prefix the proposals replace starts.
   */
  private int prefixStart;

  /**
   * Constructor.
   *
   * @param textComponent The text component whose keys are handled.
   */
  public KeyEventHandler(CCTextComponent textComponent) {
    super(textComponent);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setFocusable(false);
    list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> l, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        Object shown = value instanceof CompletionItem ? ((CompletionItem) value).getRenderString() : value;
        return super.getListCellRendererComponent(l, shown, index, isSelected, cellHasFocus);
      }
    });
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        insertSelected();
      }
    });
  }

  /**
   * @param completionManager Gives the proposals, <code>null</code> for no completion.
   */
  public void setCompletionManager(CCManager completionManager) {
    cancelCompletion();
    this.completionManager = completionManager;
  }

  /**
   * @return {@link #IDLE}, or {@link #PROPOSALS_SHOWN} while proposals are shown.
   */
  public int getState() {
    return state;
  }

  /**
   * @return The proposals shown, or last shown.
   */
  public List<CompletionItem> getProposals() {
    return java.util.Collections.list(proposals.elements());
  }

  /**
   * Shows the proposals in the font of the component.
   *
   * @param font The font.
   */
  public void updateFont(Font font) {
    list.setFont(font);
  }

  /**
   * Handles a key event: the keys of the proposals list while it is shown, Ctrl+Space, the typed
   * characters; gives the others to the component.
   *
   * @see ro.dalvetec.contentcompletion.editor.CompletionHandler#processKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  public void processKeyEvent(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_PRESSED) {
      if (state == PROPOSALS_SHOWN && handleListKey(e.getKeyCode())) {
        e.consume();
        return;
      }
      if (e.getKeyCode() == KeyEvent.VK_SPACE
          && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
        e.consume();
        showProposals(-1);
        return;
      }
    } else if (e.getID() == KeyEvent.KEY_TYPED && isTypedText(e)) {
      e.consume();
      handleKeyTyped(e.getKeyChar());
      return;
    }
    textComponent.superProcessKeyEvent(e);
    if (state == PROPOSALS_SHOWN && e.getID() == KeyEvent.KEY_TYPED) {
      // A deletion: the prefix changed.
      refreshProposals();
    }
  }

  /**
   * Types a character: it replaces the selection, then the proposals follow the new prefix, or
   * show when the character starts a completion.
   *
   * @param ch The character.
   */
  public void handleKeyTyped(char ch) {
    JTextComponent component = getComponent();
    if (component != null && !component.isEditable()) {
      return;
    }
    textComponent.replaceSelection(String.valueOf(ch));
    if (state == PROPOSALS_SHOWN) {
      refreshProposals();
    } else if (completionManager != null && completionManager.supportsCompletion()
        && completionManager.isStartChar(ch)) {
      showProposals(ch);
    }
    requestCompletion(ch);
  }

  /**
   * Hides the proposals.
   *
   * @see ro.dalvetec.contentcompletion.editor.CompletionHandler#cancelCompletion()
   */
  @Override
  public void cancelCompletion() {
    state = IDLE;
    if (popup != null) {
      popup.setVisible(false);
    }
    super.cancelCompletion();
  }

  /**
   * Asks the completion manager for the proposals at the caret and shows them; a single one is
   * inserted at once when the manager says so.
   *
   * @param ch The character typed that asks for them, -1 when the user asked (Ctrl+Space).
   */
  private void showProposals(int ch) {
    List<CompletionItem> items = computeProposals(ch);
    if (items == null || items.isEmpty()) {
      cancelCompletion();
      return;
    }
    if (items.size() == 1 && completionManager instanceof AbstractCompletionProvider
        && ((AbstractCompletionProvider) completionManager).isAutoInsert()) {
      insert(items.get(0));
      return;
    }
    setProposals(items);
    state = PROPOSALS_SHOWN;
    JTextComponent component = getComponent();
    if (component != null && component.isShowing()) {
      if (popup == null) {
        popup = new JPopupMenu();
        popup.setFocusable(false);
        popup.add(new JScrollPane(list));
      }
      list.setVisibleRowCount(Math.min(8, items.size()));
      try {
        Rectangle r = component.modelToView2D(prefixStart).getBounds();
        popup.pack();
        popup.show(component, r.x, r.y + r.height);
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * Gives the proposals for the new prefix, or hides them when there are none.
   */
  private void refreshProposals() {
    List<CompletionItem> items = computeProposals(-1);
    if (items == null || items.isEmpty()) {
      cancelCompletion();
    } else {
      setProposals(items);
      if (popup != null && popup.isVisible()) {
        list.setVisibleRowCount(Math.min(8, items.size()));
        popup.pack();
      }
    }
  }

  /**
   * Asks the completion manager for the proposals at the caret, and keeps where their prefix
   * starts.
   *
   * @param ch The character typed that asks for them, -1 when they are asked for.
   * @return The proposals, <code>null</code> for none.
   */
  private List<CompletionItem> computeProposals(int ch) {
    Document doc = textComponent.getDocument();
    if (completionManager == null || !(doc instanceof SyntaxDocumentBase)) {
      return null;
    }
    int caret = textComponent.getCaretPosition();
    CompletionResult result = completionManager.computeProposals((SyntaxDocumentBase) doc, caret, ch);
    if (result == null) {
      return null;
    }
    String prefix = result.getPrefix() != null ? result.getPrefix() : "";
    // The proposals replace what was typed after the last character that starts a completion
    // (the '<' of a tag, the quote of an attribute value), which the prefix may begin with.
    int typedStart = 0;
    for (int i = 0; i < prefix.length(); i++) {
      if (completionManager.isStartChar(prefix.charAt(i))) {
        typedStart = i + 1;
      }
    }
    prefixStart = Math.max(0, caret - (prefix.length() - typedStart));
    // The proposals are those that go on from what was typed.
    String typed = prefix.substring(typedStart).toLowerCase();
    List<CompletionItem> proposals = result.getProposals();
    if (proposals != null && !typed.isEmpty()) {
      List<CompletionItem> matching = new java.util.ArrayList<>();
      for (CompletionItem item : proposals) {
        String render = item.getRenderString();
        if (render != null && render.toLowerCase().startsWith(typed)) {
          matching.add(item);
        }
      }
      proposals = matching;
    }
    return proposals;
  }

  /**
   * @param items The proposals to show, the first one chosen.
   */
  private void setProposals(List<CompletionItem> items) {
    proposals.clear();
    for (CompletionItem item : items) {
      proposals.addElement(item);
    }
    list.setSelectedIndex(0);
  }

  /**
   * Handles a key pressed while the proposals are shown.
   *
   * @param keyCode The key.
   * @return <code>true</code> if the key was for the proposals.
   */
  private boolean handleListKey(int keyCode) {
    int index = list.getSelectedIndex();
    switch (keyCode) {
      case KeyEvent.VK_DOWN:
        list.setSelectedIndex(Math.min(proposals.size() - 1, index + 1));
        list.ensureIndexIsVisible(list.getSelectedIndex());
        return true;
      case KeyEvent.VK_UP:
        list.setSelectedIndex(Math.max(0, index - 1));
        list.ensureIndexIsVisible(list.getSelectedIndex());
        return true;
      case KeyEvent.VK_ENTER:
        insertSelected();
        return true;
      case KeyEvent.VK_ESCAPE:
        cancelCompletion();
        return true;
      default:
        return false;
    }
  }

  /**
   * Inserts the chosen proposal.
   */
  private void insertSelected() {
    CompletionItem item = list.getSelectedValue();
    if (item != null) {
      insert(item);
    }
  }

  /**
   * Replaces the typed prefix with a proposal and hides the proposals.
   *
   * @param item The proposal.
   */
  private void insert(CompletionItem item) {
    cancelCompletion();
    int caret = textComponent.getCaretPosition();
    int start = Math.min(prefixStart, caret);
    textComponent.beginCompoundUndoableEdit();
    try {
      textComponent.setSelectionStart(start);
      textComponent.setSelectionEnd(caret);
      int caretInInsert = insertCompletion(textComponent, item, "", false);
      textComponent.setCaretPosition(start + caretInInsert);
    } catch (CancelledException e) {
      logger.debug(e.getMessage(), e);
    } finally {
      textComponent.endCompoundUndoableEdit();
    }
  }

  /**
   * @return The text component, when it is a Swing one.
   */
  private JTextComponent getComponent() {
    return textComponent instanceof JTextComponent ? (JTextComponent) textComponent : null;
  }

  /**
   * @param e A key typed event.
   * @return <code>true</code> for a character typed as text: no Ctrl, Alt or Meta, no control
   *     character.
   */
  private static boolean isTypedText(KeyEvent e) {
    char ch = e.getKeyChar();
    int mods = e.getModifiersEx()
        & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK);
    return ch != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ch) && mods == 0;
  }
}
