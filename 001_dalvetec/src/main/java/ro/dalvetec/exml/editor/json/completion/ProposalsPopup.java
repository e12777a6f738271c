package ro.dalvetec.exml.editor.json.completion;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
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

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionTriggerListener;
import ro.dalvetec.contentcompletion.json.JsonCompletionItem;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Shows, under the caret of a JSON text page, the proposals of the page's completion manager when
 * its {@link JsonCompletionHandler} asks for them (a quote typed, Ctrl+Space): the characters typed
 * narrow them, Up and Down choose, Enter or a click has the handler insert the chosen one, Escape
 * closes them.
 */
class ProposalsPopup implements CompletionTriggerListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProposalsPopup.class.getName());

  /**
   * The text component.
   */
  private final CCTextComponent textComponent;

  /**
   * Gives the proposals.
   */
  private final CCManager completionManager;

  /**
   * Inserts the chosen proposal.
   */
  private final JsonCompletionHandler handler;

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
   * Where the text the proposals replace starts.
   */
  private int prefixStart;

  /**
   * The character that asked for the proposals, 0 for the shortcut.
   */
  private char triggerChar;

  /**
   * <code>true</code> while proposals are shown.
   */
  private boolean shown;

  /**
   * Constructor.
   *
   * @param textComponent The text component.
   * @param completionManager Gives the proposals.
   * @param handler Inserts the chosen proposal.
   */
  ProposalsPopup(CCTextComponent textComponent, CCManager completionManager, JsonCompletionHandler handler) {
    this.textComponent = textComponent;
    this.completionManager = completionManager;
    this.handler = handler;
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setFocusable(false);
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> l, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        Object text = value instanceof CompletionItem ? ((CompletionItem) value).getRenderString() : value;
        return super.getListCellRendererComponent(l, text, index, isSelected, cellHasFocus);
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
   * Shows the proposals at the caret.
   *
   * @see ro.dalvetec.contentcompletion.editor.CompletionTriggerListener#onCharTyped(char)
   */
  @Override
  public void onCharTyped(char chr) {
    triggerChar = chr;
    List<CompletionItem> items = computeProposals(chr == 0 ? -1 : chr);
    if (items.isEmpty()) {
      hidePopup();
      return;
    }
    setProposals(items);
    shown = true;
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
   * @see ro.dalvetec.contentcompletion.editor.CompletionTriggerListener#hidePopup()
   */
  @Override
  public void hidePopup() {
    shown = false;
    if (popup != null) {
      popup.setVisible(false);
    }
  }

  /**
   * Handles a key pressed while the proposals are shown.
   *
   * @param e The key event.
   * @return <code>true</code> if the key was for the proposals.
   */
  boolean handleKeyPressed(KeyEvent e) {
    if (!shown || e.getID() != KeyEvent.KEY_PRESSED) {
      return false;
    }
    int index = list.getSelectedIndex();
    switch (e.getKeyCode()) {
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
        handler.cancelCompletion();
        return true;
      default:
        return false;
    }
  }

  /**
   * The text before the caret changed while the proposals are shown: they follow the new prefix,
   * or close when none is left or the caret went before their start.
   */
  void textChanged() {
    if (!shown) {
      return;
    }
    List<CompletionItem> items = textComponent.getCaretPosition() < prefixStart
        ? Collections.emptyList() : computeProposals(-1);
    if (items.isEmpty()) {
      handler.cancelCompletion();
    } else {
      setProposals(items);
      if (popup != null && popup.isVisible()) {
        list.setVisibleRowCount(Math.min(8, items.size()));
        popup.pack();
      }
    }
  }

  /**
   * Asks the completion manager for the proposals at the caret and keeps where their prefix
   * starts.
   *
   * @param ch The character typed that asks for them, -1 when asked for.
   * @return The proposals that go on from the prefix.
   */
  private List<CompletionItem> computeProposals(int ch) {
    List<CompletionItem> matching = new ArrayList<>();
    if (!(textComponent.getDocument() instanceof SyntaxDocumentBase) || !completionManager.supportsCompletion()) {
      return matching;
    }
    int caret = textComponent.getCaretPosition();
    CompletionResult result = completionManager.computeProposals(
        (SyntaxDocumentBase) textComponent.getDocument(), caret, ch);
    if (result == null || result.getProposals() == null) {
      return matching;
    }
    String prefix = result.getPrefix() != null ? result.getPrefix() : "";
    prefixStart = Math.max(0, caret - prefix.length());
    String typed = prefix.toLowerCase();
    for (CompletionItem item : result.getProposals()) {
      String render = item.getRenderString();
      if (render != null && render.toLowerCase().startsWith(typed)) {
        matching.add(item);
      }
    }
    return matching;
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
   * Ends the completion and has the handler insert the chosen proposal in place of the prefix
   * typed, as one edit.
   */
  private void insertSelected() {
    CompletionItem item = list.getSelectedValue();
    handler.cancelCompletion();
    if (item != null) {
      textComponent.beginCompoundUndoableEdit();
      try {
        int start = prefixStart;
        int caret = textComponent.getCaretPosition();
        Document doc = textComponent.getDocument();
        if (item instanceof JsonCompletionItem && ((JsonCompletionItem) item).isQuotedPropertyKey()
            && start > 0 && doc.getText(start - 1, 1).equals("\"")) {
          // A whole member proposed in quotes replaces them, with the ": " after them on the line.
          start--;
          String rest = doc.getText(caret, doc.getLength() - caret);
          caret += rest.indexOf('\n') < 0 ? rest.length() : rest.indexOf('\n');
        }
        if (caret > start) {
          doc.remove(start, caret - start);
        }
        textComponent.setCaretPosition(start);
        handler.insertCompletion(item, triggerChar, "");
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      } finally {
        textComponent.endCompoundUndoableEdit();
      }
    }
  }

  /**
   * @return The text component, when it is a Swing one.
   */
  private JTextComponent getComponent() {
    return textComponent instanceof JTextComponent ? (JTextComponent) textComponent : null;
  }
}
