package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.plaf.BorderUIResource;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * The panel that visualizes a DITA map in a tree-like editing panel.
 */
public class MapEditorPanel extends JPanel {

  /** The editor editorPage */
  private MapPage editor;

  /**
   * Use a card layout to switch between an help text if there is no Document in
   * the Model or a tree-hierarchy if there is.
   */
  private CardLayout cardLayout = new CardLayout();

  /**
   * Panel to store the different views.
   */
  private JPanel cardPanel;

  /**
   * Card for the tree editor
   */
  private final static String TREE_CARD = "TREE EDITOR";

  /**
   * Card for the empty descriptive message text pane
   */
  private final static String MESSAGE_CARD = "MESSAGE";

  /**
   * The card that contains the search results list
   */
  private final static String SEARCH_CARD = "SEARCH RESULTS";

  /**
   * Pane showing the message for an empty map.
   * A link to the map itself opens it in an editor.
   */
  private HtmlEditorPane messageView = 
      new HtmlEditorPane("text/html", "", true) { //$NON-NLS-1$ //$NON-NLS-2$

    // Only a link to the map's own system ID is handled, by opening the map in an editor. Every
    // other link reports false.
    @Override
    protected boolean handleUrl(URL url) {
      boolean handled = false;
      AuthorDocumentImpl root = (AuthorDocumentImpl) editor.getActionContext().getModel().getRoot();
      if (url.toString().equals(root.getSystemID())) {
        ApplicationContext application = ApplicationContext.getInstance();
        application.openInEditor(url);
        handled = true;
      }
      return handled;
    }
    
  };
    
  /**
   * The search panel that will be displayed in place of the regular tree search when the user activates it
   */ 
  private MapSearchPanel searchPanel;

  /**
   * Panel with settings about how to select and display resources for indexing.
   */
  private JPanel optionsPanel;

  /**
   * Constructor
   * 
   * @param editor    The editor page owner
   * @param treeView  The tree view
   */
  public MapEditorPanel(MapPage editor, TableScrollPane treeView) {
    this.editor = editor;
    setLayout(new BorderLayout());
    // Top border separating the view from the tabs
    this.setBorder(new BorderUIResource.MatteBorderUIResource(1, 0, 0, 0, ColorUtil.toColor(ThemeManager.getInstance().getViewTabsBorderColor())));
    cardPanel = new JPanel(cardLayout);
    
    // In flat list mode, non-empty text shows the results card and empty text brings back the tree
    // or message card. In tree mode the card is unchanged, since filtering happens inside the
    // tree.
    searchPanel = new MapSearchPanel(editor) {
      @Override
      protected void search(String text) {
        super.search(text);
        // In flat list mode show the results list, or the tree when there is no search text
        if (this.isFlatListMode()) {
          if (!text.isEmpty()) {
            cardLayout.show(cardPanel, SEARCH_CARD);
          } else {
            showAppropriateCard();
          }
        }
      }
    };
    // The options panel is created only if indexing is enabled at construction time.
    // removeOptionsPanel can take it out later.
    if (searchPanel.isResourceIndexingEnabled()) {
      // Search panel in which the filter field displayed
      optionsPanel = searchPanel.createOptionsPanel();
      add(optionsPanel, BorderLayout.NORTH);
    }
    add(cardPanel, BorderLayout.CENTER);
    cardPanel.add(treeView, TREE_CARD);
    cardPanel.add(searchPanel, SEARCH_CARD);
    // Create and set in the required mode html pane containing an empty tree message
    messageView.setEditable(false);
    messageView.setFollowLinks(true);
    cardPanel.add(new TableScrollPane(messageView), MESSAGE_CARD);
    // The tree card is shown first; showAppropriateCard switches to the message card for an empty
    // or missing map.
    cardLayout.show(cardPanel, TREE_CARD);
  }


  /**
   * Shows the tree if the map has content, otherwise the message card.
   */
  void showAppropriateCard() {
    DitaActionContext actionContext = editor.getActionContext();
    // A null root shows an empty message. A root with no children shows the empty map message
    // instead of the tree.
    if (actionContext.getModel().getRoot() != null) {
      AuthorDocumentImpl root = (AuthorDocumentImpl) actionContext.getModel().getRoot();
      if (actionContext.getModel().getChildCount(root) > 0) {
        cardLayout.show(cardPanel, TREE_CARD);
      } else {
        // Set the empty tree message
        messageView.setText(DitaElementUtil.getEmptyTreeMessage(root, true));
        // Show this messageView
        cardLayout.show(cardPanel, MESSAGE_CARD);
      }
    } else {
      messageView.setText("");
      cardLayout.show(cardPanel, MESSAGE_CARD);
    }
  }

  public void refreshSearchResults() {
    searchPanel.refresh();
  }

  public MapSearchPanel getSearchPanel() {
    return searchPanel;
  }

  public void removeOptionsPanel() {
    // Removed only if it was created and indexing has since been disabled. Nothing here adds it
    // back.
    if (optionsPanel != null && !searchPanel.isResourceIndexingEnabled()) {
      remove(optionsPanel);
    }
  }
}
