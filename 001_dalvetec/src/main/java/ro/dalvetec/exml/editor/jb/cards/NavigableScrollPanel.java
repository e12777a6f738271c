/*
 * Transparent panel that wraps a scroll pane with thin scroll bars and, optionally, previous and
 * next buttons on its left and right. While the pointer is over the panel or any child, a shared
 * mouse listener marks the buttons and both scroll bars as hovered, and the panel paints a rounded
 * highlight behind its content. The buttons page the horizontal scroll bar by one block and can
 * enable themselves from its position. Subclasses set the content with setContentView and then
 * call installHoverListeners.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.plaf.ScrollBarUI;

import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;

public abstract class NavigableScrollPanel extends JPanel {

	private final boolean autoEnableButtons;
	
	final TableScrollPane scrollPane = new TableScrollPane();
	protected final NavigationButton prevButton;
	protected final NavigationButton nextButton;

	private boolean hovered;
	
	/**
	 * Added to every descendant by installHoverListeners, so moving between children still
	 * produces enter events that keep the hover state on.
	 */
	private final MouseAdapter hoverListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			setHoverState(true);
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			setHoverState(false);
		}
		
		private void setHoverState(boolean hover) {
			hovered = hover;
			if (prevButton != null) {
				prevButton.setHovered(hover);
			}
			if (nextButton != null) {
				nextButton.setHovered(hover);
			}
			ScrollBarUI ui = scrollPane.getHorizontalScrollBar().getUI();
			if (ui instanceof ThinScrollBarUI) {
				((ThinScrollBarUI) ui).setHighlighted(hover);
			}
			
			ui = scrollPane.getVerticalScrollBar().getUI();
			if (ui instanceof ThinScrollBarUI) {
				((ThinScrollBarUI) ui).setHighlighted(hover);
			}
			// setHovered on the buttons does not repaint, so this repaint of the whole panel is
			// what makes the new state visible.
			repaint();
		}
	};
	
	private final boolean hasButtons;
	private final Color highlightColor;
	
	public NavigableScrollPanel(
			boolean hasButtons, boolean autoEnableButtons,
			int verticalScrollPolicy,
			int horizontalScrollPolicy,
			Color highlightColor) {
		super(new BorderLayout());
		setOpaque(false);
		
		this.hasButtons = hasButtons;
		this.autoEnableButtons = autoEnableButtons;
		this.highlightColor = highlightColor;

		if(hasButtons){
			// getContentKind runs here, inside the constructor, before any subclass fields are
			// assigned, so an override must not depend on them.
			prevButton = new NavigationButton(false, this.getContentKind());
			this.add(prevButton, BorderLayout.WEST);
		}else{
			prevButton = null;
		}
		scrollPane.setVerticalScrollBarPolicy(verticalScrollPolicy);
		scrollPane.setHorizontalScrollBarPolicy(horizontalScrollPolicy);
		add(scrollPane, BorderLayout.CENTER);
		
		if(hasButtons){
			nextButton = new NavigationButton(true, this.getContentKind());
			add(nextButton, BorderLayout.EAST);
		}else{
			nextButton = null;
		}
		
		setupScrollBars();
	}

	private void setupScrollBars() {
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(PanelBorders.createEmptyBorder(1, 1, 1, 1));
		scrollPane.setAutoscrolls(false);
		JScrollBar hScrollBar = scrollPane.getHorizontalScrollBar();
		hScrollBar.setOpaque(false);
		hScrollBar.setUI(new ThinScrollBarUI());
		
		JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
		vScrollBar.setOpaque(false);
		vScrollBar.setUI(new ThinScrollBarUI());

		if (autoEnableButtons && hasButtons) {
			// Enable each button only while there is still something to scroll in its direction.
			final JScrollBar sb = scrollPane.getHorizontalScrollBar();
			sb.addAdjustmentListener(new AdjustmentListener() {
				@Override
				public void adjustmentValueChanged(AdjustmentEvent e) {
					// Example: with minimum 0, maximum 500 and visible 200, at value 0 only next
					// is enabled; at value 300 the sum 500 is not below 500, so only previous is
					// enabled.
					prevButton.setEnabled(sb.getValue() > sb.getMinimum());
					nextButton.setEnabled(sb.getValue() + sb.getVisibleAmount() < sb.getMaximum());
				}
			});
			// Set once now as well, because the listener fires only on later adjustments.
			prevButton.setEnabled(sb.getValue() > sb.getMinimum());
			nextButton.setEnabled(sb.getValue() + sb.getVisibleAmount() < sb.getMaximum());
		}
		
		if(hasButtons){
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// One listener serves both buttons, and the event source gives the direction.
					scrollPage(e.getSource() == nextButton);
				}
			};
			prevButton.addActionListener(actionListener);
			nextButton.addActionListener(actionListener);
		}
	}
	
	public void setContentView(JComponent component) {
		scrollPane.getViewport().setView(component);
	}
	
	protected final void installHoverListeners() {
		// Walks only the components present now, so it must run after setContentView; children
		// added later get no hover tracking.
		addListenerRecursively(this, hoverListener);
	}
	
	private void addListenerRecursively(JComponent c, MouseListener listener) {
		c.addMouseListener(listener);
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JComponent) {
				addListenerRecursively((JComponent) c.getComponent(i), listener);
			}
		}
	}
	
	/**
	 * The cast holds because setupScrollBars installs ThinScrollBarUI on the horizontal bar;
	 * passes 1 for next and -1 for previous.
	 */
	protected void scrollPage(boolean next) {
		((ThinScrollBarUI) scrollPane.getHorizontalScrollBar().getUI()).scrollByBlock(next ? 1 : -1);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The panel is non-opaque, so the superclass does not fill the background and the rounded
		// highlight drawn first stays visible.
		if (hovered) {
			g.setColor(highlightColor);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
		}
		super.paintComponent(g);
	}
	
	protected abstract WelcomeContentType getContentKind();
	
}
