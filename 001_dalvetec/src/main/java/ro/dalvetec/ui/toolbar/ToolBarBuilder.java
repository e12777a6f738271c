package ro.dalvetec.ui.toolbar;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import ro.dalvetec.json.diagram.DiagramSupport;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ActionValidator;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.ActionWrapper;

/**
 * Builder for tool bars.
 */
@SuppressWarnings("rawtypes")
public class ToolBarBuilder {
	/**
	 * List with the tool bar items.
	 */
	private List items = new ArrayList(10);
	/**
	 * Tool bar name.
	 */
    private final String name;
	/**
	 * Tool bar category.
	 */
	private String category = null;

	/**
	 * Constructor.
	 * 
	 * @param name	the toolbar name
	 */
	public ToolBarBuilder(String name) {
		// The name is the key passed to ActionValidator for every ContextAction, so it decides
		// which actions are kept.
		this.name = name;
	}
    
    /**
     * Adds an action to the toolbar (if is validated). 
     * TEXTS ARE NOT SHOWN
     * 
     * @param action the action
     */
    public final void addAction(ContextAction action) {
        // Text is hidden. The button stays focusable because addActionWithFocus always passes
        // focusable true.
        addActionWithFocus(action, false);
    }

  	/**
  	 * Adds an action to the toolbar (if is validated).
  	 * The button is focusable.
  	 * 
  	 * @param action 	the action
  	 * @param showText	<code>true</code> if the text for this action must be shown on the buttons in the toolbar
  	 */
  	public final void addActionWithFocus(ContextAction action, boolean showText) {
  	  addActionWithOptions(action, showText, true);
  	}

 	/**
 	 * Adds an action to the toolbar (if is validated)
 	 * 
 	 * @param action 	the action
 	 * @param showText	<code>true</code> if the text for this action must be shown on the buttons in the toolbar
 	 * @param focusable True if the button is focusable.
 	 */
 	public final void addActionWithOptions(ContextAction action, boolean showText, boolean focusable) {
	    // Appends at the end. The index is read before validation, so a rejected action leaves the
	    // list unchanged.
	    addPermittedAction(action, showText, focusable, items.size());
  	}
	
	/**
	 * Adds an action to the toolbar only if the action is validated.
	 * 
	 * @param action		The action to add.
   	 * @param showText		<code>true</code> if the text for this action must be shown on the buttons in the toolbar
     * @param focusable 	True if the button is focusable.
	 * @param index			Index to add the action at.
	 */
  	public final void addPermittedAction(ContextAction action, boolean showText, boolean focusable, int index) {
    	// A rejected action is dropped silently: nothing is added and no error is raised.
    	if (ActionValidator.validateToolbarAction(name, action)) {
    		insertButton(action, showText, focusable, index);
    	}
  	}
  	
    /**
     * Adds an action used to create a button in the tool bar.
     * 
     * @param action The action.
     * @param showText <code>true</code> if the text for this action must be shown on the buttons in the toolbar.
     * @param focusable 	True if the button is focusable.
     */
    public void addButtonAction(Action action, boolean showText, boolean focusable) {
      	// Plain Actions bypass ActionValidator and are always added.
      	insertButton(action, showText, focusable, items.size());
    }
    
    /**
     * Add a button with the specified text option and with the specified index
     * @param action  The action used to create the button. 
     * @param showText True if the text is visible.
     * @param index The index of the button that will be created.
     * @param focusable 	True if the button is focusable.
     */
    public void insertButton(Action action, boolean showText, boolean focusable, int index) {
    	// The index must be between 0 and getItemCount() inclusive, or the list insert throws
    	// IndexOutOfBoundsException.
    	JButton button = null;
    	// With diagram support the button is a HistoryButton drawn without border or fill.
    	// Otherwise it is a ToolBarButton that honours showText. Both paths go through
    	// configureButton, so focus and icon rules are the same.
    	if (DiagramSupport.isEnabled()) {
    	  button = createButton(action);
    	  configureButton(showText, focusable, index, button);
    	} else {
          button = new ToolBarButton(action, showText);
          configureButton(showText, focusable, index, button);
    	}
    }
    
    /**
     * Configures a {@link JButton} after creation by adding it to the 
     * list of toolbar items and configures some of its properties.
     * 
     * @param showText True if buttons text should be visible.
     * @param focusable True if button is focusable.
     * @param index The position index of the button inside the toolbar.
     * @param button The {@link JButton} to be added to the toolbar.
     */
    protected void configureButton(boolean showText, boolean focusable, int index, JButton button) {
        // Both flags are set together, so a focusable button also paints its focus indicator.
        if (focusable) {
            button.setFocusPainted(true);
            button.setFocusable(true);
        } else {
            // Avoid focusing toolbar buttons.
            button.setFocusPainted(false);
            button.setFocusable(false);
        }
        
        if (!showText) {
            // Only icon-only buttons get the placeholder. A null or empty icon is replaced so the
            // button still shows something to click.
            Icon icon = button.getIcon();
          
          // check if the image missing
          if (icon == null || icon == Icons.getIcon("/images/Empty16.png") 
        		  || icon == Icons.getIcon("/images/EmptyIcon24.png")) {
        	  // show the missing image icon
        	  button.setIcon(Icons.getIcon("/images/MissingToolbarImage24.png"));
          }
        }
        // Add the button to toolbar.
        items.add(index, button);
    }

    /**
     * Create a button that do not draw text and add a custom tooltip
     * @param action used to create the button.
     * 
     * @return The button.
     */
    protected HistoryButton createButton(final Action action) {
        final HistoryButton button = new HistoryButton(action);

        // hideActionText keeps the action name off the button, so only the icon shows.
        button.putClientProperty("hideActionText", Boolean.TRUE);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setBorderPainted(false);	
		button.setContentAreaFilled(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Shows a hand cursor while the pointer is over the button and restores the default cursor
		// on exit.
		button.addMouseListener(new MouseAdapter() {
			
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseEntered(MouseEvent e) {
				button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			/**
			 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseExited(MouseEvent e) {
				button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		});
        return button;
    }
    
  	/**
  	 * Adds a separator to the toolbar.
  	 * 
  	 * @param size 	Size of the separator.
  	 */
  	public void addSizedSeparator(Dimension size) {
  		// Separators are always vertical, whatever the tool bar orientation.
  		JToolBar.Separator separator = new JToolBar.Separator(size);
	    separator.setOrientation(SwingConstants.VERTICAL);
	    items.add(separator);
  	}

  	/**
  	 * Adds a separator with the default size to the toolbar.
  	 */
  	public void addSeparator() {
  		// Uses the look and feel default separator size.
  		JToolBar.Separator separator = new JToolBar.Separator();
	    separator.setOrientation(SwingConstants.VERTICAL);
	    items.add(separator);
  	}
  
  	/**
  	 * Adds an item to the toolbar.
  	 * 
  	 * @param c 	Item to be added.
  	 */
  	public void addComponent(Component c) {
  	  // A component without a ContextAction is always added.
  	  boolean canAdd = true;
  	   	  
      if (c instanceof AbstractButton) {
        Action action = ((AbstractButton)c).getAction();
        // Unwraps one level, so a wrapped ContextAction is still validated against this tool bar's
        // name.
        if(action instanceof ActionWrapper) {
        	action = ((ActionWrapper)action).getWrappedAction();
        }
        if (action instanceof ContextAction) {
          canAdd = ActionValidator.validateToolbarAction(name, (ContextAction)action);
        }
      }
      
      if (canAdd) {
  	  items.add(c);
      }
  	}

  	/**
  	 * <p><b>Description:</b> Inserts an item at a certain position into the toolbar.</p>
  	 *
  	 * @param index Position of the inserted component.
  	 * @param c 	Item to be inserted.
  	 */
  	public void insertComponent(int index, Component c)	{
  		// Unlike addComponent, no ActionValidator check is made here.
  		items.add(index, c);
  	}
	
  	/**
  	 * Return the components of toolbars.
  	 * 
  	 * @return 		The components.
  	 */
  	public JComponent[] getComponents() {
  		// Throws ArrayStoreException if any item is a Component that is not a JComponent.
  		return (JComponent[])items.toArray(new JComponent[0]);
  	}
  
  	/**
  	 * Return the items of the toolbars.
  	 * 
  	 * @return		The items.
  	 */
  	public List getItems() {
  		// Returns the live list, so changes made through it show up in later getComponents calls.
  		return items;
  	}
  
  	/**
  	 * Set the category.
  	 * 
  	 * @param category the category.
  	 */
  	public void setCategory(String category) {
  		this.category = category;
  	}
  	
  	/**
  	 * Return the category
  	 * 
  	 * @return the category
  	 */
  	public String getCategory() {
  		return category;
  	}
  
  	/**
  	 * Return the items count.
  	 * 
  	 * @return the items count
  	 */
  	public int getItemCount() {
  		return items.size();
  	}

	  /**
	   * Get the toolbar name.
	   * 
	   * @return The toolbar name.
	   */
	  public String getName() {
	    return name;
	  }
}
