package ro.dalvetec.ecss.component.ui.context;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.ElementCompletionItem;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * The content completion popup of the Author view: it shows, at the place of the insertion, the
 * elements the schema of the document allows there (when it has one) under a field where the
 * name of any element can be typed, and inserts the element chosen (Enter, or a double click).
 */
public class ElementChooserPopup implements InsertionHandler {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ElementChooserPopup.class.getName());

  /** The view the popup shows over. */
  private final AuthorEditorComponent view;

  /** The component whose document the elements go in. */
  private final AuthorComponent4 component;

  /** The popup shown, <code>null</code> when none is. */
  private JPopupMenu popup;

  /** Where the element chosen in the popup shown goes. */
  private int insertionOffset;

  /** The field of the popup shown. */
  private JTextField nameField;

  /**
   * Takes the name chosen in the popup shown in place of inserting an element there;
   * <code>null</code> to insert it.
   */
  private java.util.function.Consumer<String> chosenNameHandler;

  /**
   * Constructor.
   *
   * @param view The view the popup shows over.
   * @param component The component whose document the elements go in.
   */
  public ElementChooserPopup(AuthorEditorComponent view, AuthorComponent4 component) {
    this.view = view;
    this.component = component;
  }

  /**
   * @see InsertionHandler#handleInsert(ContainerNode, ElementNode[], int, boolean, Point)
   */
  @Override
  public void handleInsert(ContainerNode node, ElementNode[] sourceElements, int actionType,
      boolean insertUnambiguousText, Point location) {
    int offset = component.getCaretOffset();
    if (node != null) {
      if (actionType == 3) {
        offset = node.getStartOffset();
      } else if (actionType == 4) {
        offset = node.getEndOffset() + 1;
      } else if (actionType == 5) {
        offset = node.getEndOffset();
      }
    }
    List<String> proposals = getProposals(offset);
    if (insertUnambiguousText && proposals.size() == 1) {
      insertElement(proposals.get(0), offset);
      return;
    }
    chosenNameHandler = null;
    show(offset, proposals, location);
  }

  /**
   * Shows the popup for choosing the name of an element, the elements the schema allows at an
   * offset proposed, and hands the name chosen on instead of inserting an element (for
   * surrounding content with an element, or renaming one).
   *
   * @param offset The place whose allowed elements are proposed.
   * @param location Where to show the popup, <code>null</code> under the caret.
   * @param handler Takes the name chosen; it is not called when the popup is closed.
   */
  public void chooseElementName(int offset, Point location,
      java.util.function.Consumer<String> handler) {
    List<String> proposals = getProposals(offset);
    show(offset, proposals, location);
    chosenNameHandler = handler;
  }

  /**
   * @param offset An offset.
   * @return The names of the elements the schema of the document allows at the offset, sorted;
   *         none when the document has no schema.
   */
  private List<String> getProposals(int offset) {
    Set<String> names = new TreeSet<String>();
    AuthorDocumentControllerImpl controller = component.getController();
    Object handler = controller.getContentCompletionHandler();
    if (handler instanceof XmlContentCompletionHandler) {
      try {
        Set<CompletionItem> items = ((XmlContentCompletionHandler) handler)
            .getSortedCompletionItems(controller, offset, false, 0);
        if (items != null) {
          for (CompletionItem item : items) {
            if (item instanceof ElementCompletionItem && item.getRenderString() != null) {
              names.add(item.getRenderString());
            }
          }
        }
      } catch (BadLocationException | RuntimeException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return new ArrayList<String>(names);
  }

  /**
   * Shows the popup.
   *
   * @param offset Where the element chosen goes.
   * @param proposals The elements the schema allows there.
   * @param location Where to show the popup, <code>null</code> under the caret.
   */
  private void show(int offset, List<String> proposals, Point location) {
    hide();
    insertionOffset = offset;
    DefaultListModel<String> model = new DefaultListModel<String>();
    for (String proposal : proposals) {
      model.addElement(proposal);
    }
    JList<String> list = new JList<String>(model);
    list.setVisibleRowCount(Math.max(1, Math.min(8, proposals.size())));
    if (!proposals.isEmpty()) {
      list.setSelectedIndex(0);
    }
    nameField = new JTextField(16);
    nameField.setName("elementName");
    nameField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        filter(list, proposals);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        filter(list, proposals);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        filter(list, proposals);
      }
    });
    nameField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
          int index = list.getSelectedIndex() + (e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : -1);
          if (index >= 0 && index < list.getModel().getSize()) {
            list.setSelectedIndex(index);
          }
          e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          hide();
          e.consume();
        }
      }
    });
    nameField.addActionListener(e -> choose(list.getSelectedValue()));
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          choose(list.getSelectedValue());
        }
      }
    });
    popup = new JPopupMenu();
    popup.setLayout(new BorderLayout());
    popup.add(nameField, BorderLayout.NORTH);
    if (!proposals.isEmpty()) {
      popup.add(new JScrollPane(list), BorderLayout.CENTER);
    }
    Point at = location;
    if (at == null) {
      Rectangle caret = view.modelToView(offset);
      at = new Point(caret.x, caret.y + caret.height);
    }
    popup.show(view, at.x, at.y);
    nameField.requestFocusInWindow();
  }

  /**
   * Keeps in the list the proposals that start with the typed text.
   */
  private void filter(JList<String> list, List<String> proposals) {
    String typed = nameField.getText().trim();
    DefaultListModel<String> model = new DefaultListModel<String>();
    for (String proposal : proposals) {
      if (proposal.startsWith(typed)) {
        model.addElement(proposal);
      }
    }
    list.setModel(model);
    if (!model.isEmpty()) {
      list.setSelectedIndex(0);
    }
  }

  /**
   * Inserts the element chosen in the popup: the typed name when it is no prefix of a proposal,
   * else the selected proposal.
   *
   * @param selected The selected proposal, <code>null</code> for none.
   */
  private void choose(String selected) {
    String typed = nameField.getText().trim();
    String name = selected != null && (typed.isEmpty() || selected.startsWith(typed)) ? selected : typed;
    int offset = insertionOffset;
    java.util.function.Consumer<String> handler = chosenNameHandler;
    hide();
    if (!name.isEmpty()) {
      if (handler != null) {
        handler.accept(name);
      } else {
        insertElement(name, offset);
      }
    }
  }

  /**
   * @return The field of the popup shown, where the name of the element is typed;
   *         <code>null</code> when no popup shows.
   */
  public JTextField getNameField() {
    return popup != null ? nameField : null;
  }

  /**
   * Hides the popup shown.
   */
  private void hide() {
    chosenNameHandler = null;
    if (popup != null) {
      popup.setVisible(false);
      popup = null;
      view.requestFocusInWindow();
    }
  }

  /**
   * Inserts an empty element and puts the caret in it.
   *
   * @param name The name of the element.
   * @param offset Where it goes.
   */
  private void insertElement(String name, int offset) {
    if (!BasicXmlUtil.isValidQName(name)) {
      component.showWarningMessage(null, "Not a valid element name: " + name, null, null, false);
      return;
    }
    try {
      component.getController().insertXMLFragment("<" + name + "/>", offset);
      component.moveTo(offset + 1);
    } catch (AuthorOperationException e) {
      logger.warn(e.getMessage(), e);
      component.showWarningMessage(null, e.getMessage(), null, null, false);
    }
  }
}
