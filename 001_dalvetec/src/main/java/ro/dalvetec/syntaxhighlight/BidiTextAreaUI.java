package ro.dalvetec.syntaxhighlight;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.BidiDocument;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.BidiLimitDialog;

/**
 * Text area UI with support for bidirectional text.
 */
public class BidiTextAreaUI extends BaseTextAreaUI {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BidiTextAreaUI.class.getName());
  /**
   * The translator.
   */
  private static final Translator messages = I18nSupport.getTranslator();


  /**
   * Passed unchanged to every view created in create and createSpecialView.
   */
  private boolean bidiFlag;

  /**
   * List of all property change listeners for this UI
   */
  private List listeners = new ArrayList();
  /**
   * Set when the bidi limit is reached.
   */
  boolean bidiLimitReached = false;

  /**
   * Makes the bidi limit warning appear at most once; cleared only when a new BidiDocument is set
   * while ignoreState is false.
   */
  private boolean warnedFlag = false;
  private SystemIdProvider systemIdProvider;

  /**
   * Specifies whether the UI supports i18n or not.
   */
  boolean bidiActive = false;

  /**
   * Set once the level 2 branch of updateBidiState has run, so the bidi question is asked at most
   * once per document.
   */
  private boolean dialogShown;

  /**
   * Used only for the wrapping view, when the text area has line wrap on.
   */
  private final boolean secondFlag;
  private final int wrapIndent;

  /**
   * Created once and shared by all instances; only read for its default action map and keymap on
   * the Mac fallback path.
   */
  private static JTextArea sharedArea = null;

  private static final String AQUA_KEY_BINDINGS = "com.apple.laf.AquaKeyBindings",
                              SET_DEFAULT_ACTION = "setDefaultAction",
                              INSTALL_AQUA_UP_DOWN_ACTIONS =
                                "installAquaUpDownActions",
                              INSTALL_FULL_WORD_DELETE_ACTION =
                                "installFullWordDeleteAction";

  /**
   * A listener on the bidi supported events(the event that specifies the limit was reached in the document's bidi lines cache
   * and the event that signals if the bidi support should be enabled or not).
   * It refreshes the view if the component is still installed.
   *
   */
  private PropertyChangeListener bidiListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      // The new value is unboxed straight into the flag, so this event must carry a non-null
      // Boolean.
      if ("bidi_limit_reached_property".equals(evt.getPropertyName())) {
        bidiLimitReached = (Boolean)evt.getNewValue();
        if (getComponent() != null) {
          // Rebuilding the view tree makes create() run again and drop the I18N views now that the
          // limit is reached.
          modelChanged();
        } else {
          logger.warn("The only situation in which this can occur is if this UI was uninstalled, but the listener wasn't removed!");
        }
        showBidiLimitWarning();
      } else if ("bidi_support_activated".equals(evt.getPropertyName())) {
        if (getComponent() != null) {
          updateBidiState();
          // The views are rebuilt here only when the new state is active.
          if (bidiActive) {
            modelChanged();
          }
        } else {
          logger.warn("The only situation in which this can occur is if this UI was uninstalled, but the listener wasn't removed!");
        }
      }
    }
  };

  /**
   * A property change listener for the document property change.
   */
  private PropertyChangeListener documentListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (getComponent() == null) {
        logger.warn("The only situation in which this can occur is if this UI was uninstalled, but the listener wasn't removed!");
      }

      Object oldDoc = evt.getOldValue();
      Object newDoc = evt.getNewValue();
      if(oldDoc instanceof BidiDocument || newDoc instanceof BidiDocument) {
        // Detach from the old document so it stops driving this UI.
        if(oldDoc instanceof BidiDocument) {
          ((BidiDocument) oldDoc).removePropertyChangeListener(bidiListener);
        }
        if(newDoc instanceof BidiDocument) {
          // With ignoreState set, a document swap keeps the earlier answer and warning state, so
          // the user is not asked or warned again.
          if (!ignoreState) {
            dialogShown = false;
            warnedFlag = false;
          }
          BidiDocument doc = (BidiDocument) newDoc;

          doc.addPropertyChangeListener(bidiListener);

          // Only documents flagged with a TRUE "i18n" property get bidi handling.
          if(Boolean.TRUE.equals(doc.getProperty("i18n"))) {
            updateBidiState();
            if (bidiActive){
              modelChanged();
            }

            int lineLimit = Options.getInstance().getIntegerProperty("editor.open.bidi.limit.v12");
            // A limit of -1 disables the check. The document's character length is compared, e.g.
            // limit 100000 and length 150000 means the limit is reached. This overwrites any value
            // set earlier by a limit event.
            bidiLimitReached = lineLimit != -1 && doc.getLength() >= lineLimit;
            if(bidiLimitReached) {
              modelChanged();
              showBidiLimitWarning();
            }
          }
        }
      }
    }
  };
  private boolean ignoreState;

  /**
   * Constructs an I18N TextUI.
   *
   */
  public BidiTextAreaUI(boolean intelliSenseFlag) {
    this(intelliSenseFlag, false, 0);
  }



  public BidiTextAreaUI(boolean intelliSenseFlag, boolean longWordsFlag,
                        int minLongWordLength) {
    this.bidiFlag = intelliSenseFlag;
    secondFlag = longWordsFlag;
    wrapIndent = minLongWordLength;
  }

  /**
   * Refresh the lines in range [start, end] using as input values of {@link HighlightDocument#getLineOfOffset(int)}
   *
   * @param doc The document.
   * @param startLine The first line.
   * @param endLine The last line.
   */
  public void refreshLineRange(Document doc, int startLine, int endLine) {
    if (doc instanceof HighlightDocument) {
      HighlightDocument htDoc = (HighlightDocument) doc;

      View rootView = getRootView(getComponent());
      // Only a wrapping root view holds highlight views; any other view tree is left untouched.
      if (rootView != null && rootView.getViewCount() > 0 &&
        rootView.getView(0) instanceof SyntaxHighlightWrapperPlainView) {
        try {
          // Line numbers from getLineOfOffset are passed here plus one, the same conversion
          // LineRepainter uses.
          int start = htDoc.getOffsetOfLineStart(startLine + 1);
          int end = htDoc.getOffsetOfLineEnd(endLine + 1);

          refreshHighlightViews(rootView.getView(0), start, end);
        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Update all the highlight views in the range [start, end].
   *
   * @param v the initial view
   * @param start The start offset.
   * @param end The end offset.
   */
  private void refreshHighlightViews(View v, int start, int end) {
    // Walks the view tree depth first.
    int n = v.getViewCount();
    for (int i = 0; i < n; i++) {
      View child = v.getView(i);
      if (child == null) {
        continue;
      }
      if (child instanceof HighlightViews.HighlightView) {
        HighlightViews.HighlightView hlView = (HighlightViews.HighlightView) child;
        int hlViewStart = hlView.getStartOffset();
        int hlViewEnd = hlView.getEndOffset();
        // Only views lying fully inside [start, end] are refreshed; partly overlapping ones are
        // skipped.
        if (hlViewStart >= start && hlViewEnd <= end) {
          hlView.refresh();
        }

        // Stops at the first highlight view past the range, so siblings must be ordered by offset.
        if (hlViewStart > end) {
          break;
        }

      } else {
        refreshHighlightViews(child, start, end);
      }
    }

  }

  /**
   * Creates the view for the given element: an I18N view if the bidi support is active
   * and the limit is not exceeded, otherwise a wrapped or a plain paragraph view.
   * @param doc The element.
   * @return the created view or <code>null</code> if
   * no view could be created.
   */
  public View create(Element doc) {
    View result = null;
    Document document = doc.getDocument();

    int lineLimit = Options.getInstance().getIntegerProperty("editor.open.bidi.limit.v12");
    // A limit of 0 turns bidi views off regardless of the user's choice.
    boolean i18n = lineLimit == 0 ? false : bidiActive;

    // This local flag hides the field; below it only decides whether the plain fallback view is
    // built.
    boolean bidiActive = true;
    if (i18n) {
      if(!bidiLimitReached) {
        // If the limit is not exceeded
        if( lineLimit == -1 || // If the limit is not enabled, proceed normally.
            document.getLength() < lineLimit) { // If the limit is not exceeded
          // Proceed normally.
          logger.debug("I18N - SUPPORTED - Continuing.");
          // create runs once per element, so listeners get this event once for each view made.
          fireI18nChanged(true);
          result = createSpecialView(doc);
        } else { // Use the paragraph view to block I18N
          // Document too long for the limit: a plain paragraph view keeps bidi layout off for this
          // element.
          return new PlainParagraphView(doc, bidiFlag, false);
        }
      } else { // The limit is reached and thus no I18N is possible.
        bidiActive = false;
      }
    } else {
      bidiActive = false;
    }

    if(!bidiActive) {
      // I18N is not supported, use a PlainView to allow for syntax highlighting
      logger.debug("I18N - NOT SUPPORTED - Continuing.");
      fireI18nChanged(false);
      JTextComponent comp = getComponent();
      // For any component that is not a JTextArea no view is made and null is returned.
      if (comp instanceof JTextArea) {
        JTextArea editor = (JTextArea)comp;
        if (editor.getLineWrap()) {
          if (logger.isDebugEnabled()) {
            logger.debug("Created WPV");
          }
          result = new
            SyntaxHighlightWrapperPlainView(doc,
                                            editor.getWrapStyleWord(),
                                            bidiFlag,
                                            secondFlag,
                                            wrapIndent);
        } else {
          if(logger.isDebugEnabled()) {
            logger.debug("Created PV");
          }
          result = new PlainParagraphView(doc, bidiFlag, false);
        }
      }
    }
    return result;
  }

  /**
   * Update the bidi status setting
   */
  private void updateBidiState() {
    // Needs an installed component; the listeners call this only after checking getComponent().
    Document document = getComponent().getDocument();
    Object isI18n = document.getProperty("i18n");
    boolean bidiEnabled = false;
    if (Boolean.TRUE.equals(isI18n)) {
      int bidiSupport = getBidiSupportLevel();
      // Level 2 asks the user, level 0 always enables, and any other level leaves bidi off.
      if (bidiSupport == 2) {
        if (!dialogShown) {
          int lineLimit = Options.getInstance().getIntegerProperty("editor.open.bidi.limit.v12");
          boolean linePerm = lineLimit == -1 || getComponent().getDocument().getLength() < lineLimit;
          if(linePerm &&
              document instanceof HighlightDocument &&
              ((HighlightDocument)document).isEditingEnabled()){
            // If the user that opened the document has edit permission
            // ask whether the bidi support is wanted.
            BidiLimitDialog limitDialog = BidiLimitDialog.getInstance();
            limitDialog.setSystemId(systemIdProvider != null ? systemIdProvider.getSystemId() : null);
            // The answer is read right after setVisible(true), which relies on the dialog blocking
            // until it closes.
            limitDialog.setVisible(true);
            int result = limitDialog.getResult();
            // Only a result of 1 enables bidi.
            bidiEnabled = result == 1;
          } else {
            // Over the limit or not editable: no question is asked and bidi is marked enabled;
            // create() still picks a plain view when the limit is exceeded.
            bidiEnabled = true;
          }
          dialogShown = true;
        } else {
          // Already asked: keep the earlier answer.
          bidiEnabled = bidiActive;
        }
      } else if (bidiSupport == 0) {
        bidiEnabled = true;
      }
    }
    this.bidiActive = bidiEnabled;
  }

  /**
   * Get the bidi support mode.
   *
   * @return The bidi support mode.
   */
  protected int getBidiSupportLevel() {
    return Options.getInstance().getIntegerProperty("bidi.support");
  }

  /**
   * Creates a special I18N view for content or paragraph elements.
   * @param elem  The document element
   * @return The I18N view.
   */
  private View createSpecialView(Element elem) {
    View view = null;
    String kind = elem.getName();
    // Elements that are neither content nor paragraph get no view (null).
    if (kind != null) {
      if (kind.equals(AbstractDocument.ContentElementName)) {
        view = new ContentView(elem, bidiFlag);
      } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
        view = new BoxView(elem, BoxView.Y_AXIS);
      }
    }
    return view;
  }

  /**
   * Adds an I18N property change listener.
   * @param listener The property change listener.
   */
  public void addI18nListener(PropertyChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Do a property change event with I18N as the property name and
   * support as the new value.
   * @param support <code>true</code> if I18N is supported and <code>false</code> otherwise.
   */
  private void fireI18nChanged(boolean support) {
    Iterator iterator = listeners.iterator();
    while(iterator.hasNext()) {
      PropertyChangeListener listener = (PropertyChangeListener)iterator.next();
      // The old value is always null; the new value is the boxed support flag.
      listener.propertyChange(new PropertyChangeEvent(this, "i18n", null, support));
    }
  }

  /**
   * Installs the keyboard actions, adding the Aqua specific actions
   * when running with the Mac look and feel.
   */
  protected void installKeyboardActions() {
      // The base actions must be installed first; the Aqua calls below change the same keymap and
      // action map.
      super.installKeyboardActions();

    if (LFDetector.isMacLF()) {
      try {
        JTextComponent c = getComponent();
        if (hasAquaKeyBindings()) {
          // The default keymap action is set first, then the Aqua up/down and word delete actions
          // are added to the component.
          invokeAquaMethod(SET_DEFAULT_ACTION,
                           new Object[] { getKeymapName() },
                           new Class[] { String.class });
          invokeAquaMethod(INSTALL_AQUA_UP_DOWN_ACTIONS,
                           new Object[] { c },
                           new Class[] { JTextComponent.class });
          invokeAquaMethod(INSTALL_FULL_WORD_DELETE_ACTION,
                           new Object[] { c },
                           new Class[] { JTextComponent.class });
        }
      } catch (Throwable t) {
        // Any failure of the reflective Aqua calls falls back to copying the actions from a
        // default text area.
        migrateMacActions();
      }
    }
  }

  /**
   * Get the simple class name.
   * @param clazz The class.
   * @return the simple class name
   */
  private String simpleClassName(Class clazz) {
    // For example "javax.swing.plaf.basic.BasicTextAreaUI" gives "BasicTextAreaUI"; a name with no
    // dot is returned as it is.
    String fqn = clazz.getName();
    int lastDot = fqn.lastIndexOf('.');
    if (lastDot >= 0) {
      fqn = fqn.substring(lastDot+1, fqn.length());
    }
    return fqn;
  }

  /**
   * Copies the Aqua specific actions and the word delete actions from a
   * default text area into this component.
   */
  private void migrateMacActions() {
    try {

      //only once needed
      if (sharedArea == null) {
        sharedArea = new JTextArea();
      }
      BasicTextAreaUI ui = (BasicTextAreaUI)sharedArea.getUI();
      JTextComponent c = getComponent();
      ActionMap sharedMap = sharedArea.getActionMap();
      // get the component action map
      ActionMap am = c.getActionMap();
      // get the keys of the shared action map
      Object[] appleKeys = sharedMap.keys();
      // migrate the aqua-specific actions and the word delete actions
      for (int i=0; i < appleKeys.length; i++) {
        // String.valueOf lets keys that are not strings be checked without a cast.
        if (String.valueOf(appleKeys[i]).startsWith("aqua-") ||
            DefaultEditorKit.deleteNextWordAction.equals(appleKeys[i]) ||
            DefaultEditorKit.deletePrevWordAction.equals(appleKeys[i])) {
          Action a = sharedMap.get(appleKeys[i]);
          if (logger.isDebugEnabled()) {
            logger.debug("Migrating " + appleKeys[i] + " " + a);
          }
          am.put(appleKeys[i], a);
        }
      }
      // get the keymap default action of the shared text area UI
      Action a = JTextComponent.getKeymap(simpleClassName(ui.getClass())).getDefaultAction();
      if (logger.isDebugEnabled()) {
        logger.debug("Migrating default action: " + a);
      }
      // set the default action for the selected key map name
      Keymap km = JTextComponent.getKeymap(getKeymapName());
      km.setDefaultAction(a);
    } catch (Throwable t) {
      logger.error(t.getMessage(), t);
    }

  }

  private static boolean hasAquaKeyBindings() {
    boolean aquaKeyBindings = false;
    try {
      // Any failure to load the class, not only ClassNotFoundException, means the bindings are
      // treated as absent.
      Class.forName(AQUA_KEY_BINDINGS);
      aquaKeyBindings = true;
    } catch (Throwable t) {
      // AquaKeyBindings is not available.
    }

    return aquaKeyBindings;
  }

  private static void invokeAquaMethod(String actionName, Object[] args, Class[] cls) throws Throwable {
    Class aquaKeyBindings = Class.forName(AQUA_KEY_BINDINGS);
    Method m = aquaKeyBindings.getDeclaredMethod(actionName, cls);
    m.setAccessible(true);
    // The Aqua methods are static, hence the null receiver. Any reflective failure goes to the
    // caller, which catches Throwable.
    m.invoke(null, args);
  }

  /**
   * If the option is set, give a warning
   */
  private void showBidiLimitWarning() {
    if(!warnedFlag) {
      // Set before the option is checked, so a disabled warning still uses up the single warning
      // for this document.
      warnedFlag = true;
      if (Options.getInstance().getBooleanProperty("show.bidi.limit.warn.v12")) {
        // Without a system ID no file name can be shown, so no dialog appears.
        if(systemIdProvider != null && systemIdProvider.getSystemId() != null) {
          ApplicationContext appCtx = ApplicationContext.getInstance();
          int lineLimit = Options.getInstance().getIntegerProperty("editor.open.bidi.limit.v12");

          StringBuilder finalMessage = new StringBuilder();
          // Insert the file name and the limit in the Bidi limit reached message.
          String fileName = "";
          if (systemIdProvider.getSystemId() != null) {
            fileName = URLUtil.extractFileName(URLUtil.uncorrect(systemIdProvider.getSystemId()));
          }
          String msg1 = MessageFormat.format(messages.getString("Bidi_limit_warn"),
                  fileName, lineLimit);
          finalMessage.append(msg1);
          finalMessage.append("\n");
          // Insert the 'Bidirectional text limit' and the 'Open/Save' strings in the Bidi limit reached message.
          String msg2 = MessageFormat.format(messages.getString("Bidi_limit_warn2"),
                  messages.getString("Bidirectional_text_limit"),
                  messages.getString("Open") + "/" +  messages.getString("Save"));
          finalMessage.append(msg2);

          appCtx.showComplexInfoDialog(messages.getString("Information"),
                  finalMessage.toString(),
                  messages.getString("Do_not_show_the_dialog_again"),
                  messages.getString("Configure_options_for_handling_special_characters"),
                  "show.bidi.limit.warn.v12",
                  new Runnable(){
                      @Override
                      public void run() {
                          OptionsDialogOpener.showOptionPages(
                                  new String[] {"key.editor.open.option.pane"}, "key.editor.open.option.pane");
                      }});
        }
      }
    }
  }

  public void installUI(JComponent c) {
    super.installUI(c);
    if (c instanceof JTextComponent) {
      // Listener for the document changing.
      JTextComponent component = (JTextComponent)c;
      // Both listeners added here must be removed in uninstallUI.
      component.addPropertyChangeListener(documentListener);
      Document doc = component.getDocument();
      if (doc instanceof BidiDocument) {
        ((BidiDocument) doc).addPropertyChangeListener(bidiListener);
      }
    }
  }


  public void uninstallUI(JComponent component) {
    super.uninstallUI(component);

    if (component instanceof JTextComponent) {
      // Remove this UI listener and the specific bidi listener.
      JTextComponent textComponent = (JTextComponent)component;
      // Removed from the document current at uninstall time, as installUI and the document
      // listener keep the bidi listener on the current document.
      textComponent.removePropertyChangeListener(documentListener);
      Document doc = textComponent.getDocument();
      if( doc instanceof BidiDocument) {
        ((BidiDocument)doc).removePropertyChangeListener(bidiListener);
      }
    }
  }

  /**
   * Sets the provider of the system ID of the edited document.
   *
   * @param provider The system ID provider.
   */
  public void setSystemIdProvider(SystemIdProvider provider) {
    this.systemIdProvider = provider;
  }

  /**
   * Sets whether the state is kept when the document changes.
   *
   * @param ignoreState <code>true</code> to keep the state.
   */
  public void setIgnoreState(boolean ignoreState) {
    // When true, dialogShown and warnedFlag survive the next document change.
    this.ignoreState = ignoreState;
  }

  public boolean isBidiEnabled(){
    return this.bidiActive;
  }

  /**
   * Returns dialogShown.
   */
  public boolean isBidiActivated(){
    return this.dialogShown;
  }

}
