package ro.dalvetec.exml.editor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import ro.dalvetec.exml.MainFrame;

/**
 * The tabs of the editors of a perspective: one tab an editor. A middle click closes the editor of
 * a tab, a popup trigger shows the menu that the customizer fills.
 */
public class DebuggerEditorContainer implements EditorContainer {

  /**
   * The messages: the names of the pages.
   */
  private static final ro.dalvetec.i18n.Translator MESSAGES = ro.dalvetec.i18n.I18nSupport.getTranslator();

  /**
   * The tabs.
   */
  private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

  /**
   * The editors, in the order of the tabs.
   */
  private final List<EditorPageHost> editors = new ArrayList<>();

  /**
   * The listeners of the selection, kept while the listeners are disabled.
   */
  private final List<ChangeListener> changeListeners = new ArrayList<>();

  /**
   * Told when the selected tab changes.
   */
  private final List<EditorPaneListener> paneListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /**
   * The window that owns the container, may be <code>null</code>.
   */
  private final Window owner;

  /**
   * Fills the popup menu of the tabs, may be <code>null</code>.
   */
  private final EditorPopupMenuCustomizer popupMenuCustomizer;

  /**
   * <code>true</code> while the listeners of the selection are told.
   */
  private boolean listenersEnabled = true;

  /**
   * <code>true</code> if editors may be detached from the tabs.
   */
  private boolean allowDetachingEditors;

  /**
   * Constructor.
   *
   * @param owner The window that owns the container, may be <code>null</code>.
   * @param popupMenuCustomizer Fills the popup menu of the tabs, may be <code>null</code>.
   */
  public DebuggerEditorContainer(Window owner, EditorPopupMenuCustomizer popupMenuCustomizer) {
    this.owner = owner;
    this.popupMenuCustomizer = popupMenuCustomizer;
    tabs.addChangeListener(e -> {
      if (listenersEnabled) {
        EditorPageHost selected = getSelectedTabEditor();
        for (EditorPaneListener l : paneListeners) {
          l.editorTabSelected(selected);
        }
      }
    });
    tabs.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int index = tabs.indexAtLocation(e.getX(), e.getY());
        if (index >= 0 && SwingUtilities.isMiddleMouseButton(e) && canCloseEditor()) {
          closeEditorTab(editors.get(index));
        } else if (e.isPopupTrigger() && index >= 0 && DebuggerEditorContainer.this.popupMenuCustomizer != null) {
          JPopupMenu popup = new JPopupMenu();
          DebuggerEditorContainer.this.popupMenuCustomizer.customizePopupMenu(popup, editors.get(index), tabs, true);
          popup.show(tabs, e.getX(), e.getY());
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          mousePressed(e);
        }
      }
    });
  }

  /**
   * @param editorMouseListener Listens to the mouse on the tabs.
   */
  public void addMouseListener(MouseListener editorMouseListener) {
    tabs.addMouseListener(editorMouseListener);
  }

  /**
   * @return The main window, <code>null</code> if none.
   */
  protected MainFrame getMainFrame() {
    return owner instanceof MainFrame ? (MainFrame) owner : null;
  }

  /**
   * Closes the editor of a tab. Removes its tab here.
   *
   * @param editorToClose The editor.
   */
  protected void closeEditorTab(EditorPageHost editorToClose) {
    remove(editorToClose);
  }

  /**
   * @return <code>true</code> if the editors may be closed now.
   */
  protected boolean canCloseEditor() {
    return true;
  }

  @Override
  public JComponent getHostComponent() {
    return tabs;
  }

  @Override
  public void loadLayout() {
    if (!editors.isEmpty() && tabs.getSelectedIndex() < 0) {
      tabs.setSelectedIndex(0);
    }
  }

  @Override
  public void remove(EditorPageHost pageHost) {
    int index = editors.indexOf(pageHost);
    if (index >= 0) {
      editors.remove(index);
      tabs.removeTabAt(index);
    }
  }

  @Override
  public void setListenersEnabled(boolean flag) {
    if (flag != listenersEnabled) {
      listenersEnabled = flag;
      for (ChangeListener l : changeListeners) {
        if (flag) {
          tabs.addChangeListener(l);
        } else {
          tabs.removeChangeListener(l);
        }
      }
    }
  }

  @Override
  public void setVisible(boolean flag) {
    tabs.setVisible(flag);
  }

  @Override
  public void addTab(String contentType, String title, Icon icon, EditorPageHost editorPageHost, String tooltip) {
    if (!editors.contains(editorPageHost)) {
      JPanel tab = new JPanel(new BorderLayout());
      tab.setName(contentType);
      List<EditorPage> pages = editorPageHost instanceof XmlEditor
          ? ((XmlEditor) editorPageHost).getPages() : new ArrayList<>();
      if (pages.size() > 1 && ((XmlEditor) editorPageHost).showsPagesSwitch()) {
        // An editor of several pages (text, grid, author...) shows them in tabs of their own.
        tab.add(createPageTabs(editorPageHost, pages), BorderLayout.CENTER);
      } else {
        // The tab shows the page the editor edits its document in.
        EditorPage page = editorPageHost.getCurrentPage();
        if (page instanceof java.awt.Component) {
          tab.add((java.awt.Component) page, BorderLayout.CENTER);
        }
      }
      editors.add(editorPageHost);
      tabs.addTab(title, icon, tab, tooltip);
    }
  }

  /**
   * Makes the tabs of the pages of an editor: choosing a tab shows its page in the editor, and
   * the tab follows the page the editor shows.
   *
   * @param editor The editor.
   * @param pages The pages of the editor.
   * @return The tabs.
   */
  private JTabbedPane createPageTabs(final EditorPageHost editor, final List<EditorPage> pages) {
    final JTabbedPane pageTabs = new JTabbedPane(JTabbedPane.BOTTOM);
    for (EditorPage page : pages) {
      pageTabs.addTab(MESSAGES.getString(page.getPageID()),
          page instanceof java.awt.Component ? (java.awt.Component) page : new JPanel());
    }
    int current = pages.indexOf(editor.getCurrentPage());
    if (current >= 0) {
      pageTabs.setSelectedIndex(current);
    }
    pageTabs.addChangeListener(e -> {
      int index = pageTabs.getSelectedIndex();
      if (index >= 0 && pages.get(index) != editor.getCurrentPage()) {
        editor.changePage(pages.get(index).getPageID());
      }
    });
    editor.addEditorListener(new EditorChangeListener() {
      @Override
      public void pageChanged(int newPageIndex) {
        if (newPageIndex >= 0 && newPageIndex < pageTabs.getTabCount()
            && pageTabs.getSelectedIndex() != newPageIndex) {
          pageTabs.setSelectedIndex(newPageIndex);
        }
      }
    });
    return pageTabs;
  }

  /**
   * The title of the tab is the name of the editor, marked with a star while its document is
   * modified.
   *
   * @see ro.dalvetec.exml.editor.EditorContainer#updateTab(ro.dalvetec.exml.editor.EditorPageHost)
   */
  @Override
  public void updateTab(EditorPageHost editorPageHost) {
    int index = editors.indexOf(editorPageHost);
    if (index >= 0) {
      tabs.setTitleAt(index, (editorPageHost.isModified() ? "*" : "") + editorPageHost.getTitle());
      tabs.setToolTipTextAt(index, editorPageHost.getTooltipDescription());
    }
  }

  @Override
  public void addChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
    if (listenersEnabled) {
      tabs.addChangeListener(listener);
    }
  }

  @Override
  public void removeChangeListener(ChangeListener tabChangeListener) {
    changeListeners.remove(tabChangeListener);
    tabs.removeChangeListener(tabChangeListener);
  }

  @Override
  public EditorPageHost getSelectedTabEditor() {
    int index = tabs.getSelectedIndex();
    return index >= 0 && index < editors.size() ? editors.get(index) : null;
  }

  @Override
  public void selectTab(EditorPageHost pageHost) {
    int index = editors.indexOf(pageHost);
    if (index >= 0 && index != tabs.getSelectedIndex()) {
      tabs.setSelectedIndex(index);
    }
  }

  @Override
  public void addPaneListener(EditorPaneListener listener) {
    paneListeners.add(listener);
  }

  @Override
  public void addContainerListener(ContainerListener listener) {
    tabs.addContainerListener(listener);
  }

  @Override
  public void removeContainerListener(ContainerListener listener) {
    tabs.removeContainerListener(listener);
  }

  @Override
  public void setAllowDetachingEditors(boolean allowDetachingEditors) {
    this.allowDetachingEditors = allowDetachingEditors;
  }

  @Override
  public void setShowEditorTabs(boolean show) {
    // Without tabs the selected editor fills the area: the tab row shrinks to nothing.
    tabs.putClientProperty("JTabbedPane.tabAreaHidden", !show);
    tabs.revalidate();
  }
}
