/*
 * Builds, switches, saves and restores the window layout of each perspective: its dockable view
 * frames, its toolbars and its menu bar. The constructor wires a bar factory, a frame factory and
 * a docking manager into one LayoutPersistenceManager. applyPerspective is the central path: it
 * saves the outgoing perspective, unpacks the working-copy zip into per-perspective files,
 * rebuilds every frame and toolbar, then loads their saved positions. saveLayout and exportLayouts
 * go the other way, writing the per-perspective files and packing them into that zip.
 * setLayoutStore must be called before any perspective is applied or saved, since both paths read
 * its frame states.
 */
package ro.dalvetec.exml.layout;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarContainer;
import com.jidesoft.action.DockableBarFactory;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.DockableBarPopupMenuCustomizer;
import com.jidesoft.action.event.DockableBarAdapter;
import com.jidesoft.action.event.DockableBarEvent;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableFrameFactory;
import com.jidesoft.docking.FrameContainer;
import com.jidesoft.swing.LayoutPersistenceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ComponentProvider;
import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.DockManager;
import ro.dalvetec.exml.DockingStateHandler;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.MaximizedStateListener;
import ro.dalvetec.exml.docking.ViewDockingManager;
import ro.dalvetec.exml.docking.ViewFrame;
import ro.dalvetec.exml.docking.ViewFrameContainer;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.layout.toolbars.ToolbarsRefresher;
import ro.dalvetec.exml.layout.toolbars.ToolbarsStore;
import ro.dalvetec.exml.layout.toolbars.config.ToolbarsConfigurationDialog;
import ro.dalvetec.exml.layoutmanager.BaseLayoutManager;
import ro.dalvetec.exml.layoutmanager.CustomToolbarKeys;
import ro.dalvetec.exml.layoutmanager.LayoutStore;
import ro.dalvetec.exml.layoutmanager.ToolbarStatus;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.PerspectivesLayoutInfo;
import ro.dalvetec.exml.perspective.PerspectiveDescriptor;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.exml.plugin.PluginContributedToolbar;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.views.TitleListener;
import ro.dalvetec.exml.views.TitledViewComponent;
import ro.dalvetec.exml.views.ViewFrameListener;
import ro.dalvetec.exml.views.ViewProvider;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarInfo;
import ro.dalvetec.exml.workspace.api.standalone.ViewInfo;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ApplicationDockableBarManager;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.action.BasicMenuAction;
import ro.dalvetec.ui.application.action.TranslatedMenuAction;
import ro.dalvetec.ui.application.menu.ApplicationMenu;
import ro.dalvetec.ui.application.menu.ApplicationMenuBar;
import ro.dalvetec.ui.toolbar.CustomToolbar;
import ro.dalvetec.ui.toolbar.ToolbarSeparatorFactory;
import ro.dalvetec.usage.UsageTracker;
import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Manages the layout of the views and toolbars for the application perspectives.
 *
 */
public class PerspectiveLayoutManager extends BaseLayoutManager {

  /**
   * layout file suffix
   */
  private static final String LAYOUT_SUFFIX = ".layout";
  
  /**
   * Keys of all views information.
   */
  public static final String [] VIEW_KEYS = {
    "Project",
    "Open_find_resource",
    "DITA_Maps_Manager",
    "Dita_reusable_components",
    "Outline",
    "Model",
    "Attributes",
    "Review",
    "Xsd_palette",
    "Elements",
    "Facets",
    "Entities",
    "XSLT_XQuery_Input",
    "Properties",
    "Transformation_scenarios",
    "Information",
    "Image_preview",
    "Archive_Browser",
    "Sharepoint_browser",
    "XPath_Builder",
    "Resource_hierarchy_dependencies",
    "Component_dependencies",
    "Scratch_Buffer",
    "Dynamic_Help",
    "Datasource_explorer",
    "Table_explorer",
    "WSDL_SOAP_analyser",
    "CSS_Inspector",
    "Custom_view"
  };
  
  /**
   * Keys for the debugger frames
   */
  private static final String [] DEBUGGER_VIEW_KEYS = {
    "Breakpoints",
    "XWatch",
    "Context",
    "Variables",
    "Messages",
    "Invocation_tree",
    "Stack",
    "Back_mapping_instruction_stack",
    "Trace",
    "Templates",
    "Nodes_values_set",
    "Hotspots",
    "Output"
  };
  
  /**
   * All view keys.
   */
  private static Set<String> ALL_VIEW_KEYS = new HashSet<String>(Arrays.asList(VIEW_KEYS));
  static {
    // Adds the debugger keys, so ALL_VIEW_KEYS holds both arrays. viewChangeListener checks this
    // set to decide whether a view is tracked under its own key or under a shared name.
    ALL_VIEW_KEYS.addAll(Arrays.asList(DEBUGGER_VIEW_KEYS));
  }
  
  /**
   * All toolbar keys.
   */
  public static final String [] TOOLBAR_KEYS = {
    "File",
    "Edit",
    "Spelling",
    "Bookmarks",
    "Search",
    "Navigation",
    "Perspective",
    "Schema_tools",
    "XPath",
    "Validation",
    "Transformation",
    "Document",
    "References",
    "Refactoring",
    "Documentation",
    "SOAP",
    "Tools",
    "Folding",
    "Source",
    "Symbols",
    "toolbar.editor",
    "Quick_Find",
    "Markup",
    "Markdown",
    "Grid",
    "Author",
    "toolbar.review",
    "Author_styles",
    "Custom",
    "My_toolbar"
  };
  
  /**
   * Logger
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(PerspectiveLayoutManager.class.getName());
  
  /**
   * Source of view providers and titles. Every frame, every toolbar and the menu bar are built
   * from the components it returns for a key.
   */
  private final ComponentProvider componentProvider;
  /**
   * JIDE utility to build docked layouts of dockable panes.
   */
  private final ViewDockingManager frameContainer;
  /**
   * Toolbars store.
   */
  private final ToolbarsStore toolbarsStore;
  /**
   * Dockable bars manager.
   */
  private final DockableBarManager barManager;
  /**
   * One-pixel light gray border that a toolbar shows while its context popup is open. The popup
   * customizer puts the previous border back when the popup closes.
   */
  private static final Border LIGHT_BORDER = PanelBorders.createLineBorder(Color.LIGHT_GRAY, 1);
  
  /**
   * The component which will be revalidated after the layout is changed.
   */
  private final JComponent rootComponent;

  /**
   * The editor frame.
   */
  private final JFrame frame;
  
  /**
   * Used to create new dockable frames.
   */
  private final DockableFrameFactory frameFactory;
  
  /**
   * Used to create new dockable bars.
   */
  private DockableBarFactory barFactory;
  
  /**
   * Handles the actions related to the layout of views and toolbars.
   */
  private final LayoutController layoutController;

  /**
   * The layout file currently used.
   */
  private File layoutFile;
  
  /**
   * The object used for storing layout information.
   */
  private LayoutStore layoutStore;

  /**
   * Additional state for components
   */
  private LayoutState layoutState = new LayoutState();
  
  /**
   * <code>true</code> if it is running in accessibility mode
   */
  private boolean accessBridgeMode = false;
  
  /**
   * Perspective prefix.
   */
  private final String perspectivePrefix;
  
  /**
   * Toolbar refresher.
   */
  private ToolbarsRefresher toolbarsRefresher;
  
  /**
   * Handles the persistence of layout information.
   */
  final LayoutPersistenceManager layoutPersistence;

  /**
   * Stays false until enableViewActivation is called, so view activations are tracked only from
   * that point on.
   */
  private boolean viewActivationEnabled = false;
  /**
   * The current perspective index.
   */
  private int perspectiveIndex = -1;
  /**
   * Reports the key of the newly active frame to the usage tracker. Keys outside ALL_VIEW_KEYS are
   * all reported under the single name Custom_view. applyPerspective detaches this listener while
   * it rebuilds the layout and reattaches it afterwards.
   */
  private final ChangeListener viewChangeListener = new ChangeListener() {
    @Override
    public void stateChanged(ChangeEvent event) {
      // The active frame is checked for null before its key is read. A null key means nothing is
      // tracked.
      String key = frameContainer.getActiveFrame() != null ? frameContainer.getActiveFrame().getKey() : null;
      if(viewActivationEnabled && key != null) {
        if (UsageTracker.isEnabled()) {
          if(ALL_VIEW_KEYS.contains(key)) {
            UsageTracker.getInstance().track("VIEW_ACTIVATED/" + key);  
          } else {
            UsageTracker.getInstance().track("VIEW_ACTIVATED/Custom_view");  
          }

        }
      }
    }
  };
  
  /**
   * Message translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Project URL
   */
  private URL projectUrl;

  /**
   * Listener for maximized state change. 
   */
  private List<MaximizedStateListener> layoutListeners = new ArrayList<>();

  
  /**
   * Constructor.
   * 
   * @param provider The component provider.
   * @param mainFrame The application frame.
   * @param root The root component. Will be revalidated when layout changes.
   * @param barMgr The bars manager.
   * @param store The toolbars store.
   * @param refresher The refresher.
   * @param prefix The prefix.
   */
  public PerspectiveLayoutManager(
      ComponentProvider provider, JFrame mainFrame, JComponent root,
      DockableBarManager barMgr,
      ToolbarsStore store, 
      ToolbarsRefresher refresher,
      String prefix) {
    this.toolbarsRefresher = refresher;
    this.perspectivePrefix = prefix;
    // Order matters here: perspectivePrefix must already be set, because buildLayoutName reads it.
    // projectUrl is still null at this point, so resolveLayoutDirectory asks
    // ProjectEditingStateManager for it when per-project layouts are enabled.
    this.layoutFile = getCurrentLayoutFile();
    this.rootComponent = root;
    rootComponent.setToolTipText(messages.getString("Right_click_for_options"));
    // True only on Windows when the Java Access Bridge is not enabled. In that mode the menu is a
    // command bar inside the bar manager (addMenuBar) rather than a JMenuBar on the frame
    // (installMenuBar).
    this.accessBridgeMode = PlatformDetector.isWin() && !AccessibilityUtil.isJavaAccessBridgeEnabled();
    this.componentProvider = provider;
    this.frame = mainFrame;
    
    this.toolbarsStore = store;
    this.barManager = barMgr;
    // The bar manager starts hidden and gets a BorderLayout main container. The docking manager
    // below is hosted in that container.
    barManager.setShowInitial(false);
    barManager.getMainContainer().setLayout(new BorderLayout());
    barManager.setDoubleClickAction(-1);
    

    
    // Toolbar factory. It returns a configured bar for a key, or null when configureToolbar finds
    // no view provider, so callers must check for null before adding the bar.
    this.barFactory = new DockableBarFactory() {
      private Stack<Color> colors = new Stack<Color>();
      {
        int [] rgb = new int[] {
            0xD1BBFF,
            0xFFF4BD,
            0xCCBF9A,
            0xA3ADCC,
            0x818699,
            0xE2F8FF,
            0xFFEDE4,
            0xCCC6C4,
            0xA3CCB8,
            0x81998D,
            0xE4FFE2,
            0xFDE4FF,
            0xC0A8CC
        };
        for(int k = 0; k < 100; k++) {
          for(int i = 0; i < rgb.length; i++){
            colors.push(new Color(rgb[i]));
          }
        }
      }
      @Override
      public DockableBar create(String key) {
        DockableBar newBar = null;
        CommandBar created;
        // The menu bar key gets a MenuCommandBar; every other key gets a plain CommandBar.
        if("Menu_bar".equals(key)){
          created = new MenuCommandBar();
        } else {
          created = new CommandBar(){
            @Override
            public Dimension getPreferredSize() {
              return super.getPreferredSize();
            }
          };
        }
         // A bar is returned only when its view provider exists; otherwise newBar stays null.
         if(configureToolbar(key, created)) {
          DockableBar newBar2 = created;
          newBar = newBar2;
        }
        return newBar;
      }
    };
    // Docking manager hosted in the bar manager's main container. Activating a frame forwards to
    // ViewFrame.onActivated when the frame is a ViewFrame.
    this.frameContainer = new ViewDockingManager(mainFrame, barManager.getMainContainer()){
      @Override
      protected void onFrameActivated(String key) {
        DockableFrame frame2 = getFrame(key);
        if (frame2 instanceof ViewFrame) {
          ((ViewFrame) frame2).onActivated();
        }
      }

      // Every frame container this manager creates is a ViewFrameContainer, passed through
      // customizeFrameContainer before it is returned.
      public FrameContainer createFrameContainer() {
        ViewFrameContainer frameContainer = new ViewFrameContainer(this);
        customizeFrameContainer(frameContainer);
        return frameContainer;
      }
    };
    // Frame factory. It builds a ViewFrame for a key from its view provider, or returns null when
    // the key has no provider. The frame is held in a one-element array so the anonymous title
    // listener can reach it after construction.
    this.frameFactory = new DockableFrameFactory() {
      @Override
      public DockableFrame create(String key) {
        ViewProvider viewProvider = componentProvider.getViewProvider(key);
        final DockableFrame[] newFrame = new DockableFrame[1];
        if (viewProvider != null) {
          Icon frameIcon = viewProvider.getIcon();
          String frameTitle = componentProvider.getViewTitle(key);
          newFrame[0] = new ViewFrame(key){
            @Override
            public String getHelpPageID() {
              return viewProvider.getHelpPageID();
            }
            
            // Hiding is vetoed whenever the provider reports that the view cannot be hidden.
            @Override
            public boolean shouldVetoHiding() {
              return !viewProvider.canHide();
            }
            
            // When the frame has no default focus component, the focus target is searched inside
            // the first provider component. With no provider components it stays null.
            @Override
            public Component getDefaultFocusComponent() {
              Component defaultFocusComponent = super.getDefaultFocusComponent();
              if(defaultFocusComponent == null) {
                JComponent [] viewComponents = viewProvider.getComponents();
                if(viewComponents != null && viewComponents.length > 0) {
                  JComponent component = viewComponents[0];
                  defaultFocusComponent = findFocusComponent(component);
                }
              }
            
              return defaultFocusComponent;
            }
          };
          
          // The provider is asked for its components again. A null or empty array is logged as an
          // error, and the frame is then left without content but still gets the provider's title
          // and icon.
          JComponent [] viewComponents = viewProvider.getComponents();
          if (viewComponents == null || viewComponents.length == 0) {
            LOGGER.error("Cannot find the component for the key: " + key);
          } else {
            JComponent initialComponent = viewComponents[0];
            ClipboardUtil.prepareComponent(initialComponent);
            ViewInfo viewInfo = new ViewInfo(key, initialComponent, frameTitle, frameIcon);
            // layoutState.customizeView may replace the component, the title and the icon, so all
            // three are read back from viewInfo after the call.
            layoutState.customizeView(PerspectiveLayoutManager.VIEW_KEYS, viewInfo);
            JComponent frameComponent = viewInfo.getComponent();
            frameTitle = viewInfo.getTitle();
            frameIcon = viewInfo.getIcon();
            
            if (frameComponent != null) {
              newFrame[0].getContentPane().add(frameComponent);
            }
          
            // A TitledViewComponent supplies its own title, which overrides the customized one.
            // Its later title changes are pushed to the frame through the listener.
            if (frameComponent instanceof TitledViewComponent) {
              TitledViewComponent viewComp = (TitledViewComponent) frameComponent;
              frameTitle = viewComp.getViewTitle();
              viewComp.addTitleListener(new TitleListener() {
                @Override
                public void titleChanged(String newTitle) {
                  newFrame[0].setTitle(newTitle);
                }
              });
            }
          }
          // The icon is set only when one exists. The title and the tab title always receive the
          // final title.
          if (frameIcon != null) {
            newFrame[0].setFrameIcon(frameIcon);
          }
          newFrame[0].setTitle(frameTitle);
          newFrame[0].setTabTitle(frameTitle);
          // The listener ties the frame's events to the provider, and closing the frame goes
          // through CloseViewAction on this docking manager.
          newFrame[0].addDockableFrameListener(new ViewFrameListener(newFrame[0], viewProvider));
          newFrame[0].setCloseAction(new CloseViewAction(newFrame[0], frameContainer) );
        }
        return newFrame[0];
      }
    };
    // Neither manager uses stored frame bounds or frame state. The persistence manager gets the
    // same settings below, and applyPerspective sets them again after each rebuild.
    frameContainer.setShowInitial(false);
    frameContainer.setUseFrameBounds(false);
    frameContainer.setUseFrameState(false);
    barManager.setUseFrameBounds(false);
    barManager.setUseFrameState(false);
    
    // Rebuilds each toolbar context popup. For the Menu_bar, XPath, Quick_Find and
    // Debugger_input_selector bars the popup is emptied, and an empty popup gets no items at all.
    // Otherwise, library items whose names do not start with "DockableBar." are dropped. Items are
    // then inserted at index 0 one after another, so from the top the popup reads:
    // Configure_toolbars, Reset_toolbars, a separator, then the hide item.
    barManager.setDockableBarPopupMenuCustomizer(new DockableBarPopupMenuCustomizer(){
      public void customizePopupMenu(final JPopupMenu popup, DockableBarManager dm, final Component owner) {
        if(owner instanceof CommandBar){
          CommandBar cb = (CommandBar) owner;
          if("Menu_bar".equals(cb.getKey()) || 
              "XPath".equals(cb.getKey()) ||
              "Quick_Find".equals(cb.getKey()) || 
              "Debugger_input_selector".equals(cb.getKey())){
            popup.removeAll();
          }
        }
        if(popup.getComponentCount() > 0){
          MenuElement[] subs = popup.getSubElements();
          // The loop walks a snapshot array, so removing items from the popup inside the loop does
          // not skip elements. Items with a null name are kept.
          for(int i = 0; i < subs.length; i++){
            Component sub = subs[i].getComponent();
            if(sub instanceof JMenuItem){
              String name = ((JMenuItem)sub).getName();
              if(name != null && !name.startsWith("DockableBar.")){
                popup.remove(sub);
              }
            }
          }
          // The hide item and its separator are offered only when both the manager and this bar
          // allow hiding. The item text is the translated pattern filled with the bar title.
          if(owner instanceof DockableBar){
            if (PerspectiveLayoutManager.this.barManager.isHidable() && ((DockableBar)owner).isHidable()) {
              String hide = 
                  MessageFormat.format(messages.getString("Hide_toolbar"), ((DockableBar)owner).getTitle());
              
              BasicMenuAction hideItem = new BasicMenuAction(hide) {
                @Override
                public void actionPerformed(ActionEvent e) {
                  PerspectiveLayoutManager.this.barManager.hideDockableBar(((DockableBar)owner).getKey());
                }
              };
              popup.insert(hideItem, 0);
              popup.add(new JPopupMenu.Separator(), 0);
            }
          }
          TranslatedMenuAction resetToolbars =  new TranslatedMenuAction(
              messages, 
              "Reset_toolbars", 
              "Perspective") {
              @Override
              protected void performAction(ActionEvent actionEvent) {
                resetToolbars();
              }
            };
          popup.insert(resetToolbars,0);
          
          
          // The owner bar's key is passed on to the configuration dialog. It is null when the
          // popup owner is not a DockableBar.
          String key = owner instanceof DockableBar ? ((DockableBar)owner).getKey() : null; 
          final Border currentBorder;
          // While the popup is open, the owner bar shows LIGHT_BORDER; its previous border is kept
          // here so it can be restored.
          if(owner instanceof DockableBar){
            currentBorder = ((DockableBar)owner).getBorder();
            ((DockableBar)owner).setBorder(LIGHT_BORDER);
          } else {
            currentBorder = null;
          }
          // When the popup closes, the saved border is put back unless the saved one was itself
          // LIGHT_BORDER. The listener then removes itself, so each opening restores the border
          // once.
          popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
              if(owner instanceof DockableBar && currentBorder != LIGHT_BORDER){
                ((DockableBar)owner).setBorder(currentBorder);
              }
              popup.removePopupMenuListener(this);
            }
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {}
          });
          TranslatedMenuAction customizeItem = new TranslatedMenuAction(
            messages, 
            "Configure_toolbars", 
            "Perspective", true) {
        
            @Override
            protected void performAction(ActionEvent actionEvent) {
              ToolbarsConfigurationDialog.getInstance().showDialog(
                  PerspectiveLayoutManager.this.getBarManager(),
                  PerspectiveLayoutManager.this.getToolbarsStore(),
                  PerspectiveLayoutManager.this,
                  PerspectiveLayoutManager.this.getPerspectiveName(),
                  PerspectiveLayoutManager.this.getPerspectiveIndex(),
                  key);
            }
          };
          popup.insert(customizeItem, 0);
        }
      }
    });
    
    // The supplier captures an image of the root component through ClipboardUtil. LayoutController
    // receives it together with the docking manager.
    Supplier snapshotProvider = () -> ClipboardUtil.createImage(getRootComponent());
    this.layoutController = new LayoutController(this, provider, frameContainer, snapshotProvider);
    
    // One persistence manager saves and loads both the bars and the frames, so their layouts are
    // written to and read from the same file.
    layoutPersistence = new LayoutPersistenceManager();
    layoutPersistence.addLayoutPersistence(barManager);
    layoutPersistence.addLayoutPersistence(frameContainer);
    layoutPersistence.setUseFrameBounds(false);
    layoutPersistence.setUseFrameState(false);
    // Results starts hidden. applyPerspective shows it later only when its content is visible,
    // through syncFrameVisibility.
    frameContainer.hideFrame("Results");
    
    // Toolbar rearranging, hiding and floating come from Options. saveToolbarOptions writes the
    // same keys back, and resetPerspectives sets all three to true.
    barManager.setRearrangable(Options.getInstance().getBooleanProperty("toolbars.rearrangeable"));
    barManager.setHidable(Options.getInstance().getBooleanProperty("toolbars.hidable"));
    barManager.setFloatable(Options.getInstance().getBooleanProperty("toolbars.floatable"));
  }
  
  /**
   * Set the layout store.
   * @param layoutStore The layout store.
   */
  public void setLayoutStore(LayoutStore layoutStore) {
    // Must be set before applyPerspective or saveLayout run, since both read frame states from
    // this store.
    this.layoutStore = layoutStore;
  }
  
  /**
   * Get the layout store.
   * @return The layout store.
   */
  public LayoutStore getLayoutStore() {
    return layoutStore;
  }
  
  public JComponent getRootComponent() {
    return rootComponent;
  }

  public void switchPerspective(int perspectiveIndex) {
    // Saves the outgoing layout and exports it to the working-copy zip, then rebuilds only if the
    // index actually changes.
    applyPerspective(perspectiveIndex, true, false);
  }

  /**
   * @param perspectiveIndex new perspective index
   * @param save true to save and reset the layout of the current perspective, false to only save it
   * @param force true will force new perspective initialization even if the new <code>perspectiveIndex</code> is the current one
   */
  private void applyPerspective(int perspectiveIndex, boolean save, boolean force){
    // The activation listener is detached for the whole rebuild and reattached at the end, so
    // frames activated while the layout is rebuilt are not tracked.
    frameContainer.removeActiveFrameListener(viewChangeListener);
    // On the first call, while the index is still -1, the frame's JMenuBar is installed. In
    // accessBridgeMode this is skipped, because the menu lives in the bar manager instead.
    if(this.perspectiveIndex == -1 && !accessBridgeMode){
      installMenuBar();
    }
    
    // The rebuild runs when forced or when the index differs; otherwise only the toolbars and menu
    // settings are refreshed. Example: switchPerspective(2) while already on 2 skips the rebuild,
    // whereas reloadPerspective always rebuilds.
    if(force || this.perspectiveIndex != perspectiveIndex) {
      // Nothing is saved before the first perspective has been applied. save=true also exports the
      // zip and recomputes layoutFile, while save=false writes only the per-perspective files.
      if (this.perspectiveIndex != -1) {
        if (save) {
          saveAndResetLayout();
        } else {
          saveLayout();
        }
      }
      
      // change perspective index 
      this.perspectiveIndex = perspectiveIndex;
      
      // The new index must already be set here, because applyPerspectiveLayout reads
      // perspectiveIndex to choose which files, frames and toolbars to load.
      applyPerspectiveLayout();
      
      // LayoutController is told whether this is a standard perspective. In the debugger
      // perspective, the Output frame is shown or hidden to match its content.
      layoutController.setStandardPerspective(!PerspectiveRegistry.isDebuggerPerspective(this.perspectiveIndex));
      if(PerspectiveRegistry.isDebuggerPerspective(this.perspectiveIndex) && frameContainer.getFrame("Output") != null) {
        // In the debugger perspective, "Output" (when the window has it) is shown or hidden to
        // match the visibility of its content.
        syncFrameVisibility(frameContainer.getFrame("Output"));
      }
      // After loading, the persistence flags are set again. The workspace is then emptied and
      // given the first component of the Editor provider, which must exist and have at least one
      // component.
      layoutPersistence.setUseFrameBounds(false);
      layoutPersistence.setUseFrameState(false);
      frameContainer.getWorkspace().setLayout(new BorderLayout());
      frameContainer.getWorkspace().removeAll();
      
      ViewProvider editorComp = componentProvider.getViewProvider("Editor");
      frameContainer.getWorkspace().add(editorComp.getComponents()[0]);
      // Results is shown only if its content is visible, and hidden otherwise.
      DockableFrame resFrame = frameContainer.getFrame("Results");
      if(resFrame != null){
        syncFrameVisibility(resFrame);
      }
    }
    
    // Runs on every call, even without a rebuild, so toolbar states and the menu bar setting
    // always match the current perspective.
    refreshToolbars();
    updateLayoutSettings();
    frameContainer.addActiveFrameListener(viewChangeListener);
  }
  
  /**
   * Installs the menu bar.
   */
  private void installMenuBar(){
    // Builds a new JMenuBar from the Menu_bar provider's components, which must be an
    // ApplicationMenu array for the cast to succeed. Menu icons are cleared before the menus are
    // added. The bar becomes the frame's menu and is recorded in layoutState as the original menu
    // bar.
    JMenuBar menuBar = new ApplicationMenuBar();
    ApplicationMenu [] mbs = 
        (ApplicationMenu[]) componentProvider.getViewProvider("Menu_bar").getComponents();
    for(int i = 0; i < mbs.length; i++) {
      if (mbs[i] != null) {
        mbs[i].setIcon(null);
      }
      menuBar.add(mbs[i]);
    }
    frame.setJMenuBar(menuBar);
    
    // original menu
    layoutState.setOriginalMenuBar(menuBar);
  }
  

  /**
   * Shows the frame when its content pane's first component exists and is visible. It hides the
   * frame otherwise, including when the content pane is empty.
   */
  private void syncFrameVisibility(DockableFrame frame){
    Container contentPane = frame.getContentPane();
    Component component = null;
    if (contentPane.getComponentCount() > 0) {
       component = contentPane.getComponent(0);
    }
    
    if (component != null && component.isVisible()) {
      frameContainer.showFrame(frame.getKey(), false);
    } else {
      frameContainer.hideFrame(frame.getKey());
    }
  }
  
  
  
  public void saveLayout(){
    // For saving, temporarily mark all the frames as shown and show all the hidden toolbars.
    @SuppressWarnings("unchecked")
    Map<String, Boolean> frameStates = layoutStore.getFrameStates();
    // Saves the current perspective's layout and toolbars files. So that every frame and bar is
    // written in its real position, all frame states are first replaced by a copy with the same
    // keys, each mapped to true. The original map is put back after the save.
    Map<String, Boolean> originalFrameStates = new HashMap<String, Boolean>(frameStates.size());
    for (String key : frameStates.keySet()) {
      originalFrameStates.put(key, true);
    }
    layoutStore.setFrameStates(originalFrameStates);
    
    // The hidden bar keys are collected before the bars are shown, so that exactly those bars are
    // hidden again after saving.
    Set<String> hiddenKeys = getHiddenToolbarKeys();
    // Show all the hidden bars so that they can be loaded in their original (saved) position
    for (String barKey : hiddenKeys) {
      barManager.showDockableBar(barKey);
    }
    
    ClipboardUtil.runSynchronously(new Runnable() {
      @Override
      public void run() {
        // Views that have no current dock side get their initial side.
        for (String viewKey : VIEW_KEYS) {
          DockableFrame viewFrame = frameContainer.getFrame(viewKey);
          // A current dock side of Integer.MIN_VALUE marks a view that has no dock side. Such a
          // view is given its initial side before the save.
          if (viewFrame != null && viewFrame.getContext().getCurrentDockSide() == Integer.MIN_VALUE) {
            viewFrame.getContext().setCurrentDockSide(viewFrame.getInitSide());
          }
        }
        try {
          PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
          // Nothing is written for PerspectiveRegistry.NONE. Runtime errors during the save are
          // logged rather than thrown, so the frame states and hidden bars are still restored
          // afterwards.
          if(perspectiveDescriptor != PerspectiveRegistry.NONE) {
            File layoutFile = PerspectiveRegistry.getLayoutFile(perspectiveDescriptor);
            layoutPersistence.saveLayoutDataToFile(layoutFile.getAbsolutePath());
            
            File toolbarsFile = PerspectiveRegistry.getToolbarsFile(perspectiveDescriptor);
            toolbarsStore.saveToFile(toolbarsFile.getAbsolutePath());
          }
        }catch(RuntimeException e) {
          LOGGER.error(e.getMessage(), e);
        }
      }
    });
    
    layoutStore.setFrameStates(frameStates);
    
    // If the bar was hidden before saving, hide it after
    for (String barKey : hiddenKeys) {
      barManager.hideDockableBar(barKey);
    }
  }
  
  /**
   * Reset the perspective layout.
   */
  private void resetPerspectives() {
    // Delete layout files.
    for (Iterator<PerspectiveDescriptor> iterator = PerspectiveRegistry.getDescriptors().iterator(); iterator.hasNext();) {
      // For every registered perspective, this deletes the layout and toolbars files and resets
      // the mode, the autohide list, and the menu-bar and toolbars options.
      PerspectiveDescriptor perspectiveDescriptor = iterator.next();
      PerspectiveRegistry.getLayoutFile(perspectiveDescriptor).delete();  
      PerspectiveRegistry.getToolbarsFile(perspectiveDescriptor).delete();
      
      Options.getInstance().setIntegerProperty(perspectiveDescriptor.getModeKey(), 0);
      Options.getInstance().setStringArrayProperty(perspectiveDescriptor.getAutohideFramesKey(), null);
      Options.getInstance().setBooleanProperty(perspectiveDescriptor.getMenuBarEnabledKey(), true);
      Options.getInstance().setBooleanProperty(perspectiveDescriptor.getToolbarsEnabledKey(), true);
    }

    // The layout info is read before the reset, because its useFixedLayout flag decides the final
    // step.
    PerspectivesLayoutInfo info = (PerspectivesLayoutInfo)Options.getInstance().getObjectProperty("perspectives.layout.info");
    layoutFile.delete();
    // The working-copy zip has just been deleted. Setting the index to -1 makes switchPerspective
    // skip saving the old layout, which would recreate the deleted files; it also reinstalls the
    // menu bar and then rebuilds the same perspective.
    int tmpPerspectiveIndex = perspectiveIndex;
    perspectiveIndex = -1;
    switchPerspective(tmpPerspectiveIndex);
    revalidateComponent();
    
    // All toolbar manipulation is re-enabled after the reset.
    barManager.setRearrangable(true);
    barManager.setHidable(true);
    barManager.setFloatable(true);
    
    // Without a fixed layout, the fresh default layout is saved and exported to the working copy
    // at once.
    if (!info.useFixedLayout) {
      saveAndResetLayout();
    }
  }
  
  /**
   * Configure toolbar.
   * 
   * @param key The toolbar key.
   * @param toReturn The bar to configure.
   * @return Flag showing if succeded or not.
   */
  private boolean configureToolbar(String key, CommandBar toReturn) {
    // Fills a bar from the provider for the key. When there is no provider it returns false and
    // leaves only the key, title and tooltip set.
    boolean succeded = false;
    toReturn.setKey(key);
    toReturn.setTitle(componentProvider.getViewTitle(key));
    toReturn.setToolTipText(componentProvider.getViewTitle(key));
    
    final ViewProvider viewProvider = componentProvider.getViewProvider(key);
    if(viewProvider != null) {
      succeded = true;
      JComponent[] components = viewProvider.getComponents();

      // get the last state of this view and update its components
      ToolbarInfo viewInfo = new ToolbarInfo(key, components, toReturn.getTitle());
      // layoutState may change both the components and the title, so the bar takes both back from
      // viewInfo. This call passes false, whereas setCustomToolbar passes true.
      layoutState.customizeToolbar(viewInfo, PerspectiveLayoutManager.TOOLBAR_KEYS, false);
      JComponent [] newComponents = viewInfo.getComponents();
      
      toReturn.setTitle(viewInfo.getTitle());
      toReturn.setToolTipText(viewInfo.getTitle());
      
      if (newComponents != null) {
        // Swing separators are replaced by separators from ToolbarSeparatorFactory, and null
        // entries are skipped.
        for(int i = 0; i < newComponents.length; i++){
          if(newComponents[i] instanceof JToolBar.Separator){
            toReturn.add(ToolbarSeparatorFactory.createSeparator());
          } else if(newComponents[i] != null){
            toReturn.add(newComponents[i]);
          }
        }
      }
      
      // Showing or hiding this bar updates the provider's showing flag. The identity check ignores
      // events that come from other bars.
      toReturn.addDockableBarListener(new DockableBarAdapter(){
        public void dockableBarShown(DockableBarEvent e) {
          if(e.getDockableBar() == toReturn){
            viewProvider.setShowing(true);
          }
        }
        public void dockableBarHidden(DockableBarEvent e) {
          if(e.getDockableBar() == toReturn){
            viewProvider.setShowing(false);
          }
        }
      });
      
    }
    return succeded;
  }

  @Override
  public ToolbarStatus getToolbarStatus(String key){
    // Returns null when the bar manager has no bar for the key.
    ToolbarStatus status = null;
    DockableBar bar = barManager.getDockableBar(key);
    if(bar != null){
      status = new ToolbarStatus(bar);
    }
    return status;
  }

  @Override
  public boolean isToolbarAvailable(String key){
    // False when no bar exists for the key; otherwise the bar's own availability.
    boolean toBeReturned = false;
    DockableBar bar = barManager.getDockableBar(key);
    if(bar != null){
      toBeReturned = bar.isAvailable();
    }
    return toBeReturned;
  }

  public ViewDockingManager getFrameContainer() {
    return frameContainer;
  }

  public DockableBarManager getBarManager() {
    return barManager;
  }
  
  public ToolbarsStore getToolbarsStore(){
    return toolbarsStore;
  }
  
  /**
   * Create frame.
   * 
   * @param fFactory Frame factory.
   * @param descriptor The components validator.
   * @param key Frame key.
   * 
   * @return The new created frame.
   */
  private DockableFrame createFrame(
      DockableFrameFactory fFactory, 
      ComponentsValidator descriptor, 
      String key) {
    // The frame is created only when the components validator accepts the key. Otherwise null is
    // returned and callers skip that key.
    DockableFrame frame = null;
    if(descriptor.validateComponent(key)) {
      frame = fFactory.create(key);
    } 
    return frame;
  }
  
  /**
   * Load all the frames of a perspective.
   * @param perspectiveIndex The perspective index.
   * 
   */
  private void loadPerspectiveFrames(int perspectiveIndex){
    // Frame layout loading starts before any frame is added. The bar manager's load begins only
    // after all frames exist, just before the menu bar and toolbars are added. Each view is
    // created only when the validator allows it, gets an initial index and side, and is added to
    // the docking manager.
    frameContainer.beginLoadLayoutData();
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    ComponentsValidator descriptor = EditorSettings.getComponentsValidator();
    // Frames
    DockableFrame frame = null;
    // Project and DITA_Maps_Manager share init index 0 and side 8, and both start at 250 by 160
    // pixels.
    frame = createFrame(frameFactory, descriptor, "Project");
    if (frame != null) {
      frame.setInitIndex(0);
      frame.setInitSide(8);
      frame.setPreferredSize(new Dimension(250, 160));
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Project"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "DITA_Maps_Manager");
    if (frame != null) {
      frame.setInitIndex(0);
      frame.setInitSide(8);
      frame.setPreferredSize(new Dimension(250, 160));
      
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("DITA_Maps_Manager"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Outline");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(8);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Outline"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Archive_Browser");
    if(frame != null){
      frame.setInitIndex(0);
      frame.setInitSide(8);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Archive_Browser"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Sharepoint_browser");
    if(frame != null){
      frame.setInitIndex(0);
      frame.setInitSide(2);
      frame.setPreferredSize(new Dimension(250, 160));
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Sharepoint_browser"));
      frameContainer.addFrame(frame);
    }
    
    // Component_dependencies, CSS_Inspector, Information, Properties, XPath_Builder,
    // WSDL_SOAP_analyser, Scratch_Buffer, Dynamic_Help, Results and SVN_client are added without
    // the descriptor's configureFrame; every other built-in view here goes through it.
    frame = createFrame(frameFactory, descriptor, "Component_dependencies");
    if (frame != null) {
      frame.setInitIndex(0);
      frame.setInitSide(8);
      frame.setInitMode(0);
      frameContainer.addFrame(frame);
    }
    

    frame = createFrame(frameFactory, descriptor, "Xsd_palette");
    if(frame != null){
      frame.setInitIndex(0);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Xsd_palette"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Attributes");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Attributes"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Model");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Model"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "CSS_Inspector");
    if (frame != null) {
      frame.setInitIndex(1);
      frame.setInitSide(4);
      frame.setInitMode(0);
      frame.setPreferredSize(new Dimension(250, 160));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Transformation_scenarios");
    if (frame != null) {
      frame.setInitIndex(2);
      frame.setInitSide(4);
      frame.setAutohideWidth(500);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Transformation_scenarios"));
      frameContainer.addFrame(frame);
    }
    

    frame = createFrame(frameFactory, descriptor, "Elements");
    if(frame != null){
      frame.setInitIndex(2);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Elements"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Review");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(4);
      frame.setInitMode(0);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Review"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Facets");
    if(frame != null){
      frame.setInitIndex(2);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Facets"));
      frameContainer.addFrame(frame);
    }
    
    
    
    
    
    
    frame = createFrame(frameFactory, descriptor, "Dita_reusable_components");
    if (frame != null) {
      frame.setInitIndex(2);
      frame.setInitSide(4);
      frame.setPreferredSize(new Dimension(250, 160));
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Dita_reusable_components"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Resource_hierarchy_dependencies");
    if (frame != null) {
      frame.setInitIndex(0);
      frame.setInitSide(8);
      frame.setInitMode(0);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Resource_hierarchy_dependencies"));
      frameContainer.addFrame(frame);
    }
    
    
    frame = createFrame(frameFactory, descriptor, "Entities");
    if(frame != null){
      frame.setInitIndex(2);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Entities"));
      frameContainer.addFrame(frame);
    }
    frame = createFrame(frameFactory, descriptor, "XSLT_XQuery_Input");
    if(frame != null){
      frame.setInitIndex(2);
      frame.setInitSide(4);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("XSLT_XQuery_Input"));
      frameContainer.addFrame(frame);
    }
    
    // Datasource_explorer and Table_explorer get the same dimensions as both their preferred and
    // their minimum size.
    frame = createFrame(frameFactory, descriptor, "Datasource_explorer");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(8);
      frame.setPreferredSize(new Dimension(250, 160));
      frame.setMinimumSize(new Dimension(250, 160));
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Datasource_explorer"));
      frameContainer.addFrame(frame);
    }
    
    
    frame = createFrame(frameFactory, descriptor, "Table_explorer");
    if(frame != null){
      frame.setInitIndex(0);
      frame.setInitSide(2);
      frame.setPreferredSize(new Dimension(200, 250));
      frame.setMinimumSize(new Dimension(200, 250));
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Table_explorer"));
      frameContainer.addFrame(frame);
    }
    
    
    
    frame = createFrame(frameFactory, descriptor, "Information");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(4);
      frame.setAutohideWidth(500);
      frame.setInitMode(0);
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Open_find_resource");
    if (frame != null) {
      frame.setInitIndex(0);
      frame.setInitSide(8);
      frame.setPreferredSize(new Dimension(250, 160));
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Open_find_resource"));
      frameContainer.addFrame(frame);
    }
    frame = createFrame(frameFactory, descriptor, "Properties");
    if(frame != null){
      frame.setInitIndex(2);
      frame.setInitSide(4);
      frame.setAutohideWidth(500);
      frame.setInitMode(0);
      frameContainer.addFrame(frame);
    }
    frame = createFrame(frameFactory, descriptor, "Image_preview");
    if(frame != null){
      frame.setInitIndex(1);
      frame.setInitSide(4);
      frame.setAutohideWidth(250);
      frame.setInitMode(0);
      perspectiveDescriptor.configureFrame(frame, componentProvider.getViewProvider("Image_preview"));
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "XPath_Builder");
    if(frame != null){
      frame.setInitIndex(3);
      frame.setInitSide(4);
      frame.setAutohideWidth(250);
      frame.setInitMode(0);
      frame.setDefaultEscapeAction(1);
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "WSDL_SOAP_analyser");
    if(frame != null){
      frame.setInitIndex(4);
      frame.setInitSide(4);
      frame.setAutohideWidth(400);
      frame.setPreferredSize(new Dimension(400, 700));
      frame.setInitMode(0);
      frameContainer.addFrame(frame);
    }
    
    frame = createFrame(frameFactory, descriptor, "Scratch_Buffer");
    if(frame != null){
      frame.setInitIndex(5);
      frame.setInitSide(4);
      frame.setAutohideWidth(250);
      frame.setInitMode(0);
      frameContainer.addFrame(frame);
    }
    

    frame = createFrame(frameFactory, descriptor, "Dynamic_Help");
    if(frame != null){
      frame.setInitIndex(5);
      frame.setInitSide(4);
      frame.setAutohideWidth(250);
      frame.setMinimumSize(new Dimension(200, 160));
      frame.setPreferredSize(new Dimension(200, 160));
      frame.setInitMode(0);
      frameContainer.addFrame(frame);
    }
    
    // Debugger frames are created only in the debugger perspective, and they are added before
    // Results.
    if(PerspectiveRegistry.isDebuggerPerspective(perspectiveIndex)) {
      createDebuggerFrames();
    }

    frame = createFrame(frameFactory, descriptor, "Results");
    if (frame != null) {
      frame.setHidable(true);
      frame.setInitMode(0);
      frame.setPreferredSize(new Dimension(200, 160));
      frame.setShowTitleBar(true);
      frame.setFloatable(true);
      frame.setAutohidable(true);
      // Results takes init index 1 in the debugger perspective and 0 otherwise.
      frame.setInitIndex(PerspectiveRegistry.isDebuggerPerspective(perspectiveIndex) ? 1 : 0);
      frame.setInitSide(2);
      frame.setMinimumSize(new Dimension(200, 160));
      frameContainer.addFrame(frame);
    }
    
    // SVN_client is added only when the system property enable.builtin.svn.client is "true", as
    // read by Boolean.getBoolean.
    if (Boolean.getBoolean("enable.builtin.svn.client")) {
      frame = createFrame(frameFactory, descriptor, "SVN_client");
      if (frame != null) {
        frame.setHidable(true);
        frame.setInitMode(4);
        frame.setPreferredSize(new Dimension(200, 160));
        frame.setShowTitleBar(true);
        frame.setInitIndex(2);
        frame.setInitSide(2);
        frameContainer.addFrame(frame);
      }
    }
    // Custom views from layoutState come after all built-in frames. Bar loading then begins, and
    // the accessibility menu bar and all toolbars are created.
    layoutState.addCustomViews(frameFactory,frameContainer, perspectiveIndex);
    barManager.beginLoadLayoutData();
    addMenuBar();
    createToolbars(perspectiveIndex);
  }
  
  /**
   * Create a debugger frame.
   * @param frameId The frame ID.
   * @param priority The priority
   * @return The frame.
   */
  private DockableFrame createDebuggerFrame(String frameId, int priority) {
    // Unlike createFrame, this skips the components validator. It returns null when the factory
    // finds no provider; otherwise it sets a 200 by 200 size, the given index and side 2.
    DockableFrame frame = frameFactory.create(frameId);
    if(frame != null){
      frame.setInitIndex(priority);
      frame.setPreferredSize(new Dimension(200, 200));
      frame.setInitSide(2);
    }
    return frame;
  }

  /**
   * Create debugger frames.
   */
  private void createDebuggerFrames() {
    // Output overrides the default side and cannot be autohidden. Clearing the lowest bit removes
    // one button from its available-button mask.
    DockableFrame outputFrame = createDebuggerFrame("Output", 0);
    if (outputFrame != null) {
      outputFrame.setPreferredSize(new Dimension(200, 200));
      outputFrame.setInitSide(4);
      outputFrame.setAutohidable(false);
      
      outputFrame.setAvailableButtons(outputFrame.getAvailableButtons() & ~1);
      frameContainer.addFrame(outputFrame);
    }
    
    // The frames from Breakpoints through Invocation_tree use priority 0, and those from Stack
    // onward use priority 1, which splits them into two groups by init index.
    DockableFrame breakpoitsFrame = createDebuggerFrame("Breakpoints", 0);
    if (breakpoitsFrame != null) {
      frameContainer.addFrame(breakpoitsFrame);
    }
    
    DockableFrame watchesFrame = createDebuggerFrame("XWatch", 0);
    if (watchesFrame != null) {
      frameContainer.addFrame(watchesFrame);
    }
    
    DockableFrame contextFrame = createDebuggerFrame("Context", 0);
    if (contextFrame != null) {
      frameContainer.addFrame(contextFrame);
    }
    
    DockableFrame variablesFrame = createDebuggerFrame("Variables", 0);
    if (variablesFrame != null) {
      frameContainer.addFrame(variablesFrame);
    }
    
    DockableFrame messagesFrame = createDebuggerFrame("Messages", 0);
    if (messagesFrame != null) {
      frameContainer.addFrame(messagesFrame);
    }
    
    DockableFrame invocationTreeFrame = createDebuggerFrame("Invocation_tree", 0);
    if (invocationTreeFrame != null) {
      invocationTreeFrame.setInitMode(0);
      frameContainer.addFrame(invocationTreeFrame);
    }
    
    DockableFrame stackFrame = createDebuggerFrame("Stack", 1);
    if (stackFrame != null) {
      frameContainer.addFrame(stackFrame);
    }
    
    DockableFrame backMappingInstructionStackFrame = createDebuggerFrame("Back_mapping_instruction_stack", 1);
    if (backMappingInstructionStackFrame != null) {
      frameContainer.addFrame(backMappingInstructionStackFrame);
    }
    
    DockableFrame traceFrame = createDebuggerFrame("Trace", 1);
    if (traceFrame != null) {
      frameContainer.addFrame(traceFrame);
    }
    
  
    DockableFrame templatesFrame = createDebuggerFrame("Templates", 1);
    if (templatesFrame != null) {
      frameContainer.addFrame(templatesFrame);
    }
    
    DockableFrame nodesValuesSetFrame = createDebuggerFrame("Nodes_values_set", 1);
    if (nodesValuesSetFrame != null) {
      frameContainer.addFrame(nodesValuesSetFrame);
    }
    
    DockableFrame hotspotsFrame = createDebuggerFrame("Hotspots", 1);
    if (hotspotsFrame != null) {
      hotspotsFrame.setInitMode(0);
      frameContainer.addFrame(hotspotsFrame);
    }
    
  }

  /**
   * Add the menu bar to the tool bar.
   */
  private void addMenuBar() {
    // Runs only in accessBridgeMode. The menu then becomes a non-floating, non-hidable,
    // non-rearrangeable command bar at index 0 and is recorded as the original menu bar. The cast
    // assumes barFactory returns a bar for Menu_bar.
    if (accessBridgeMode) {
      CommandBar mainMenuBar = (CommandBar) barFactory.create("Menu_bar");
      mainMenuBar.setInitSide(1);
      mainMenuBar.setHidable(false);
      mainMenuBar.setStretch(false);
      mainMenuBar.setMenuBar(true);
      mainMenuBar.setInitIndex(0);
      mainMenuBar.setPaintBackground(false);
      mainMenuBar.setAllowedDockSides(1);
      mainMenuBar.setFloatable(false);
      mainMenuBar.setRearrangable(false);
      barManager.addDockableBar(mainMenuBar);
      
      //original menu bar
      layoutState.setOriginalMenuBar(mainMenuBar);
    }
  }
  
  /**
   * Creates a toolbar.
   * @param key Toolbar key.
   * @param subindexes Subindex values.
   * @return Created toolbar.
   */
  private CommandBar createToolbar(String key, int[] subindexes, PerspectiveDescriptor perspectiveDescriptor){
    // Passing -1 makes createToolbarAt take the index from the perspective descriptor. forcedDock
    // is false, so the descriptor can start the bar hidden.
    return createToolbarAt(key, -1, subindexes, perspectiveDescriptor, false);
  }
  
  /**
   * Creates a toolbar at an index.
   * @param key Toolbar key.
   * @param index Toolbar index.
   * @param subindexes Subindex values.
   * @param perspectiveDescriptor The perspective descriptor.
   * @param forcedDock Force dock the bar.
   * @return Created toolbar.
   */
  private CommandBar createToolbarAt(String key, int index, int[] subindexes, PerspectiveDescriptor perspectiveDescriptor, boolean forcedDock){
    // Returns null, and adds nothing, when the factory cannot configure the key.
    CommandBar toolbar = (CommandBar)barFactory.create(key);
    if(toolbar != null){
      toolbar.setPaintBackground(false);
      int toolbarIndex;
      // An explicit index wins over the descriptor's index for this key.
      if(index != -1){
        toolbarIndex = index;
      } else {
        toolbarIndex = perspectiveDescriptor.getToolbarIndex(key);
      }
      toolbar.setInitIndex(toolbarIndex);
      assignSubindex(toolbarIndex, subindexes, toolbar);
      // Unless docking is forced, a bar that the descriptor does not show starts with init mode 0.
      if(!forcedDock && !perspectiveDescriptor.isToolbarShown(key)){
        toolbar.setInitMode(0);
      }
      barManager.addDockableBar(toolbar);
    }
    return toolbar;
  }

  /**
   * @param toolbarIndex Toolbar index.
   * @param subindexes Subindex values.
   * @param toolbar Toolbar.
   */
  private void assignSubindex(int toolbarIndex, int[] subindexes, CommandBar toolbar) {
    // Hands out increasing subindexes per toolbar row, where subindexes[i-1] holds the next
    // subindex for row i. Example: with {0,0,0}, two bars at index 2 get subindexes 0 and 1, and
    // the array becomes {0,2,0}. Nothing happens for a null array or for an index of 0 or less or
    // greater than the array length.
    if(subindexes != null && toolbarIndex > 0 && subindexes.length >= toolbarIndex){
      int subindex = subindexes[toolbarIndex -1];
      toolbar.setInitSubindex(subindex);
      subindex++;
      subindexes[toolbarIndex -1] = subindex; 
    }
  }

  /**
   * Create all the toolbars. 
   * @param perspectiveIndex The index of the current selected perspective.
   */
  private void createToolbars(int perspectiveIndex) {
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    boolean isDebugger = PerspectiveRegistry.isDebuggerPerspective(perspectiveIndex);
    // The Perspective bar takes no counter and gets a fixed subindex of 10000, far above the
    // counted subindexes that the other bars receive.
    CommandBar toolbar = createToolbar("Perspective", null, perspectiveDescriptor);
    if (toolbar != null) {
      toolbar.setFloatable(false);
      toolbar.setRearrangable(false);
      toolbar.setPaintBackground(false);
      toolbar.setInitSubindex(10000);
    }
    
    // One counter array is shared by the standard bars below, so bars on rows 1 to 3 are numbered
    // in creation order. Bars on other rows get no subindex from it.
    int[] subindexes = new int[3];
    createToolbar("My_toolbar", subindexes, perspectiveDescriptor);
    createToolbar("File", subindexes, perspectiveDescriptor);
    createToolbar("Edit", subindexes, perspectiveDescriptor);
    createToolbar("Search", subindexes, perspectiveDescriptor);
    createToolbar("Navigation", subindexes, perspectiveDescriptor);
    
    createToolbar("Tools", subindexes, perspectiveDescriptor);
    // Bookmarks is left out of the debugger perspective.
    if (!isDebugger) {
      createToolbar("Bookmarks", subindexes, perspectiveDescriptor);
    }
    
    // XPath is limited to the dock sides in mask 3. Its component is widened to 450 pixels when
    // the bar is added or docked horizontally, and to 650 pixels when it floats.
    CommandBar xPathToolbar = createToolbar("XPath", subindexes, perspectiveDescriptor);
    if(xPathToolbar != null){
      xPathToolbar.setAllowedDockSides(3);
      xPathToolbar.addDockableBarListener(new DockableBarAdapter(){

        public void dockableBarAdded(DockableBarEvent e) {
          resizeXPath();
        }
        
        public void dockableBarHoriDocked(DockableBarEvent e) {
          resizeXPath();
        }
        
        private void resizeXPath() {
          JComponent xPathComponent = getXPathComponent();
          if(xPathComponent != null) {
            xPathComponent.setPreferredSize(new Dimension(450, xPathComponent.getPreferredSize().height));
          }
        }

        public void dockableBarFloating(DockableBarEvent e) {
          JComponent xPathComponent = getXPathComponent();
          if(xPathComponent != null) {
            // Handle reparenting of the toolbar
            CommandBar targetBar = (CommandBar) e.getDockableBar();
            // While floating, the component is removed, resized and re-added between
            // setChangingContainer(true) and setChangingContainer(false).
            targetBar.setChangingContainer(true);
            targetBar.remove(xPathComponent);
            
            xPathComponent.setPreferredSize(new Dimension(650, xPathComponent.getPreferredSize().height));
            targetBar.add(xPathComponent);
            
            targetBar.setChangingContainer(false);
          }
        }
      
      });
    }
    
    createToolbar("Validation", subindexes, perspectiveDescriptor);
    createToolbar("Spelling", subindexes, perspectiveDescriptor);
    createToolbar("Transformation", subindexes, perspectiveDescriptor);
    createToolbar("Source", subindexes, perspectiveDescriptor);
    createToolbar("Document", subindexes, perspectiveDescriptor);
    createToolbar("Documentation", subindexes, perspectiveDescriptor);
    createToolbar("SOAP", subindexes, perspectiveDescriptor);
    
    createToolbar("Schema_tools", subindexes, perspectiveDescriptor);
    createToolbar("Refactoring", subindexes, perspectiveDescriptor);
    createToolbar("Markup", subindexes, perspectiveDescriptor);
    createToolbar("References", subindexes, perspectiveDescriptor);
    
    
    createToolbar("Symbols", subindexes, perspectiveDescriptor);
    createToolbar("Folding", subindexes, perspectiveDescriptor);
    createToolbar("toolbar.editor", subindexes, perspectiveDescriptor);
    
    // Quick_Find takes no subindex from the counters and starts on side 2, hidable and floatable.
    CommandBar quickFindToolbar = createToolbar("Quick_Find", null, perspectiveDescriptor);
    if(quickFindToolbar != null){
      quickFindToolbar.setInitSide(2);
      quickFindToolbar.setHidable(true);
      quickFindToolbar.setFloatable(true);
      quickFindToolbar.setAllowedDockSides(3);
    }
    
    createToolbar("Grid", subindexes, perspectiveDescriptor);
    createToolbar("Markdown", subindexes, perspectiveDescriptor);
    CommandBar authorToolbar = createToolbar("Author", subindexes, perspectiveDescriptor);
    if(authorToolbar != null){
      authorToolbar.setFloatable(true);
      // The Author bar's minimum size is fixed at the preferred size it has at creation time.
      authorToolbar.setMinimumSize(authorToolbar.getPreferredSize());
    }
    
    CommandBar reviewToolbar = createToolbar("toolbar.review", subindexes, perspectiveDescriptor);
    if(reviewToolbar != null){
      reviewToolbar.setFloatable(true);
    }
    
    CommandBar styleToolbar = createToolbar("Author_styles", subindexes, perspectiveDescriptor);
    if(styleToolbar != null){
      styleToolbar.setFloatable(true);
    }
    
    // 'q' - 'a' is 16, so 16 custom toolbar keys are created at consecutive indexes starting from
    // the descriptor's custom toolbars index. The first takes its row's current counter without
    // advancing it, and the rest get subindex 0. Example: with a custom index of 3 and
    // subindexes[2] equal to 4, the first bar gets index 3 and subindex 4, and the second gets
    // index 4 and subindex 0. The first read needs that index to be between 1 and 3.
    for(int i = 0; i <'q' - 'a'; i++) {
      String barKey = CustomToolbarKeys.getToolbarKey(i);
      int barIndex = perspectiveDescriptor.getCustomToolbarsIndex() + i;
      toolbar = createToolbarAt(barKey, barIndex, null, perspectiveDescriptor, false);
      if(toolbar != null){
        if(i == 0) {
          toolbar.setInitSubindex(subindexes[barIndex - 1]);
        } else {
          toolbar.setInitSubindex(0);
        }
        toolbar.setFloatable(true);
      }
    }

    // Debugger-only bars. Input selector and preferences can be neither hidden nor floated; engine
    // and control may dock on any side in mask 15; status is hidable but not floatable.
    if(isDebugger) {
      CommandBar debuggerInput = createToolbar("Debugger_input_selector", subindexes, perspectiveDescriptor);
      if (debuggerInput != null) {
        debuggerInput.setInitSide(1);
        debuggerInput.setHidable(false);
        debuggerInput.setFloatable(false);
        debuggerInput.setAllowedDockSides(3);
        debuggerInput.setStretch(false);
      }
      
      CommandBar debuggerPreferences = createToolbar("Debugger_preferences", subindexes, perspectiveDescriptor);
      if (debuggerPreferences != null) {
        debuggerPreferences.setInitSide(1);
        debuggerPreferences.setHidable(false);
        debuggerPreferences.setFloatable(false);
        debuggerPreferences.setAllowedDockSides(3);
        debuggerPreferences.setStretch(false);
      }
      
      CommandBar debuggerEngine = createToolbar("Debugger_engine", subindexes, perspectiveDescriptor);
      if (debuggerEngine!= null) {
        debuggerEngine.setInitSide(1);
        debuggerEngine.setHidable(true);
        debuggerEngine.setFloatable(true);
        debuggerEngine.setAllowedDockSides(15);
        debuggerEngine.setStretch(false);
      }
      
      CommandBar debuggerControl = createToolbar("Debugger_control", subindexes, perspectiveDescriptor);
      if (debuggerControl!= null) {
        debuggerControl.setInitSide(1);
        debuggerControl.setHidable(true);
        debuggerControl.setFloatable(true);
        debuggerControl.setAllowedDockSides(15);
        debuggerControl.setStretch(false);
      }
      CommandBar debuggerStatus = createToolbar("Debugger_status", subindexes, perspectiveDescriptor);
      if (debuggerStatus!= null) {
        debuggerStatus.setInitSide(1);
        debuggerStatus.setHidable(true);
        debuggerStatus.setFloatable(false);
        debuggerStatus.setAllowedDockSides(3);
        debuggerStatus.setStretch(false);
      }
      
      createToolbar("toolbar.breakpoints", subindexes, perspectiveDescriptor);
    } 
    
    // The plugin Custom bar is added at index 1, using the row-1 counter, only when layoutState
    // reports a custom toolbar; otherwise the created bar is discarded.
    CommandBar  pluginToolbar = (CommandBar)barFactory.create("Custom");

    
    if(pluginToolbar != null && layoutState.hasCustomToolbar()) {
      pluginToolbar.setPaintBackground(false);
      int barIndex = 1;
      pluginToolbar.setInitIndex(barIndex);
      assignSubindex(barIndex, subindexes, pluginToolbar);
      pluginToolbar.setFloatable(true);
      barManager.addDockableBar(pluginToolbar);
    }
    
    // Plugin-contributed bars use their own index and side and bypass the descriptor's shown
    // check. The initial states "hidden" and "docked" map to init modes 0 and 2; any other state
    // keeps the default mode.
    List<PluginContributedToolbar> contributedToolbars = layoutState.getContributedToolbars();
    int nbToolbars = contributedToolbars.size();
    for (int plug = 0; plug < nbToolbars; plug++) {
      PluginContributedToolbar contributedToolbar = contributedToolbars.get(plug);
      CommandBar contribBar = createToolbarAt(
          contributedToolbar.getComponentID(), contributedToolbar.getInitIndex(), subindexes, perspectiveDescriptor, true);
      if(contribBar != null){
        contribBar.setInitSide(contributedToolbar.getInitSide());
        contribBar.setFloatable(true);
        if("hidden".equals(contributedToolbar.getInitialState())) {
          contribBar.setInitMode(0);
        } else if("docked".equals(contributedToolbar.getInitialState())) {
          contribBar.setInitMode(2);
        }
      }
    }
  }




  /**
   * @return The XPath component.
   */
  private JComponent getXPathComponent() {
    // Returns the XPath provider's only component. The result is null when the array is null or
    // does not have exactly one element, and the second case is also logged as a warning. The
    // XPath provider must exist.
    JComponent toReturn = null;
    ViewProvider component = componentProvider.getViewProvider("XPath");
    JComponent[] quickFindComponent = component.getComponents();
    if(quickFindComponent != null) {
      if(quickFindComponent.length == 1) {
        toReturn = quickFindComponent[0];
      } else {
        LOGGER.warn("XPath Toolbar should have only one component but has: " + quickFindComponent.length);
      }
    }
    return toReturn;
  }

  public LayoutController getLayoutController() {
    return layoutController;
  }

  public void refreshLayout() {
    // Forces a rebuild of the current perspective without exporting the zip (save=false), then
    // schedules revalidation.
    applyPerspective(perspectiveIndex, false, true);
    
    revalidateComponent();
  }
  
  
  /**
   * Revalidate the component.
   */
  private void revalidateComponent(){
    // Scheduled through ClipboardUtil.runLater. The root is invalidated and its parent, if any, is
    // validated so that the new layout is laid out again.
    ClipboardUtil.runLater(new Runnable(){
      @Override
      public void run(){
        rootComponent.invalidate();
        Container parent = rootComponent.getParent();
        if(parent != null){
          parent.validate();
        }
      }
    });
  }

  /**
   * Default layout. Clear all custom layout.
   */
  public void resetToolbars() {
    // Runs only when the user confirms. Without a fixed layout file, the bars and the toolbars
    // store go back to defaults; with one, the current perspective's entries are reloaded from
    // that zip. reloadPerspective then saves, exports and rebuilds, so the reset is written to
    // disk.
    if(ApplicationContext.getInstance().showConfirmDialog(messages.getString("Reset_toolbars"), MessageFormat.format(messages.getString("Reset_toolbars_question"), getPerspectiveName())) == JOptionPane.YES_OPTION) {
      //Default layout
      if (findLayoutFile(false) == null) {
        barManager.resetToDefault();    
        toolbarsStore.load(null);
      } else {
        loadLayoutFromZip();
        toolbarsRefresher.refresh();
      }
      reloadPerspective();
      toolbarsRefresher.refresh();
    }
  }
  
  /**
   * Reload perspectives layouts from the zip file.
   * 
   */
  private void loadLayoutFromZip() {
    // Reads only the current perspective's entries from the fixed layout zip, matched by exact
    // entry name. When no fixed layout is used, nothing happens.
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    PerspectivesLayoutInfo infoObject = (PerspectivesLayoutInfo)Options.getInstance().getObjectProperty("perspectives.layout.info");
    File layoutFile = null;
    
    // Check if a fixed layout is used.
    if (infoObject.useFixedLayout) {
      File predefinedLayoutFile = null;
      // A predefined layout is the file named after the layout, with the .layout suffix, in the
      // predefined layouts folder. Otherwise the configured path is expanded with editor
      // variables.
      if (infoObject.predefinedLayout) {
        String layoutName = new StringBuilder()
            .append(infoObject.predefinedLayoutName)
            .append(LAYOUT_SUFFIX)
            .toString();
        predefinedLayoutFile = new File(getPredefinedLayoutsDir(), layoutName);
      }
      else {
        String layoutFilePath = 
            EditorVariables.expandEditorVariablesAsFilePath(infoObject.specifiedLayoutPath, null);
        predefinedLayoutFile = new File(layoutFilePath);
      }
      layoutFile = predefinedLayoutFile;
    }
    if (layoutFile != null) {
      // Load layouts from zip.
      ZipFile file;
      try {
        file = new ZipFile(layoutFile);
        try {
          Enumeration<? extends ZipEntry> zipEntries = file.entries();
          ZipEntry layoutFileEntry = null;
          ZipEntry toolbarsLayoutFileEntry = null;
          while (zipEntries.hasMoreElements()) {
            ZipEntry tempEntry = zipEntries.nextElement();
            String entryName = tempEntry.getName();
            if (perspectiveDescriptor != PerspectiveRegistry.NONE) {
              if (perspectiveDescriptor.getLayoutEntryName().equals(entryName)) {
                layoutFileEntry = tempEntry;
              }
              else if (perspectiveDescriptor.getToolbarsEntryName().equals(entryName)) {
                toolbarsLayoutFileEntry = tempEntry;
              }
            }
          }
          // Load layout file
          if (layoutFileEntry != null) {
            // A missing layout entry resets the bars to default, and a missing toolbars entry
            // makes the store load null. A zip that holds only one of the two still leaves both
            // set.
            InputStream inputStream = file.getInputStream(layoutFileEntry);
            barManager.loadLayoutFrom(inputStream);
          }
          else {
            barManager.resetToDefault();
          }
          if(toolbarsLayoutFileEntry != null) {
            InputStream inputStream = file.getInputStream(toolbarsLayoutFileEntry);
            toolbarsStore.load(inputStream);
          } else {
            toolbarsStore.load(null);
          }
        } finally {
          // The zip is always closed, and a failure to close is only logged at debug level. A
          // failure to open or read the zip shows an error titled Reset_toolbars.
          try {
            file.close();
          } catch (IOException e) {
            LOGGER.debug("Could not close ZIP file.", e);
          }
        } 
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
        String errorMsg = MessageFormat.format(messages.getString("Could_not_load_layout_file"), 
            layoutFile.getAbsolutePath(), e.getMessage());
        ApplicationContext.getInstance().showErrorMessage(errorMsg, messages.getString("Reset_toolbars"));
      }
    }
  }
  
  /**
   * Applies perspective layout.
   */
  private void applyPerspectiveLayout() {
    // Copies every perspective's files out of the chosen zip. It then tears down and rebuilds the
    // frames and bars of the current perspective and loads their saved positions.
    PerspectivesLayoutInfo infoObject = (PerspectivesLayoutInfo)Options.getInstance().getObjectProperty("perspectives.layout.info");
    File layoutFile = null;
    
    // Priority is: working copy, fixed layout, default.
    if (this.layoutFile.exists()) {
      // The working copy has the highest priority.
      layoutFile = this.layoutFile;
    }
    else if (infoObject.useFixedLayout) {
      File predefinedLayoutFile = null;
      if (infoObject.predefinedLayout) {
        String layoutName = new StringBuilder()
            .append(infoObject.predefinedLayoutName)
            .append(LAYOUT_SUFFIX)
            .toString();
        predefinedLayoutFile = new File(getPredefinedLayoutsDir(), layoutName);
      }
      else {
        String layoutFilePath = 
            EditorVariables.expandEditorVariablesAsFilePath(infoObject.specifiedLayoutPath, null);
        predefinedLayoutFile = new File(layoutFilePath);
      }
      layoutFile = predefinedLayoutFile;
    }

    if (layoutFile != null) {
      // Load and apply layouts from zip.
      ZipFile file;
      try {
        file = new ZipFile(layoutFile);

        boolean foundLayout = false;
        try {
          Enumeration<? extends ZipEntry> zipEntries = file.entries();
          // Each zip entry is offered to every descriptor. A matching layout or toolbars entry
          // overwrites that perspective's file, and foundLayout records whether any entry matched.
          while (zipEntries.hasMoreElements()) {
            ZipEntry tempEntry = zipEntries.nextElement();
            String entryName = tempEntry.getName();
            for (Iterator<PerspectiveDescriptor> iterator = PerspectiveRegistry.getDescriptors()
                .iterator(); iterator.hasNext();) {
              PerspectiveDescriptor perspectiveDescriptor = iterator.next();
              File targetLayoutFile = null;

              if (perspectiveDescriptor.isLayoutEntry(entryName)) {
                targetLayoutFile = PerspectiveRegistry.getLayoutFile(perspectiveDescriptor);
              }
              else if (perspectiveDescriptor.isToolbarsEntry(entryName)) {
                targetLayoutFile = PerspectiveRegistry.getToolbarsFile(perspectiveDescriptor);
              }

              if (targetLayoutFile != null) {
                foundLayout = true;
                InputStream inputStream = file.getInputStream(tempEntry);
                FileSystemUtil.copyInputStreamToOutputStream(inputStream, 
                    new FileOutputStream(targetLayoutFile), true);
              }
            }
          }
        } finally {
          try {
            file.close();
          } catch (IOException e) {
            LOGGER.debug("Could not close ZIP file.", e);
          }
        }
        // A zip with no matching entry, or one that cannot be read, produces an error message but
        // does not stop the rebuild below.
        if (!foundLayout) {
          // For this layout no perspective was found in file.
          ErrorDisplay.showMessage("No layout was found in the file:\n" + layoutFile.getAbsolutePath(), 
              messages.getString("Application_layout"), JOptionPane.ERROR_MESSAGE);
        }
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
        ErrorDisplay.showMessage(MessageFormat.format(messages.getString("Could_not_load_layout_file"), layoutFile.getAbsolutePath(), e.getMessage()),
            messages.getString("Application_layout"), JOptionPane.ERROR_MESSAGE);
      }
    }

    // Frame states are captured before the teardown and written back at the end, so the rebuild
    // leaves them as they were.
    @SuppressWarnings("unchecked")
    Map<String, Boolean> frameStates = layoutStore.getFrameStates();
    // Remove old components.
    try {
      // Failures while removing the old frames or bars are logged, and the rebuild continues.
      frameContainer.removeAllFrames();
    } catch (RuntimeException e) {
      LOGGER.error(e.getMessage(), e);
    }
    try {
      barManager.removeAllDockableBars();
    } catch (RuntimeException e) {
      LOGGER.error(e.getMessage(), e);
    }
    
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    File started = PerspectiveRegistry.getLayoutFile(perspectiveDescriptor);
    final File perspectiveLayoutFile =  started;
    File toolbarsPath = PerspectiveRegistry.getToolbarsFile(perspectiveDescriptor);
    // Toolbar contents come from this perspective's toolbars file, or from defaults when that file
    // does not exist. They are loaded before the frames and bars are rebuilt.
    if(!toolbarsPath.exists()) {
      toolbarsStore.resetToDefault();
    } else {
      toolbarsStore.loadFromFile(toolbarsPath.getAbsolutePath());
    }
    
    loadPerspectiveFrames(perspectiveIndex);
    
    if(LOGGER.isDebugEnabled()) {
      LOGGER.debug("Go to perspective " + perspectiveIndex);
    }
    
    // Without a saved layout file, frames and bars take their initial positions through
    // resetToDefault.
    if (!perspectiveLayoutFile.exists()) {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("resetToDefault() ...");
      }
      layoutPersistence.resetToDefault();
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("resetToDefault() OK");
      }
    } else {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("loadLayoutDataFromFile: " + perspectiveLayoutFile.getAbsolutePath() + "...");
      }

      final File[] finalVar = new File[1];
      finalVar[0] = perspectiveLayoutFile;
      // Loading goes through ClipboardUtil.runSynchronously, and the one-element array gives the
      // runnable a final reference to the file.
      ClipboardUtil.runSynchronously(new Runnable() {
        @Override
        public void run() {
          layoutPersistence.loadLayoutDataFromFile(finalVar[0].getAbsolutePath());
        }
      });
      
      // Check if the layout data was loaded successfully
      if (!layoutPersistence.isLoadDataSuccessful()) {
        // Delete the file so next time we will use the default layout.
        perspectiveLayoutFile.delete();
        // Besides deleting the file, a failed load resets both positions and toolbar contents to
        // defaults right away.
        if(LOGGER.isDebugEnabled()) {
          LOGGER.debug("resetToDefault() ...");
        }
        layoutPersistence.resetToDefault();
        toolbarsStore.resetToDefault();
        if(LOGGER.isDebugEnabled()) {
          LOGGER.debug("resetToDefault() OK");
        }
      } else {
        // After a good load, the Perspective bar is inserted again at position 0 of the side-1
        // container with subindex 10000. This happens only when both the bar and that container
        // exist.
        CommandBar perspectiveBar = (CommandBar) barManager.getDockableBar("Perspective");
        if (perspectiveBar != null) {
          DockableBarContainer dockableBarContainer = barManager.getDockableBarContainer(1);
          if (dockableBarContainer != null) {
            if (perspectiveBar.isHidden()) {
              // A hidden perspective bar is replaced by an invisible placeholder bar
              perspectiveBar = new CommandBar("FAKE_PERSPECTIVE");
              perspectiveBar.setFloatable(false);
              perspectiveBar.setVisible(false);
              dockableBarContainer.addDockableBar(perspectiveBar, 0, false, 10000);
            } else {
              dockableBarContainer.addDockableBar(perspectiveBar, 0, false, 10000);
            }
          }
        }
      }

      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("loadLayoutDataFromFile OK");
      }
    }
    layoutStore.setFrameStates(frameStates);
  }
  
  /**
   * Returns "lib/layouts" under the directory given by the "com.valtevik.editor.home.url"
   * property. Falls back to the current directory when that URL does not resolve to a file.
   * Returns null when the property is unset or the URL is malformed, so callers must check for
   * null.
   */
  public static File getPredefinedLayoutsDir() {
    String layoutsFolderUrl = System.getProperty("com.valtevik.editor.home.url");
    if (layoutsFolderUrl != null) {
      try {
        File tmp = URLUtil.getCanonicalFileFromFileUrl(new URL(layoutsFolderUrl));
        if (tmp == null) {
          tmp = new File(".");
        }
        // Example: when the property's URL resolves to the folder /opt/app, the result is
        // /opt/app/lib/layouts.
        return new File(tmp, "lib/layouts");
      } catch (MalformedURLException ex) {
        LOGGER.error(ex.getMessage(), ex);
      }
    }
    return null;
  }

  /**
   * Export all available perspectives and toolbars.
   * @param layoutFile The layout file.
   */
  public void exportLayouts(File layoutFile) {
    // The zip is written only if at least one perspective has a layout or toolbars file; otherwise
    // the target file is left untouched. Each existing file becomes an entry named by its
    // descriptor, and missing files are skipped. Write errors are logged, not thrown.
    boolean anyEntryFound = false;
    List<PerspectiveDescriptor> perspectiveDescriptors = PerspectiveRegistry.getDescriptors();
    for (PerspectiveDescriptor perspectiveDescriptor : perspectiveDescriptors) {
      if (PerspectiveRegistry.getLayoutFile(perspectiveDescriptor).exists() ||
          PerspectiveRegistry.getToolbarsFile(perspectiveDescriptor).exists()) {
        anyEntryFound = true;
        break;
      }
    }
    if (anyEntryFound) {
      try (
        FileOutputStream fos = new FileOutputStream(layoutFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        ZipOutputStream zipOutputStream = new ZipOutputStream(bos)
      ) {
        // Export all available perspectives
        for (PerspectiveDescriptor perspectiveDescriptor : perspectiveDescriptors) {
          // Copy the perspective to the layout zip file
          copyLayoutEntry(PerspectiveRegistry.getLayoutFile(perspectiveDescriptor), zipOutputStream, perspectiveDescriptor.getLayoutEntryName());
          
          // Copy the toolbars to the zip file
          copyLayoutEntry(PerspectiveRegistry.getToolbarsFile(perspectiveDescriptor), zipOutputStream, perspectiveDescriptor.getToolbarsEntryName());
        }
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Export the perspective.
   * @param layoutFile The layout file.
   * @param zippedLayout The zip stream to which we should add.
   * @param relaiveZipFile The name in the zip file. 
   * @throws IOException 
   */
  private static void copyLayoutEntry(File layoutFile,
      ZipOutputStream zippedLayout, String relaiveZipFile)
      throws IOException {
    ZipEntry zipEntry;
    // Adds an entry only when the file exists. The zip stream must stay open for the following
    // entries; exportLayouts closes it when all entries are written.
    if (layoutFile.exists()) {
      zipEntry = new ZipEntry(relaiveZipFile);                  
      zippedLayout.putNextEntry(zipEntry);
      FileSystemUtil.copyInputStreamToOutputStream(new FileInputStream(layoutFile), zippedLayout, false);
      zippedLayout.closeEntry();
    }
  }

  public void saveAndResetLayout() {
    // Writes the per-perspective files, packs them into the current working-copy zip, then
    // recomputes layoutFile from the options. The new path can differ when the layout options have
    // changed.
    saveLayout();
    exportLayouts(layoutFile);
    layoutFile = getCurrentLayoutFile();
  }

  @Override
  public void setToolbarAvailable(String customToolbaKey, boolean enable) {
    // Errors raised by the bar manager are logged at debug level only and do not propagate.
    try{
      if(enable) {
        barManager.setDockableBarAvailable(customToolbaKey);
      } else {
        barManager.setDockableBarUnavailable(customToolbaKey);
      }
    } catch(RuntimeException ex){
      if(LOGGER.isDebugEnabled()){
        LOGGER.debug(ex.getMessage(), ex);
      }
    }
  }
  
  @Override
  public void setCustomToolbar(String key, CustomToolbar toolbar) {
    // Only CommandBar instances are refilled. The bar is emptied, and a null toolbar leaves it
    // empty. Contents pass through layoutState with an empty key list and the true flag. The title
    // becomes the custom title followed by the view title in parentheses, e.g. "Mine (Custom)".
    // Errors from setChangingContainer are logged at debug level and do not stop the refill.
    DockableBar dockableBar = barManager.getDockableBar(key);
    if(dockableBar instanceof CommandBar) {
      CommandBar bar = (CommandBar) dockableBar;
      try{
        bar.setChangingContainer(true);
      } catch(RuntimeException ex){
        if(LOGGER.isDebugEnabled()){
          LOGGER.debug(ex.getMessage(), ex);
        }
      }
      bar.removeAll();
      if(toolbar != null) {
        ToolbarInfo viewInfo = new ToolbarInfo(key, toolbar.getComponents(), toolbar.getTitle());
        layoutState.customizeToolbar(viewInfo, new String[0],true);
        if (viewInfo.getTitle() != null) {
          String title =componentProvider.getViewTitle(key);
          bar.setTitle(viewInfo.getTitle() + " (" + title + ")");
        }
        JComponent [] components = viewInfo.getComponents();
        if (components != null) {
          for(int i = 0; i < components.length; i++){
            if (components[i] instanceof JToolBar.Separator) {
              bar.add(ToolbarSeparatorFactory.createSeparator());
            } else if (components[i] != null) {
              bar.add(components[i]);
            }
          }
        }
      } 
      try{
        bar.setChangingContainer(false);
      } catch(RuntimeException ex){
        if(LOGGER.isDebugEnabled()){
          LOGGER.debug(ex.getMessage(), ex);
        }
      }
      updateToolbar(dockableBar, barManager);
    }
  }

  public File getCurrentLayoutFile() {
    // Path of the working-copy zip; it is per project when that option is enabled.
    return getLayoutFile(false);
  }
  
  /**
   * Get the layout file with option to force global layout.
   * 
   * @param forceGlobal Force global layout.
   * 
   * @return The layout file to be saved as for the given settings.
   */
  public File getLayoutFile(boolean forceGlobal) {
    // Example: with no fixed layout and an empty prefix, the result is defaultLayout17.layout in
    // layouts/global under the settings directory, or in a project folder when per-project layouts
    // are on. The folder is created if it is missing.
    PerspectivesLayoutInfo infoObject = (PerspectivesLayoutInfo) Options.getInstance().getObjectProperty("perspectives.layout.info");
    String layoutName = buildLayoutName(infoObject);
    
    File layoutsFolder = resolveLayoutDirectory(forceGlobal);
    layoutsFolder.mkdirs();
    return new File(layoutsFolder, layoutName + "17" + LAYOUT_SUFFIX);
  }
  
	public File getLayoutDirectory() {
		return resolveLayoutDirectory(false);
	}

	private File resolveLayoutDirectory(boolean forceGlobal) {
		// Per-project folders are used only when the option is on and forceGlobal is false.
		// projectUrl is fetched once and then kept; without a project URL the global folder is
		// used.
		boolean projectSpecLayout = Options.getInstance().getBooleanProperty("remember.layout.changes.per.project");
		String settingsFolder = AdditionalDirectoriesConfig.getInstance().getSettingsDirectory();
		if (projectSpecLayout && !forceGlobal) {
			if (projectUrl == null) {
				// Look for the project URL
				projectUrl = ProjectEditingStateManager.getInstance().getProjectURL();
      }

			if (projectUrl != null) {
				// The folder name joins "project-", the URL's file name and the hash of the full
				// URL. Two projects with the same file name in different places therefore get
				// different folders.
				String projectDirName = "project-" + URLUtil.extractFileName(projectUrl) + projectUrl.toExternalForm().hashCode();
				return new File(settingsFolder, "layouts/" + projectDirName);
      }
			else {
				return new File(settingsFolder, "layouts/global");
      }
    } else {
			return new File(settingsFolder, "layouts/global");
    }
  }
  
  /**
   * Build current layout file name.
   * @param infoObject The perspectives layout info. 
   * @return The layout name.
   */
  private String buildLayoutName(PerspectivesLayoutInfo infoObject) {
    // Three cases. No fixed layout gives the prefix plus defaultLayout, or DefaultLayout when the
    // prefix is not empty. A user file, or a predefined layout with no name, gives the prefix plus
    // the file's base name plus the path's hashCode. A named predefined layout gives the prefix
    // plus that name. Example: the path /x/team.layout with an empty prefix gives "team" followed
    // by the path's hashCode. An empty expanded path leaves the result null.
    String tempName = null;
    if (!infoObject.useFixedLayout) {
      tempName = perspectivePrefix + (perspectivePrefix.isEmpty() ? "defaultLayout" : "DefaultLayout");
    } else if (!infoObject.predefinedLayout || infoObject.predefinedLayoutName == null || 
        infoObject.predefinedLayoutName.isEmpty()) {
      String layoutFilePath = 
          EditorVariables.expandEditorVariablesAsFilePath(infoObject.specifiedLayoutPath, null);
      if (layoutFilePath != null && !layoutFilePath.isEmpty()) {
        tempName = URLUtil.extractFileName(layoutFilePath);
        int lastIndexOfDot = tempName.lastIndexOf('.');
        if (lastIndexOfDot != -1) {
          tempName = tempName.substring(0, lastIndexOfDot);
        }
        tempName = perspectivePrefix + tempName + layoutFilePath.hashCode();
      }
    } else {
      tempName = perspectivePrefix + infoObject.predefinedLayoutName;
    }
    
    return tempName;
  }
  
  public int getPerspectiveMode() {
    // Reads the current perspective's mode option, or 0 when the descriptor gives no key.
    // toggleMaximized writes 1 or 2 when maximizing and 0 when restoring.
    int mode = -1;
    String perspectiveKey = getPerspectiveKey();
    if(perspectiveKey != null) {
      mode = Options.getInstance().getIntegerProperty(perspectiveKey);
    } else {
      mode = 0;
    }
    return mode;
  }
  
  /**
   * @return Return the perspective key.
   */
  private String getPerspectiveKey() {
    // The Options key under which the current perspective's mode is stored.
    return PerspectiveRegistry.getDescriptor(perspectiveIndex).getModeKey();
  }

  
  public void toggleMaximized( boolean maximized) {
    // Does nothing before a perspective has been applied.
    if(perspectiveIndex == -1) {
      LOGGER.debug("Unknown perspective. Cannot toggle the maximized state.");
      return;
    }
    
    ViewDockingManager container = getFrameContainer();
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    String perspectiveKey = getPerspectiveKey();
    String perspectiveAutohideKey = perspectiveDescriptor.getAutohideFramesKey();
    String maximizedKey = perspectiveDescriptor.getDockedFramesKey();
    int mode = getPerspectiveMode();
    boolean maximizedState;
    // Modes 1 and 2 mean the frames are currently maximized, so this call restores them; any other
    // mode maximizes. The maximized argument only chooses whether 1 or 2 is stored.
    if (mode == 1 || mode == 2) {
      maximizedState = false;
      String[] wasAutohide = Options.getInstance().getStringArrayProperty(perspectiveAutohideKey);
      //First restore the frames that were not auto-hidden before maximizing
      try{
        // Frames that are autohidden now but were not recorded as autohidden before maximizing are
        // switched back. Unavailable and non-autohidable frames are skipped.
        String[] allVisibleFrames = container.getAllVisibleFrameKeys();
        for(int i = 0; i < allVisibleFrames.length; i++){
          String key = allVisibleFrames[i];
          DockableFrame frame = container.getFrame(key);
          if(frame == null || !frame.isAvailable() || !frame.isAutohidable()){
            continue;
          }
          if(frame.isAutohide()){
            boolean shouldRemoveAutohide = true;
            if(wasAutohide != null){
              for (String wasHidden : wasAutohide) {
                if(Equaler.verifyNamespaceEquals(key, wasHidden)){
                  shouldRemoveAutohide = false;
                  break;
                }
              }
            }
            if(shouldRemoveAutohide){
              container.toggleAutohideState(key);
            }
          }
        }
        //Lastly show the docked
        String[] docked = Options.getInstance().getStringArrayProperty(maximizedKey);
        // Frames recorded as docked are shown again if they are still docked.
        if (docked != null) {
          for (int i = 0; i < docked.length; i++) {
            DockableFrame frame = container.getFrame(docked[i]);
            if(frame == null || !frame.isAvailable()){
              continue;
            }
            if(frame.isDocked()){
              container.showFrame(docked[i], false);
            }
          }
        }
      } finally {
        //Restore everything
        Options.getInstance().setIntegerProperty(perspectiveKey, 0);
        Options.getInstance().setStringArrayProperty(perspectiveAutohideKey, null);
      }
    }
    else {
      maximizedState = true;
      //maximize
      String[] allVisibleFrames = container.getAllVisibleFrameKeys();
      List<String> autoHideFrames = new ArrayList<String>();
      List<String> dockedFrames = new ArrayList<String>();
      //Iterate backwards.
      for (int i = allVisibleFrames.length - 1; i >= 0; i--) {
        String key = allVisibleFrames[i];
        // The docked list holds the visible frames for which isFrameDocked is true, in reverse
        // order of the visible keys.
        if(container.isFrameDocked(key)){
          dockedFrames.add(key);
        }
      }
      // Each dockable, autohidable frame that is not floated and not Results is switched to
      // autohide. Frames that were already autohidden are recorded instead, so restoring leaves
      // them autohidden.
      for(int i = 0; i < allVisibleFrames.length; i++){
        String key = allVisibleFrames[i];
        DockableFrame frame = container.getFrame(key);
        if(frame == null 
            || frame.isFloated() 
            || !frame.isDockable()
            || !frame.isAutohidable() 
            || "Results".equals(frame.getKey())){
          //Results are not maximized
          continue;
        }
        if(frame.isAutohide()){
          autoHideFrames.add(key);
        } else {
          container.toggleAutohideState(key);
        }
      }
      // Example: with visible frames A, B and C where only C is already autohidden, A and B are
      // switched to autohide, C goes into the autohide list, and mode 2 or 1 is stored depending
      // on the argument.
      Options.getInstance().setIntegerProperty(perspectiveKey, maximized ? 2 : 1);
      Options.getInstance().setStringArrayProperty(perspectiveAutohideKey, autoHideFrames.toArray(new String [autoHideFrames.size()]));
      // An empty docked list is stored as null, and the restore branch skips null.
      Options.getInstance().setStringArrayProperty(maximizedKey, dockedFrames.isEmpty() ? null : dockedFrames.toArray(new String [0]));
    }
    // Listeners get false after restoring and true after maximizing.
    notifyUpdateListeners(maximizedState);
  }

  public void saveToolbarOptions() {
    // Writes the three flags that the constructor reads, so the next instance starts with them.
    Options.getInstance().setBooleanProperty("toolbars.rearrangeable", barManager.isRearrangable());
    Options.getInstance().setBooleanProperty("toolbars.hidable", barManager.isHidable());
    Options.getInstance().setBooleanProperty("toolbars.floatable", barManager.isFloatable());
  }

  public LayoutState getLayoutState() {
    return layoutState;
  }

  public void setLayoutState(LayoutState layoutState) {
    this.layoutState = layoutState;
  }

  public void importLayoutFile(File file) {
    // replace current layout file with selected one
    try {
      // The chosen zip overwrites the working copy, and the layout is rebuilt from it. A failed
      // copy shows an error and leaves the layout unchanged.
      FileSystemUtil.copyFile(file, layoutFile, true);
      refreshLayout();
    } catch (IOException ex) {
      ErrorDisplay.showMessage("Could not copy layout file:\n" + file.getAbsolutePath(), 
          messages.getString("Application_layout"), JOptionPane.ERROR_MESSAGE);
    }
  }
  
  public void enableViewActivation() {
    this.viewActivationEnabled = true;
  }
  
  public boolean prepareLayoutFile(boolean forceGlobal, URL projectURL) {
    // Points layoutFile at the working copy for the given project. When a fixed layout file exists
    // and differs from that working copy, it is copied over it and true is returned. When no fixed
    // layout file is found, layoutFile points to the default-named file in the layout directory.
    boolean haveLayoutFile = false;
    this.projectUrl = projectURL;
    // Try to find an existing layout file
    File authoredLayout = findLayoutFile(forceGlobal);
    
    layoutFile = getCurrentLayoutFile();
    if (authoredLayout != null && authoredLayout.exists()) {
      // Copy selected file to the working copy
      try {
        if (!authoredLayout.equals(layoutFile)) {
          haveLayoutFile = true;
          FileSystemUtil.copyFile(authoredLayout, layoutFile, true);
        }
      } catch (IOException ex) {
        ErrorDisplay.showMessage("Could not copy layout file:\n" + authoredLayout.getAbsolutePath(), 
            messages.getString("Application_layout"), JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // Fall back to the file provided by the default layout
      layoutFile = new File(getLayoutDirectory(), 
          (perspectivePrefix + (perspectivePrefix.isEmpty() ? "defaultLayout" : "DefaultLayout") + "17" + LAYOUT_SUFFIX));
    }
    
    return haveLayoutFile;
  }

  /**
   * Find the layout file of the fixed layout, looking first for its working copy when requested.
   * 
   * @param forceGlobal <code>true</code> if the working copy should be found globally (not per project)
   * @return The found file that should be used as layout, <code>null</code> if no fixed layout is used
   */
  private File findLayoutFile(boolean forceGlobal) {
    // Returns null when no fixed layout is used. With forceGlobal, a working copy in
    // getLayoutDirectory is looked for first. If it is absent, the result is the predefined
    // folder's layout file or the user's own file, and that file may not exist either.
    PerspectivesLayoutInfo infoObject = (PerspectivesLayoutInfo) Options.getInstance().getObjectProperty("perspectives.layout.info");
    File layoutFile = null;
    File layoutDirectory = getLayoutDirectory();
    if (infoObject.useFixedLayout) {
      if (infoObject.predefinedLayout) {
        // The fixed layout is a predefined one
        if (forceGlobal) {
          // Look for working copy of the predefined layout first
          String layoutName = new StringBuilder()
              .append(infoObject.predefinedLayoutName)
              .append("17" + LAYOUT_SUFFIX)
              .toString();
          layoutFile = new File(layoutDirectory, layoutName);
        }
        if (layoutFile == null || !layoutFile.exists()) {
          // Look for the default predefined layout
          String layoutName = new StringBuilder()
              .append(infoObject.predefinedLayoutName)
              .append(LAYOUT_SUFFIX)
              .toString();
          layoutFile = new File(getPredefinedLayoutsDir(), layoutName);
        }
      } else {
        // The fixed layout is a user provided layout file
        String authoredLayoutPath = EditorVariables.expandEditorVariablesAsFilePath(infoObject.specifiedLayoutPath, null);
        if (forceGlobal) {
          // Look for working copy of the user provided layout first
          String tempName = URLUtil.extractFileName(authoredLayoutPath);
          // The working-copy name is tried only when the file name has an extension; otherwise the
          // user's file is used directly.
          int lastIndexOfDot = tempName.lastIndexOf('.');
          if (lastIndexOfDot != -1) {
            tempName = tempName.substring(0, lastIndexOfDot);
            tempName = tempName + authoredLayoutPath.hashCode() + "17" + LAYOUT_SUFFIX;
            layoutFile = new File(layoutDirectory, tempName);
          }
        }
        if(layoutFile == null || !layoutFile.exists()) {
          // Use the user provided layout file
          layoutFile = new File(authoredLayoutPath);
        }
      }
    }
    return layoutFile;
  }

  public void resetLayoutState(final DockingStateHandler dockingHandler, final DockManager dockManager, 
      final ProjectEditingSession projectEditingState,
      MapEditorManager mapEditorMgr, DitaMapEditorManager ditaEditorMgr,
      EditorListener editorListener) {
    try {
      // Clear maximized states
      int currentState = getPerspectiveMode();
      // Leaves the maximized state first, then deactivates the given handlers while the layout is
      // reset. The finally block reactivates the dock manager at once, and the project state and
      // docking handler later through ClipboardUtil.runLater.
      if (currentState == 1 || currentState == 2) {
        // Keep user in normal state.
        toggleMaximized(false);
      }
      
      if (dockingHandler != null) {
        dockingHandler.setActive(false);
      }
      if(dockManager != null) {
        dockManager.setActive(false);
      }
      if( projectEditingState != null){
        projectEditingState.setActive(false);
      }
      if( mapEditorMgr != null){  
        mapEditorMgr.resetLayout();
      }
      
      // Prepare the layout file
      prepareLayoutFile(false, projectUrl);
      
      // Check if the layout is the default one
      String layoutFileName = URLUtil.extractFileName(layoutFile.getAbsolutePath());
      String layoutId = layoutFileName.substring(0, layoutFileName.lastIndexOf('.'));
      // An existing layout file whose name does not start with the perspective prefix is rebuilt
      // as it is; otherwise every customization is reset. With an empty prefix every name matches,
      // so the reset branch is taken.
      if (layoutFile.exists() && !layoutId.startsWith(perspectivePrefix)) {
        refreshLayout();
      } else {
        // The default layout, do not refresh but reset all customizations
        resetPerspectives();
      }
      updateLayoutSettings();

      // ditaEditorMgr is called without a null check, so callers must pass one.
      ditaEditorMgr.resetLayout();
      if (editorListener != null) {
        editorListener.resetLayout();
      }
    } finally {
      if(dockManager != null) {
      dockManager.setActive(true);
    }
      ClipboardUtil.runLater(new Runnable() {
        @Override
        public void run() {
          if (projectEditingState != null) {
            projectEditingState.setActive(true);
          }
          if (dockingHandler != null) {
            dockingHandler.setActive(true);
          }
        }
      });
    }
  }

  public void updateLayoutSettings() {
    // Applies the current perspective's menu-bar-enabled option.
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    setMenuBarEnabled(Options.getInstance().getBooleanProperty(perspectiveDescriptor.getMenuBarEnabledKey()));
  }

  /**
   * List the layouts available locally.
   * @return Resource names.
   */
  public static List<String> listLayoutNames() {
    // Lists predefined layout files without their suffix; for example, author.layout gives
    // "author". That name is dropped, in any letter case, when EditorSettings excludes the author
    // layout. Returns an empty list when the folder is missing.
    List<String> resNames = new ArrayList<>();
    
    File layoutFolder = getPredefinedLayoutsDir();
    if (layoutFolder != null && layoutFolder.exists() && layoutFolder.isDirectory()) {
      File[] fileList = layoutFolder.listFiles(new FileFilter() {  
        @Override
        public boolean accept(File pathname) {
          return (pathname.isFile() && pathname.getName().endsWith(LAYOUT_SUFFIX));
        }
      });
      
      if(fileList != null) {
        int layoutSfxLen = LAYOUT_SUFFIX.length();
        for (int i = 0; i < fileList.length; i++) {
          String fname = fileList[i].getName();
          String relValue = fname.substring(0, fname.length() - layoutSfxLen);
          
          if (!EditorSettings.isAuthorLayoutExcluded() || !"author".equalsIgnoreCase(relValue)) {
            resNames.add(relValue);
          }
        }
      }
    }
    return resNames;
  }
  
  public void reloadPerspective() {
    // Forces a rebuild of the current perspective after saving its layout and exporting it to the
    // working-copy zip.
    applyPerspective(perspectiveIndex,true, true);
  }

  public int getPerspectiveIndex() {
    return perspectiveIndex;
  }
  
  public String getPerspectiveName() {
    // Null when the descriptor is null; otherwise the translation of the descriptor's name key.
    String name = null;
    PerspectiveDescriptor perspectiveDescriptor = PerspectiveRegistry.getDescriptor(perspectiveIndex);
    if (perspectiveDescriptor != null) {
      name = messages.getString(perspectiveDescriptor.getNameKey());
    }
    return name;
  }
  
  public void refreshToolbars() {
    // The inherited toolbar state refresh runs first, then every bar in the manager is updated.
    refreshToolbarStates();
    @SuppressWarnings("unchecked")
    Collection<DockableBar> bars = (Collection<DockableBar>) (Collection) barManager.getAllDockableBars();
    for (Iterator<DockableBar> iterator = bars.iterator(); iterator.hasNext();) {
      DockableBar bar = iterator.next();
      updateToolbar(bar,barManager);
    }
  }
  
  public boolean isWindowsMode() {
    // Returns accessBridgeMode, which is true only on Windows without the Java Access Bridge.
    return accessBridgeMode;
  }

  /**
   * Notify all the listeners with the new value.
   * <p>
   * <strong>Note: </strong>The method is not thread safe. The calling thread is responsible for that.
   */
  private void notifyUpdateListeners(boolean maximized) {
    // Listeners are called in the order they were added.
    for (int i = 0; i < layoutListeners.size(); i++) {
      layoutListeners.get(i).maximizedStateChanged(maximized);
    }
  }

  public void setBarFactory(DockableBarFactory newFactory) {
    // Only bars created after this call use the new factory; bars that already exist are kept.
    this.barFactory = newFactory;    
  }

  public void addListener(MaximizedStateListener listener) {
    this.layoutListeners.add(listener);
  }

  public void setMenuBarEnabled(boolean enabled) {
    ((ApplicationDockableBarManager) barManager).setMenuBarEnabled(enabled);
    // The bar manager must be an ApplicationDockableBarManager for the cast above. In
    // accessBridgeMode, false installs a JMenuBar on the frame, while true removes it and the
    // Menu_bar bar and then adds that bar again through addMenuBar.
    if(accessBridgeMode) {
      if (!enabled) {
        installMenuBar();
      } else {
        frame.setJMenuBar(null);
        barManager.removeDockableBar("Menu_bar");
        addMenuBar();
      }
    }
  }
  

  
  
}
