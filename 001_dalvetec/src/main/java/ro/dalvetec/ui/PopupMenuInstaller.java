package ro.dalvetec.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import ro.dalvetec.azcheck.ui.SpellCheckWord;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.TaskCallback;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.spell.ReplaceWordAction;
import ro.dalvetec.ui.spell.SpellCheckAction;
import ro.dalvetec.ui.spell.SpellCheckSupport;
import ro.dalvetec.ui.spell.SpellChecker;

/**
 * Installs popup menu listeners for text components.
 */
public class PopupMenuInstaller implements AWTEventListener {
  
  /**
   * The Translator object.
   */
  protected static final Translator messages =
      I18nSupport.getTranslator();
	
  private TextPopupMenu popupMenu;
  /** The mouse adapter that shows the popup */
  private PopupMouseAdapter mouseHandler;
  /** Instance of PopupMenuInstaller */
  private static PopupMenuInstaller instance;

  /** keycode used to show the context menu on secondary roles */
  private int menuKeyCode = KeyEvent.VK_CONTEXT_MENU;
        
  /**
  * Listens for popup events.
  * 
  */
  public final class PopupMouseAdapter extends MouseAdapter {
    /** The popup to be shown on mouse events */
    private TextPopupMenu popup;
    
    /**
     * Initializes the Listener.
     * 
     * @param popup The popup to be shown on mouse events
     */
    public PopupMouseAdapter(TextPopupMenu popup) {
      this.popup = popup;
    }
    
    /**
     * @see MouseAdapter#mousePressed(MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent ev) {
      // Presses are also checked because isPopupTrigger is true on press on some platforms and on
      // release on others.
      mouseReleased(ev);
    }
    
    /**
     * @see MouseAdapter#mouseReleased(MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent ev) {
      if(ev.isPopupTrigger()) {
        Object source = ev.getSource();
        if (source instanceof JTextComponent) {
          JTextComponent component = (JTextComponent)source;
          showPopup(component, ev.getX(), ev.getY(), popup);
        }
      }
    }
  }
  
  /**
   * Initializes the popup menu and makes the installer ready
   * for use.
   */
  private PopupMenuInstaller() {
    // This global listener sees every key event in the application and is used for the context
    // menu keys.
    Toolkit.getDefaultToolkit().addAWTEventListener(this, 
	AWTEvent.KEY_EVENT_MASK);
    
    // initialize the popup menu with a sharable manager.
    popupMenu = new TextPopupMenu();
    
    // create and assign the handler 
    mouseHandler = new PopupMouseAdapter(popupMenu);
  }
  
  /**
   * Accesses the singleton.
   * 
   * @return The PopupMenuInstaller instance.
   */
  synchronized public static PopupMenuInstaller getInstance() {
    if(instance == null) {
      instance = new PopupMenuInstaller();
    }
    return instance;
  }
  
  /**
   * Installs the popup on the given container.
   * 
   * @param top The component.
   */
  public void installOnContainer(Container top) {
    Component[] components = top.getComponents();
    for(int i=0; i<components.length ;i++) {
      if(components[i] instanceof JTextComponent) {
	JTextComponent component = (JTextComponent)components[i];
	// Components that already have a popup child, or any mouse listener outside the platform
	// packages, are skipped. The installer's own handler counts as foreign, so repeated calls do
	// not reinstall.
	if(!hasForeignListener(component)) {
	  installListener(component);
	}
      } else if(components[i] instanceof JComboBox) {
	ComboBoxEditor editor = ((JComboBox)components[i]).getEditor();
	if(editor!=null) {
	  Component editorComp = editor.getEditorComponent();
	  // need to put popup on inner editor component	
	  if(editorComp instanceof JTextComponent 
		&& !hasPopupChild((JComponent)editorComp)) {
	    installListener((JTextComponent)editorComp);
	  } 
	}
      } else if(components[i] instanceof Container) {
	// Only other containers are searched recursively. Text components and combo boxes are not
	// descended into.
	installOnContainer((Container)components[i]);
      }
    }
  }	
  
  /**
   * Installs the listener on the component.
   * 
   * @param component The component. 
   */
  public void installListener(JTextComponent component) {
      // The listener is removed before it is added, so repeated calls leave exactly one.
      component.removeMouseListener(mouseHandler);
      component.addMouseListener(mouseHandler);
  }
  
  /**
   * Checks whether the specified component has a popup menu already.
   * 
   * @param c The component. 
   * @return <code>true</code> if it has a popup menu already.
   */
  private boolean hasPopupChild(JComponent c) {
    boolean hasPopup = false;
    Component[] comps = c.getComponents();
    for(int i=0; i<comps.length; i++) {
      if(comps[i] instanceof JPopupMenu) {	
	hasPopup = true;
	break;
      }
    }
    return hasPopup;
  }
	
  /**
   * Checks if the component has a listener installed that is
   *  not from the popup menu installer. 
   * 
   * @param c The component.
   * @return <code>true</code> if a foreign listener is installed.
   */
  private boolean hasForeignListener(JComponent c) {
    boolean handled = hasPopupChild(c);   
    if(!handled) {
      MouseListener[] listeners = c.getMouseListeners();
      boolean foreignListener = false;
      for(int i=0 ; i<listeners.length ; i++) {
	if(!isSystemClass(listeners[i].getClass())) {
	  foreignListener = true;
          break;
	}
      }
      handled = foreignListener;
    }
    return handled;
  }
  
  /**
   * Checks if the given class is a system class or not.
   * 
   * @param clazz The given class.
   * @return <code>true</code> if system class.
   */
  private boolean isSystemClass(Class clazz) {
    String targetName = clazz.getName();
    // This is a plain prefix match: any class whose name starts with one of these strings counts
    // as a system class.
    return (targetName.startsWith("java") 
    	|| targetName.startsWith("javax")
    	|| targetName.startsWith("com.sun") 
	|| targetName.startsWith("com.apple") 
	|| targetName.startsWith("sun") 
	|| targetName.startsWith("apple"));	
  }
  
  /**
   * Captures the Context Menu Key event and shows the context menu
   * if required.
   */
  @Override
  public void eventDispatched(AWTEvent event) {
    // The cast holds because only KEY_EVENT_MASK was registered.
    KeyEvent keyEvent = (KeyEvent)event;
    if (keyEvent.getID() == KeyEvent.KEY_RELEASED
        && (isContextMenuKey(keyEvent)
	  || isMenuKey(keyEvent))) {
      Component comp = KeyboardFocusManager.
                           getCurrentKeyboardFocusManager().getFocusOwner();
      TaskCallback editor = findEditorAncestor(comp);
      if (editor != null) {
	// The event is consumed only when an editor ancestor handles it.
	keyEvent.consume();
        editor.execute();
      }
    }
  }

  /**
   * Checks whether the MENU key was pressed.
   */
  private boolean isMenuKey(KeyEvent event) {       
    // The menu key counts only when no modifier is held. Its key code can be changed through
    // setMenuKeyCode.
    return event.getModifiers() == 0
               && event.getKeyCode() == menuKeyCode;
  }
  
  /**
   * Checks whether the context menu key was pressed.
   */
  private boolean isContextMenuKey(KeyEvent event) {
    // The modifier plus F10 combination is never treated as a context menu key on macOS.
    if (!PlatformDetector.isMacOS())
    return KeyEventUtil.isContextMenuModifier(event)
      && event.getKeyCode() == KeyEvent.VK_F10;      
    else     
      return false;
  }
  
  /**
   * Traverses the ancestors of the given component to find 
   * the editor ancestor.
   * @param comp 
   */
  private TaskCallback findEditorAncestor(Component comp) {
    // The parent chain is walked upward. The result is null when no ancestor implements
    // TaskCallback.
    while (comp != null && !(comp instanceof TaskCallback)) {
      comp = comp.getParent();
    }    
    
    return (TaskCallback)comp;        
  }  
  
  /**
   * Use this call to change the keycode that shows the menu 
   * on secondary roles
   */
  public void setMenuKeyCode(int keyCode) {
     menuKeyCode = keyCode;
  }
  
  /**
   * returns the keycode that shows the menu 
   * on secondary roles.
   */
  public int getMenuKeyCode() {
    return menuKeyCode;
  }
  
  /**
   * @return Returns the popupMenu.
   */
  public TextPopupMenu getPopupMenu() {
    return popupMenu;
  }
  
  /**
   * Shows the popup menu at the specified location with the given parent component.
   * 
   * @param parent The parent component.
   * @param x The x location to show the popup menu at.
   * @param y The y location to show the popup menu at.
   * @param popup The default popup menu.
   */
  public void showPopup(JTextComponent parent, int x, int y, TextPopupMenu popup) {    
    if (parent.isEnabled()) {
      //Check for spell check error and override the default popup menu.
      TextPopupMenu pm = null;
      boolean isStandardPopup = true;
      
      // A spell-check error at the caret replaces the standard popup, unless buildPopup returns
      // null.
      if(hasErrorAtCaret(parent)) {
        pm = buildPopup(parent);
        if(pm != null) {
          isStandardPopup = false;
        }
      }
      if (pm == null) {
        pm = popup;
        isStandardPopup = true;
      }
          
      // The menu is a child of the component only until showMenu returns, and then it is removed.
      parent.add(pm);      
      pm.showMenu(parent, x, y, isStandardPopup);
      parent.remove(pm);
    }
  }

  /**
   * Verifies if there is an error at the caret location.
   * 
   * @param parent The parent component.
   * 
   * @return <code>true</code> if there is an error at the caret location.
   */
  private boolean hasErrorAtCaret(JTextComponent parent) {
    boolean hasError = false;
    SpellChecker spellCheckPO = SpellCheckSupport.getSpellChecker(parent);
    if(spellCheckPO != null) {
      hasError = spellCheckPO.getErrorAt(parent.getCaretPosition()) != null;
    }
    return hasError;
  }
  
  /**
   * Creates a popup menu including spell-check items (if error is found
   * at the current caret location and the text component is editable).
   * 
   * @param parent The parent component.
   * 
   * @return null if there is no popup to build or the built popup menu.
   */
  private TextPopupMenu buildPopup(final JTextComponent parent) {    
    TextPopupMenu popup = null;
          
    // The selection start is used here, while hasErrorAtCaret uses the caret position. If there is
    // no error at the selection start, null is returned and the standard popup is used.
    int caretPos = parent.getSelectionStart();
    // Non-editable components get null, and therefore the standard popup.
    if(parent.isEditable()) {
      //Detect an error at the caret location
      SpellChecker spellCheckPO = SpellCheckSupport.getSpellChecker(parent);
      if(spellCheckPO != null) {
        SpellCheckWord error = spellCheckPO.getErrorAt(caretPos);
      
        if(error != null) {
          //Build the spell-check error popup     
          popup = new TextPopupMenu() {
            @Override
            protected void fillMenu(JTextComponent parent) {
              // The count is taken before super.fillMenu, so only the items that call adds are
              // moved into the sub-menu. The spell-check items stay at the top.
              int initialMenuCount = getComponentCount();
              super.fillMenu(parent);
              
              //Create a sub-menu for all actions from the popup menu
              ApplicationMenu otherMenu = new ApplicationMenu(
                  messages.getString("Other_actions"), null);
              Component[] menuItems = getComponents();
              //Move all standard actions in the sub-menu
              for (int i = initialMenuCount; i < menuItems.length; i++) {
                otherMenu.add(menuItems[i]);
              }
              //Add the sub-menu
              add(otherMenu);
            }
          };
          
          // Error type 4 gets an entry that replaces the error range with an empty string.
          if (error.getErrorType() == 4) {         
            popup.add(new ReplaceWordAction((SignatureModel)parent,
                    messages.getString("Delete_repeated_word"), 
                    "", 
                    error.getStartOffset(), 
                    error.getStartOffset() + error.getLength()
                  ));            
            popup.addSeparator();
          }
        
          String[] suggestions = error.getSuggestions();
        
          if(suggestions != null && suggestions.length > 0) { 
            for(int i = 0; i < suggestions.length; i++) {
              // Each suggestion replaces the range from the error start to start plus length.
              popup.add(new ReplaceWordAction(
                  (SignatureModel)parent,
                  suggestions[i], 
                  error.getStartOffset(), 
                  error.getStartOffset() + error.getLength()));
            }        
            //Add separator
            popup.addSeparator();          
          }
        
          //Add the spell-check action for the other error types
          if (error.getErrorType() != 5 &&
              error.getErrorType() != 4) {
          // The spell-check action is offered for every error type except 4 and 5.
          popup.add(new SpellCheckAction((SignatureModel)parent));        
          }
          // This separator always ends the spell-check items, before the sub-menu of other actions
          // is added.
          popup.addSeparator();
        }
      }    
    }
    
    return popup;
  }
}
