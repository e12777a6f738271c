package ro.dalvetec.exml.editor.xmleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.toolbar.LoggingToolBar;

/**
 * Base panel that shows items in a scroll pane with both scrollbars hidden, so the view moves only
 * through scrollToLastItem. Subclasses supply the content view and must assign items, which is
 * never set here.
 */
public abstract class ScrollableItemPanel extends JPanel {
	/**
	 * The scroll pane.
	 */
	protected TableScrollPane scrollPane;
	/**
	 * The content.
	 */
	protected JComponent contentView;
	/**
	 * The list of items.
	 */
	protected ArrayList<ScrollableItem> items;
	/**
	 * The XML Node renderer customizer.
	 */
	XMLNodeRendererCustomizer customizer;
	
	/**
	 * Constructor
	 */
	public ScrollableItemPanel() {
		setLayout(new BorderLayout());
		// Every resize scrolls again, so the last item stays visible when the panel shrinks.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				scrollToLastItem();
			}
		});
		scrollPane = new TableScrollPane(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			@Override
			protected boolean isAutoScrollEnabled() {
				return false;
			}
		};
		scrollPane.setBorder(null);
		add (scrollPane, BorderLayout.CENTER);
		
		contentView = new LoggingToolBar(
		    0,
				new JComponent[] {
						createContentView()
				});
		scrollPane.getViewport().setView(contentView);
		scrollPane.getViewport().setBackground(
		    ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor()));
		
		setOpaque(false);
		setFocusable(false);
	}
	
	/**
	 * Create the content view.
	 */
	protected abstract JComponent createContentView();
	
	/**
	 * Scroll to the last item on view.
	 */
	protected void scrollToLastItem() {
		if(contentView != null &&
		   contentView.getComponentCount() > 0) {
			// Uses the bounds of the last child, in contentView coordinates. Nothing happens when
			// the view has no children.
			Component c = contentView.getComponent(contentView.getComponentCount() - 1);
			contentView.scrollRectToVisible(c.getBounds());
		}
	}
	
	/**
	 * Refresh the panel.
	 */
	public void refreshPanel() {
		 revalidate();
		 repaint();
	}
	
	/**
	 * Select the given item.
	 * @param item Item to be selected.
	 */
	public void selectItem(ScrollableItem item) {
		 // Every listed item is cleared first, so at most one listed item stays selected. The
		 // given item is selected even if it is not in the list.
		 for (ScrollableItem scrollableItem : items) {
			 scrollableItem.setSelected(false);
			 scrollableItem.repaint();
		 }
		
		 item.setSelected(true);
		 item.repaint();
	}
	
	/**
	 * Retrieve the list of items.
	 * @return The list of items.
	 */
	public ArrayList<ScrollableItem> getItems() {
		return items;
	}
	
	/**
   * Set the XML Node renderer customizer.
   * @param c XML Node renderer customizer.
   */
	public void setCustomizer(XMLNodeRendererCustomizer c) {
	  customizer = c;
	}
	
	 /**
   * Gets the XML Node renderer customizer.
   * @return XML Node renderer customizer.
   */
	public XMLNodeRendererCustomizer getCustomizer() {
	  return customizer;
	}

	/**
	 * Create the popup menu displayed when clicking on the given
	 * component at the given point.
	 * @param comp Component.
	 * @param event The mouse event.
	 * @return Corresponding popup menu.
	 */
	public abstract PopupMenu createPopupMenu(JComponent comp, MouseEvent event);

	/**
	 * @return The wrapped object.
	 */
	public abstract Object getContent();

}
