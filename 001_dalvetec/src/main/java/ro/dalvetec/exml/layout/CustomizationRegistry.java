/*
 * Collects plugin customizers for toolbars, views and the main menu, along with the
 * plugin-contributed views and toolbars, and applies them when the layout is built. Toolbar and
 * view customizers are kept in insertion-ordered maps together with the component IDs each one
 * declared. The customize methods run each customizer whose own set, or the caller's known
 * components, contains the current ID. A customizer that reports the "Custom_view" view as
 * customized sets a flag that addViewFrames and isCustomViewHidden read, so customizeViews must
 * run first for that view to be docked and listed. A customizer that fails is logged, and the
 * remaining customizers still run.
 */
package ro.dalvetec.exml.layout;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableFrameFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.components.ComponentDescriptor;
import ro.dalvetec.exml.components.ComponentRegistry;
import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.exml.plugin.PluginContributedToolbar;
import ro.dalvetec.exml.plugin.PluginContributedView;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.workspace.api.standalone.MenuBarCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarComponentsCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ToolbarInfo;
import ro.dalvetec.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ViewInfo;

public class CustomizationRegistry implements ToolbarCustomizer {
  private static final Logger logger = LoggerFactory.getLogger(CustomizationRegistry.class.getName());;
  /**
   * Maps each toolbar customizer to the toolbar IDs it registered for. Insertion order decides the
   * order in which customizers run, and adding the same customizer again replaces its ID set but
   * keeps its first position.
   */
  private final LinkedHashMap<ToolbarComponentsCustomizer, Set<String>> toolbarCustomizers = new LinkedHashMap<>();
  private final LinkedHashMap<ViewComponentCustomizer, Set<String>> viewCustomizers = new LinkedHashMap<>();
  private final List<MenuBarCustomizer> menuBarCustomizers = new ArrayList<>();
  /**
   * Replaced as a whole by setContributedViews, and read by addViewFrames, isNotContributedView
   * and appendContributedViewIds.
   */
  private List<PluginContributedView> contributedViews =  new ArrayList<>();
  private List<PluginContributedToolbar> contributedToolbars = new ArrayList<>();
  /**
   * Becomes true once any customizer reports the "Custom" toolbar as customized, and nothing in
   * this class resets it.
   */
  private boolean customizedToolbar;
  /**
   * Same rule for "Custom_view"; it gates both the docking of that view in addViewFrames and its
   * listing through isCustomViewHidden.
   */
  boolean customizedView;
  
	public CustomizationRegistry() {}
	
	/**
	 * Add a toolbar customizer.
	 */
	public void addToolbarCustomizer(ToolbarComponentsCustomizer customizer, Set<String> knownToolbars) {
	  // Locks the map itself, so registration cannot interleave with the key snapshot taken in
	  // customizeToolbars.
	  synchronized (toolbarCustomizers) {
	    toolbarCustomizers.put(customizer, knownToolbars);
    }
	}
	
	public void addViewCustomizer(ViewComponentCustomizer customizer, Set<String> knownViews) {
    synchronized (viewCustomizers) {
      this.viewCustomizers.put(customizer, knownViews);
    }
  }
	
	/**
	 * Add a menu bar customizer.
	 */
	public void addMenuBarCustomizer(MenuBarCustomizer customizer) {
	  menuBarCustomizers.add(customizer);
	}
	
	/**
	 * Set the plugin contributed views
	 */
	public void setContributedViews(List<PluginContributedView> contributedViews) {
    this.contributedViews = contributedViews;
  }
	
	/**
   * Set the custom contributed toolbars
   */
  public void setContributedToolbars(List<PluginContributedToolbar> contributedToolbars) {
    this.contributedToolbars = contributedToolbars;
  }
	
	/**
	 * Adds the "Custom_view" frame, only once a customizer has marked it customized, and one frame
	 * per contributed view. A frame the factory returns as null is skipped. The init mode comes
	 * from the view's state for perspectiveId when there is one, otherwise from its general
	 * initial state, and stays unset when neither exists.
	 */
	public void addViewFrames(DockableFrameFactory parent, DockingController dockingManager, int perspectiveId) {
    DockableFrame customView = parent.create("Custom_view");
    if (customView != null && customizedView) {
      customView.setInitIndex(1);
      customView.setInitSide(8);
      customView.setAutohideWidth(300);
      dockingManager.addFrame(customView);
    }
	  for (int i = 0; i < contributedViews.size(); i++) {
      PluginContributedView pluginContributedView = contributedViews.get(i);
      DockableFrame component = parent.create(pluginContributedView.getComponentID());
      if (component != null) {
        component.setInitIndex(pluginContributedView.getInitIndex());
        // Example: with the map {3 -> "autohide"} and perspective 3 resolving to something other
        // than NONE, mode 2 is used; for perspective 5, or an empty state string, the general
        // initial state applies instead.
        String perspState = pluginContributedView.getPerspIdsToInitialStates().get(perspectiveId);
        if (perspState != null && !perspState.isEmpty()
            && PerspectiveRegistry.findById(perspectiveId) != PerspectiveRegistry.NONE) {
          // init state for custom perspective has priority
          int mode = toInitMode(perspState);
          component.setInitMode(mode);
        } else {
          String initialState = pluginContributedView.getInitialState();
          if (initialState != null) {
            int mode = toInitMode(initialState);
            component.setInitMode(mode);
          }
        }
        component.setInitSide(pluginContributedView.getInitSide());
        component.setAutohideWidth(300);
        dockingManager.addFrame(component);
      }
    }
  }
	  
	/**
	 * Maps a view state name to a dockable frame init mode, -1 if unknown.
	 */
	private static int toInitMode(final String viewInitState) {
	  // Matching is exact and case-sensitive, so "Docked" yields -1, which is still passed on to
	  // setInitMode.
	  switch (viewInitState) {
      case "hidden":
        return 0;
      case "docked":
        return 4;
      case "autohide":
        return 2;
      case "floating":
        return 1;
      default:
        return -1;
    }
	  
	}

  /**
   * Customize main menu.
   */
	public void customizeMenuBar(JMenuBar menu) {
    // Runs the customizers in the order they were added; a Throwable from one is logged and the
    // loop moves on to the next.
    for (int i = 0; i < menuBarCustomizers.size(); i++) {
      MenuBarCustomizer menuBarCustomizer = menuBarCustomizers.get(i);
      try {
        menuBarCustomizer.customizeMainMenu(menu);
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
    }
	}
		
	/**
	 * A view passes when the customizer registered for its ID or when the ID is among the caller's
	 * known components. Example: registered {"A"}, viewID "B" and known ["B","C"] give true, while
	 * known ["C"] gives false. The customizer must be a key of viewCustomizers, which holds for
	 * the snapshot keys passed in by customizeViews.
	 */
	private boolean isViewAllowed(ViewComponentCustomizer customizer, String viewID, String[] knownComponents) {
	  if (!viewCustomizers.get(customizer).contains(viewID)) {
	    boolean found = false;
	    for (int j = 0; j < knownComponents.length; j++) {
        if (knownComponents[j].equals(viewID)) {
          found = true;
          break;
        }
      }
	    if (!found) {
	      return false;
	    }
	  }
	  return true;
	}
	
	public void customizeViews(String[] knownComponents, ViewInfo viewInfo) {
    Set<ViewComponentCustomizer> keySet = null;
    synchronized (viewCustomizers) {
      // Copies the keys under the lock and iterates over the copy outside it. Customizer code
      // therefore runs without holding the lock, additions made meanwhile cannot disturb the loop,
      // and the copy keeps registration order.
      keySet = new LinkedHashSet<>(viewCustomizers.keySet());
    }
    for (Iterator<ViewComponentCustomizer> iterator = keySet.iterator(); iterator.hasNext();) {
      ViewComponentCustomizer customizer = iterator.next();
      if (!isViewAllowed(customizer, viewInfo.getViewID(), knownComponents)) {
        continue;
      }
      try {
        customizer.customizeView(viewInfo);
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
      // Checked after every customizer, so the flag is set if any one of them reports the custom
      // view as customized.
      if (viewInfo.getViewID().equals("Custom_view") && viewInfo.isCustomized()) {
        customizedView = true;
      }
    }
  }

	@Override
	public void customizeToolbars(ToolbarInfo toolbarInfo, String[] knownComponents, boolean applyToAll) {
	  Set<ToolbarComponentsCustomizer> keySet = null;
    synchronized (toolbarCustomizers) {
      keySet = new LinkedHashSet<>(toolbarCustomizers.keySet());
    }
    for (Iterator<ToolbarComponentsCustomizer> iterator = keySet.iterator(); iterator.hasNext();) {
      ToolbarComponentsCustomizer customizer = iterator.next();
      // With applyToAll set, every registered customizer runs, whatever IDs it declared.
      if (!applyToAll) {
        if (!isToolbarAllowed(customizer, toolbarInfo.getToolbarID(), knownComponents)) {
          continue;
        }
      }
      try {
        customizer.customizeToolbar(toolbarInfo);
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
      if (toolbarInfo.getToolbarID().equals("Custom") && toolbarInfo.isCustomized()) {
        customizedToolbar = true;
      }
    }
	}
	
	/**
	 * Linear scan by component ID; with no contributed views the result is true.
	 */
	public boolean isNotContributedView(String viewID) {
	  boolean notContributedView = true;
    for (int i = 0; i < contributedViews.size(); i++) {
      if (viewID.equals(contributedViews.get(i).getComponentID())) {
        notContributedView = false;
        break;
      }
    }
    return notContributedView;
	}
	
	public boolean isCustomViewHidden(String viewID) {
	  // True only for "Custom_view" while no customizer has marked it customized; no other ID is
	  // ever reported hidden.
	  return viewID.equals("Custom_view") && !customizedView;
	}
	
	/**
	 * Returns the argument itself when nothing was contributed. Otherwise it returns a new array
	 * with the contributed IDs appended in list order, keeping any duplicates. Example: ["A","B"]
	 * with contributed "P" gives ["A","B","P"].
	 */
	public String[] appendContributedViewIds(String[] viewKeys) {
	  if (!contributedViews.isEmpty()) {
      List<String> frameKeys = new ArrayList<String>(Arrays.asList(viewKeys));
      for (int i = 0; i < contributedViews.size(); i++) {
        frameKeys.add(contributedViews.get(i).getComponentID());
      }
      viewKeys = frameKeys.toArray(new String[frameKeys.size()]);
    }
	  return viewKeys;
	}
	
	public void registerToolbars(ComponentRegistry registrar) {
    // Registers the "Custom" toolbar and each toolbar ID that PluginManager reports, each with an
    // empty component array; these IDs come from PluginManager, not from contributedToolbars.
    registrar.register("Custom",
        new ComponentDescriptor(new JComponent[0], null));
    List<PluginContributedToolbar> allContributedToolbarIDs = PluginManager.getInstance().getAllContributedToolbarIDs();
    for (int i = 0; i < allContributedToolbarIDs.size(); i++) {
      registrar.register(allContributedToolbarIDs.get(i).getComponentID(), new ComponentDescriptor(new JComponent[0], null));
    }
  }
	
	public void registerViews(ComponentRegistry registrar) {
    // Views are registered the same way, but each one gets a single empty JLabel as its component.
    registrar.register("Custom_view",
        new ComponentDescriptor(new JComponent[] { new JLabel() }, null));
    List<PluginContributedView> allContributedViewIDs = PluginManager.getInstance().getAllContributedViewIDs();
    for (int i = 0; i < allContributedViewIDs.size(); i++) {
      registrar.register(allContributedViewIDs.get(i).getComponentID(), new ComponentDescriptor(
          new JComponent[] { new JLabel() }, null));
    }
	}
	
	private boolean isToolbarAllowed(ToolbarComponentsCustomizer customizer, String toolbarID, String[] knownComponents) {
    if (!toolbarCustomizers.get(customizer).contains(toolbarID)) {
      boolean found = false;
      for (int j = 0; j < knownComponents.length; j++) {
        if (knownComponents[j].equals(toolbarID)) {
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  public boolean isCustomizedToolbar() {
    return customizedToolbar;
  }

  public List<PluginContributedToolbar> getContributedToolbars() {
    return contributedToolbars;
  }
	
}
