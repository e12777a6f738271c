/*
 * Lays templates out as a wrapping grid of cards drawn by a shared TemplateListCellRenderer, with
 * single selection. A private mouse handler tracks the hovered cell for the highlight and cursor,
 * opens the online preview when the link area is clicked, and builds the context menu on a popup
 * trigger. The same popup is rebuilt from the selected item both there and in execute. It adds
 * explorer and preview entries and, when a controller is set, template actions. Subclasses provide
 * the template directories, and the model must be a TemplateListModel for selection lookups and
 * getItems.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.TransformationController;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.ITemplatePO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.ShowInExplorerAction;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateContextMenu;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateDirectory;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateItem;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateListOwner;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateSettings;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateSource;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.TaskCallback;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.tooltip.ToolTipFactory;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * A list of templates with a context menu and online preview links.
 * 
 */
public abstract class TemplateListView extends JList implements TaskCallback, TemplateListOwner {

  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * Shared with the mouse handler, which feeds it the hover index and renders items into it for
   * hit-testing.
   */
  private TemplateListCellRenderer cellRenderer;
  private TemplateSource templateSource;
  private TemplateSettings templateSettings;
  /**
   * One menu instance, emptied and refilled by rebuildPopupMenu before every show.
   */
  private final PopupMenu popupMenu = new PopupMenu(null);
  
  /**
   * Without a controller the context menu omits the template actions.
   */
  private TransformationController controller;

  /**
   * Constructor.
   * 
   * @param source A template source providing data to this view.
   * @param templateSettings The template settings.
   */
  public TemplateListView(TemplateSource source, TemplateSettings templateSettings) {
    this.templateSource = source;
    this.templateSettings = templateSettings;
    // Create a cell renderer
    cellRenderer = new TemplateListCellRenderer();
    setCellRenderer(cellRenderer);

    // Flow children horizontally
    setLayoutOrientation(JList.HORIZONTAL_WRAP);
    setVisibleRowCount(0);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // One handler listens for both motion and clicks, so hover, cursor and preview clicks share
    // its logic.
    ListMouseHandler listMouseHandler = new ListMouseHandler(this);
    addMouseMotionListener(listMouseHandler);
    addMouseListener(listMouseHandler);
    setBackground(ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor()));
  }

  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this);
  }

  /* (non-Javadoc)
   * @see javax.swing.JList#locationToIndex(java.awt.Point)
   */
  @Override
  public int locationToIndex(Point location) {
    // JList maps a point in empty space to the nearest cell; this override returns -1 unless the
    // point lies inside that cell's bounds, so hover, tooltips and popups ignore the gaps between
    // cards.
    int index= super.locationToIndex(location);
    if (index !=  -1 ) {
       Rectangle bounds= getCellBounds(index, index);
       if (bounds == null || !bounds.contains(location)) {
           return -1;
       }
    }
    return index;
  }
  
  /**
   * @return Template directories. For finding templates. 
   */
  public abstract List<TemplateDirectory> getTemplateDirectories();
  
  /**
   * Select a stylesheet from the list.
   * @param tpl The template.
   */
  public void selectTemplate(ITemplatePO tpl) {
    TemplateItem sel = null;
    if (tpl != null) {
      // Try to find the template so as to select it
      TemplateListModel tm = (TemplateListModel)getModel();  
      // The first item that matches wins; a null template or no match clears the selection instead
      // of keeping the old one.
      for (int i = 0; i < tm.getSize(); i++) {
        TemplateItem elementAt = tm.getElementAt(i);
        if (elementAt.matches(tpl)) {
          sel = elementAt;
          break;
        }
      }
    }
    if (sel != null) {
      setSelectedValue(sel, true);
    } else {
      clearSelection();
    }
  }
  
  /**
   * Get the selected template (is any)
   * 
   * @return the selected template, null if none
   */
  public ITemplatePO getSelectedTemplate() {
    ITemplatePO tpl = null;
    TemplateItem item = (TemplateItem)getSelectedValue();
    if (item != null) {
      tpl = item.getTemplatePO();
    }
    return tpl;
  }
  
  /**
   * Gets the selected item.
   *
   * @return the selected item
   */
  public TemplateItem getSelectedItem() {
    return (TemplateItem)getSelectedValue();
  }
  
  /**
   * @param controller the controller to use in the context menus
   */
  public void setController(TransformationController controller) {
    this.controller = controller;
  }
  
  @Override
  public void execute() {
    if (getSelectedItem() != null) {
      // The menu opens at the top-left of the selected cell; with no selection nothing happens.
      Point loc = indexToLocation(getSelectedIndex());
      rebuildPopupMenu();
      popupMenu.show(this, loc.x, loc.y);
    }
  }

  private void rebuildPopupMenu() {
    // The entries are always rebuilt for the current selection: show in explorer, online preview
    // when a URL exists, a separator, then the template context menu when a controller is set.
    popupMenu.removeAll();
    TemplateItem item = getSelectedItem();
    if (item != null){
      popupMenu.add(new ShowInExplorerAction(item));
      if (item.getPreviewUrl() != null) {
        // The preview action reads the URL again when clicked, from the item captured at rebuild
        // time.
        popupMenu.add(new EditorAction(messages.getString("Online_preview"), Icons.getIcon("/images/OnlinePreview16.png")) {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Open online preview
            UrlAccessController.openURL(item.getPreviewUrl(), false);
          }
        });
      }
      popupMenu.addSeparator();
      if (controller != null) {
        popupMenu.add(new TemplateContextMenu(
          item,
          controller.getContext(),
          getTemplateDirectories(),
          templateSource,
          templateSettings));
      }
    }
  }

  @Override
  public void selectItem(TemplateItem item) {
    // A null item leaves the current selection unchanged.
    if (item != null) {
      setSelectedValue(item, true);
    }
  }

  @Override
  public List<TemplateItem> getItems() {
    return ((TemplateListModel)getModel()).getTemplates();
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    // Renders the hovered cell into the renderer, converts the pointer to cell coordinates and
    // asks the child under it for its tooltip; a cell at x=220, y=0 turns pointer (250, 40) into
    // (30, 40).
    if (event != null) {
      String tip = null;
      Point p = event.getPoint();
      int index = locationToIndex(p);
      /** The cell renderer (in charge of painting) **/
      ListCellRenderer dcr = getCellRenderer();
      if (index != -1 && dcr != null) {
        Rectangle bounds = getCellBounds(index, index);
        if (bounds != null && bounds.contains(p.x, p.y)) {
          /** Selection model of our list **/
          ListSelectionModel lsm = getSelectionModel();
          /** The component on the hovered cell **/
          JPanel rComponent = (JPanel) dcr.getListCellRendererComponent(
              this,
              getModel().getElementAt(index),
              index,
              lsm.isSelectedIndex(index),
              (hasFocus() && (lsm.getLeadSelectionIndex() == index))
              );

          // The following code tries to intercept the hovered component
          p.translate(-bounds.x, -bounds.y);

          Component cc[] = rComponent.getComponents();
          if (cc == null) {
            // There are no components in the cell 
            return rComponent.getToolTipText(event);
          } else {
            // There are components in the cell
            Component hoveredComponnent = null;
            int foundSubComponnent = 0;
            // Each child is tested in its own coordinates, and the first child containing the
            // point is taken.
            for (; foundSubComponnent < cc.length; foundSubComponnent++) {
              Point pt = new Point(p);
              pt.translate(-cc[foundSubComponnent].getX(), -cc[foundSubComponnent].getY());
              if (cc[foundSubComponnent].contains(pt)) {
                hoveredComponnent = cc[foundSubComponnent];
                break;
              }
            }

            if (hoveredComponnent instanceof JComponent) {
              tip = ((JComponent)hoveredComponnent).getToolTipText();
            }
            // An empty or missing child tooltip falls back to the panel's tooltip, which the
            // renderer set from the template.
            if (tip == null || "".equals(tip)) {
              tip = rComponent.getToolTipText();
            }
          }
          return tip;
        }
      }
    }
    // Points outside every cell use the default JList tooltip.
    return super.getToolTipText(event);
  }

  /**
   * Handles the mouse over the template list.
   */
  private class ListMouseHandler extends MouseAdapter {

    /**
     * Set on press because some platforms report the popup trigger on press and others on release;
     * mouseReleased checks both.
     */
    private boolean popupTriggered;
    private TemplateListView list;

    /**
     * Constructor.
     * 
     * @param list List in which the even occur
     */
    public ListMouseHandler(TemplateListView list) {
      this.list = list;
    }

    @Override
    public void mouseMoved(MouseEvent event) {
      // Plain moves only update hover and cursor; passing false keeps the preview from opening.
      handleClick(event, false);
    }

    @Override
    public void mouseExited(MouseEvent e) {
      list.setCursor(Cursor.getDefaultCursor());
      // Leaving the list clears the hover highlight and restores the cursor.
      list.cellRenderer.setHoverIndex(-1);
      list.repaint();
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
      if (SwingUtilities.isLeftMouseButton(event)) {
        handleClick(event, true);
      }
    }

    @Override
    public void mousePressed(MouseEvent event) {
      popupTriggered = event.isPopupTrigger();
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
      if (event.isPopupTrigger() || popupTriggered) {
        ClipboardUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // The cell under the pointer is selected before the menu is rebuilt, since
            // rebuildPopupMenu reads the selected item.
            int item = list.locationToIndex(event.getPoint());
            setSelectedIndex(item);
            TemplateListView.this.rebuildPopupMenu();
            popupMenu.show(
                list,
                event.getX(),
                event.getY());
          }
        });
        event.consume();
      }
    }

    /**
     * Handles the click action on the template list.
     * 
     * @param event The mouse event.
     * @param openPreview If <code>true</code> clicking on preview link will open preview.
     */
    private void handleClick(MouseEvent event, boolean openPreview) {
      Point point = event.getPoint();
      int index = list.locationToIndex(point);
      // The hover index is updated on every move and click, even when it becomes -1 outside any
      // cell.
      list.cellRenderer.setHoverIndex(index);
      Cursor cursor = Cursor.getDefaultCursor();
      if (index != -1) {
        Object toRender = list.getModel().getElementAt(index);
        if (toRender instanceof TemplateItem) {
          String url = ((TemplateItem)toRender).getPreviewUrl();
          if (url != null) {
            // Rendering the item first loads its content into the shared renderer; the link bounds
            // it reports are relative to the cell, so the pointer is translated to match.
            list.cellRenderer.getListCellRendererComponent(list, toRender, index, false, true);
            Rectangle previewBounds = list.cellRenderer.getPreviewButton().getBounds();
            Rectangle bounds = list.getCellBounds(index, index);
            Point lp = new Point(point);
            lp.translate(-bounds.x, -bounds.y);
            if (previewBounds.contains(lp)) {
              // Cursor is on the link
              cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
              // Only a left click on the link opens the preview; hovering over it just shows the
              // hand cursor.
              if (openPreview) {
                // Open online preview
                UrlAccessController.openURL(url, false);
              }
            }
          }
        }
      }
      list.setCursor(cursor);
      // Repainting applies the new hover highlight.
      list.repaint();

    }

  }

}
