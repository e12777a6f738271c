package ro.dalvetec.ecss.dita.reference.view.panels;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.reference.view.ReferenceContext;
import ro.dalvetec.ecss.dita.reference.view.model.ModelEvent;
import ro.dalvetec.ecss.dita.reference.view.model.ReferenceListener;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ui.application.action.SimpleAction;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * The base panel for the profiling attributes info panels.
 */
public abstract class ProfilingPanel extends JPanel implements ReferenceListener {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ProfilingPanel.class.getName());
  /**
   * Translator for internationalization messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * Cursor type for posting the hand pointer.
   */
  protected static final int HAND_CURSOR = Cursor.HAND_CURSOR;
  /**
   * The state data shared among components that show reference info.
   */
  protected ReferenceContext context;

  /**
   * Constructor for the base panel for attribute pages.
   * 
   * @param context The values of the attributes in the current context.
   */
  public ProfilingPanel(ReferenceContext context) {
    // Subscribe to attribute and model changes. The callbacks below act only while the panel is
    // enabled.
    this.context = context;
    setBorder(PanelBorders.createBorder(15, 15, 15, 15));
    context.getAttributesModel().addReferenceListener(this);
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.model.ReferenceListener#profileAttributeChanged(java.lang.String, java.lang.String, boolean)
   */
  @Override
  public final void profileAttributeChanged(String qName, String attrValue, boolean actionPerformed) {
    // A disabled panel drops the event. It is not replayed when the panel is enabled again.
    if (isEnabled()) {
      // Avoid reverting the attribute change on while processing it.
      context.getAttributesModel().setAdjusting(true);
      onProfileChanged(qName, attrValue, actionPerformed);
      // The flag is set to false, not restored to its earlier value. A subclass that sets and
      // clears it itself (as ConditionsPanel.onModelEvent does) ends adjusting at its own reset.
      context.getAttributesModel().setAdjusting(false);
    }
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.model.ReferenceListener#modelChanged(ro.dalvetec.ecss.dita.reference.view.model.ModelEvent.Type)
   */
  @Override
  public final void modelChanged(ModelEvent.Type eventType) {
    if (isEnabled()) {
      // Avoid reverting the attribute change while refreshing the model.
      if (eventType == ModelEvent.Type.MODEL_INITIALIZED) {
        context.getAttributesModel().setAdjusting(true);
        onModelEvent(eventType);
        context.getAttributesModel().setAdjusting(false);
      } else {
        onModelEvent(eventType);
      }
    }
  }
  
  /**
   * React to a model event.
   *  
   * @param eventType The model event type.
   */
  public abstract void onModelEvent(ModelEvent.Type eventType);
  
  /**
   * React to an attribute change in other part of the interface.
   * Typically a panel should react by changing the value it shows for that particular attribute.
   * 
   * @param attrName The name of the changed attribute.
   * @param attrValue The new attribute value.
   * @param actionPerformed <code>true</code> if the change was performed based on an explicit user action.
   */
  public abstract void onProfileChanged(String attrName, String attrValue, boolean actionPerformed);
  
  /**
   * Add a component to the attribute info panel.
   * 
   * @param component The component to the attribute info panel.
   * @param constraints The component layout constraints.
   * @param attributeName The name of the attribute bound to the component.
   */
  public void bindComponent(final Component component, Object constraints, final String attributeName) {
    // super.add is called so that a subclass override of add is not applied to bound components.
    super.add(component, constraints);
    if (component instanceof JTextComponent) {
      ((JTextComponent)component).getDocument().addDocumentListener(new DocumentListener() {
        /**
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        public void removeUpdate(DocumentEvent e) {
          // Inserts and removals go through changedUpdate, so every edit writes the whole text to
          // the model. A replace arrives as a removal followed by an insert, so the model briefly
          // sees the intermediate text.
          changedUpdate(e);
        }
        
        /**
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        public void insertUpdate(DocumentEvent e) {
          changedUpdate(e);
        }
        
        /**
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        public void changedUpdate(DocumentEvent e) {
          context.getAttributesModel().setAttributeValue(attributeName, ((JTextComponent)component).getText());
          }
      });
    } else if (component instanceof JComboBox) {
      ((JComboBox)component).addItemListener(new ItemListener() {
        /**
         * An item was selected. Update the model.
         * 
         * @param e The associated event.
         */
        public void itemStateChanged(ItemEvent e) {
          // A combo box fires DESELECTED for the old item and SELECTED for the new one. Acting
          // only on SELECTED gives one model write per change.
          if (e.getStateChange() == ItemEvent.SELECTED) {
            Object item = ((JComboBox)component).getSelectedItem();
            // Key items store their key name. Any other item is cast to String, so a null
            // selection writes null and an item of another type throws ClassCastException.
            if (item instanceof KeyInfo) {
              context.getAttributesModel().setAttributeValue(attributeName, ((KeyInfo)item).getKeyName());
            } else {
              context.getAttributesModel().setAttributeValue(attributeName, (String)item);
            }
          }
        }
      });
    } else {
      // Other component types are still added to the panel, but edits in them never reach the
      // model.
      LOG.error("The component " + component + " assciated with " + attributeName
          + " attribute doesn't update the model.");
    }
  }
  
  /**
   * Send the pending updates to the model.
   */
  public void flushPendingUpdate() {
    // Nothing by default.
  }
  
  /**
   * @return <code>true</code> if the context has nodes.
   */
  public boolean hasValue() {
    // True for any non-null node array, even an empty one.
    return context.getNodes() != null;
  }
  
  /**
   * @return <code>true</code> if the '<tt>profiling</tt>' group has content for this element.
   */
  public abstract boolean hasContent();
  
  /**
   * Append to the storage all information about the attributes.
   * 
   * Each line is terminated by '\n'.
   * 
   * @param toStorage The storage.
   * @param forDtd The output flag.
   */
  public abstract void appendText(StringBuilder toStorage, boolean forDtd);

  /**
   * Set the label font to bold or plain.
   * 
   * @param forceBold <code>true</code> for a bold font.
   * @param label The label.
   */
  protected void setBoldLabel(boolean forceBold, final JLabel label) {
    Font defaultFont = label.getFont();
    // The style is replaced rather than combined, so an italic font loses italics. The size is
    // kept.
    label.setFont(defaultFont.deriveFont(forceBold ? Font.BOLD : Font.PLAIN, defaultFont.getSize()));
  }

  /**
   * @param attrsAllowed <code>true</code> if attributes are allowed.
   * @param asSubElement <code>true</code> if used as a sub element.
   * @return <code>true</code> if the panel is allowed.
   */
  public abstract boolean isAllowed(boolean attrsAllowed,	boolean asSubElement);

  /**
   * Release the resources of the panel.
   */
  public void dispose() {
    // Nothing by default.
  }

  /**
   * Create a hyperlink pane for navigating to a different page.
   * 
   * @param pageNameKey The key in {@link #messages} for the page name.
   * @param textKey The key in {@link #messages} for the link text.
   * @return The hyperlink pane.
   */
  protected HtmlEditorPane createHyperlinkPane(final String pageNameKey, String textKey) {
    // Build the link message.
    HtmlEditorPane pane = new HtmlEditorPane("text/html", 
        "<html><body>" + MessageFormat.format(messages.getString(textKey), 
            new Object[] {messages.getString(pageNameKey)}) + 
            "</body></html>", true);
    
    // The textKey message must hold a {0} placeholder for the page name. Single quotes in it are
    // MessageFormat escapes.
    pane.setEditable(false);
    pane.setDragEnabled(false);
    pane.setOpaque(false);
    // Selection colors match the background and foreground, so selecting the link text shows no
    // highlight.
    pane.setSelectionColor(getBackground());
    pane.setSelectedTextColor(pane.getForeground());
    // Jump to the page when the link is clicked.
    pane.addHyperlinkListener(new HyperlinkListener() {
      /* (non-Javadoc)
       * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
       */
      public void hyperlinkUpdate(HyperlinkEvent e) {
        HyperlinkEvent.EventType eventType = e.getEventType();
        if (eventType == HyperlinkEvent.EventType.ENTERED) {
          // The listener has no setCursor of its own, so this changes the cursor of the enclosing
          // panel.
          setCursor(Cursor.getPredefinedCursor(HAND_CURSOR));
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {
          setCursor(Cursor.getDefaultCursor());
        } else if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
          // The tab is found by its localized title, so the pageNameKey message must equal the tab
          // title exactly. The tabs component must be a JTabbedPane or the cast fails.
          JTabbedPane tabs = (JTabbedPane) context.getTabsComponent();
          int keysTabIndex = tabs.indexOfTab(messages.getString(pageNameKey));
          if (keysTabIndex == -1) {
            LOG.error("Tab not found: " + messages.getString(pageNameKey));
          } else if (tabs.isEnabledAt(keysTabIndex)) {
            tabs.setSelectedIndex(keysTabIndex);
          }
        }
      }
    });
    return pane;
  }
  
  /**
   * Create an action for switching to a different page.
   * 
   * @param pageNameKey The key in {@link #messages} for the page name.
   * @param textKey The key in {@link #messages} for the link text.
   * @return The action.
   */
  protected SimpleAction createTabAction(final String pageNameKey, String textKey) {
    final SimpleAction action = new SimpleAction(messages.getString(textKey)) {
      protected void performAction(java.awt.event.ActionEvent e) {
        // Same lookup as the hyperlink pane: tab title from pageNameKey, -1 logged, disabled tab
        // ignored.
        JTabbedPane tabs = (JTabbedPane) context.getTabsComponent();
        int refTabIndex = tabs.indexOfTab(messages.getString(pageNameKey));
        if (refTabIndex == -1) {
          LOG.error("Tab not found: " + messages.getString(pageNameKey));
        } else if (tabs.isEnabledAt(refTabIndex)) {
          tabs.setSelectedIndex(refTabIndex);
        }
      }
    };
    // Visibility follows the enabled state of the tab whose title equals the page name. Until the
    // first such event the action keeps its default visibility. Each call registers a new
    // listener.
    context.addTabStateListener(new TabStateListener() {
      @Override
      public void tabStateChanged(String tabName, boolean enabled) {
        if (tabName != null && tabName.equals(messages.getString(pageNameKey))) {
          action.setVisible(enabled);
        }
      }
    });
    return action;
  }
  
  /**
   * Append to the storage a human readable representation of all
   * information about the attributes.
   * 
   * Each line is terminated by '\n'.
   * 
   * @param toStorage The storage. 
   */
  public abstract void appendSummary(StringBuilder toStorage);
}
