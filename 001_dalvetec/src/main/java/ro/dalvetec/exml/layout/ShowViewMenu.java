/*
 * Builds the "Show view" menu, whose items open docked views. rebuildMenu clears the menu and
 * lists the debugger view actions when a debugger is active. On its first call it also builds the
 * other view actions from the layout's view keys, plus the IDs appended by the
 * CustomizationRegistry from componentSource.getLayoutState(). addPluginViews turns each valid,
 * registered key into a ViewAction, and outside the main edition addBuiltinViews adds fallback
 * actions for known IDs that never appeared among the valid keys. Both action lists are sorted by
 * name, ignoring case, before they fill the menu.
 */
package ro.dalvetec.exml.layout;

import com.google.common.collect.ImmutableSet;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ComponentFactory;
import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.DockedViewHelper;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.ViewAction;
import ro.dalvetec.exml.ViewActions;
import ro.dalvetec.exml.addons.AddonsUtil;
import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.features.FeatureFlags;
import ro.dalvetec.exml.views.ViewConstants;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.MenuPopulator;
import ro.dalvetec.ui.application.menu.ApplicationMenu;

public class ShowViewMenu extends ApplicationMenu {
  private static final Logger logger = LoggerFactory.getLogger(ShowViewMenu.class.getName());
  private final PerspectiveLayoutManager componentSource;
  private final ComponentFactory componentFactory;
  private final DockingController dockingManager;
  private List<ViewAction> viewActions;
  private ArrayList debuggerActions;
  private Supplier<Dimension> dimensionSupplier;
  /**
   * Static menu that is passed to ClipboardUtil.computeMaxMenuItems when the item limit is
   * computed.
   */
  private static final ApplicationMenu draftMenu = new ApplicationMenu("draft", new String[] {null});
  
  /**
   * Keyboard mnemonics keyed by view key; views not listed here get none.
   */
  private static final Map<String, Integer> mnemonicKeys =
      new HashMap<String, Integer>();
  static {
    mnemonicKeys.put("Attributes",
        KeyEvent.VK_A);
    mnemonicKeys.put("Elements",
        KeyEvent.VK_E);
    mnemonicKeys.put("DITA_Maps_Manager",
        KeyEvent.VK_D);
    mnemonicKeys.put("Outline",
        KeyEvent.VK_O);
    mnemonicKeys.put("Review",
        KeyEvent.VK_R);
    mnemonicKeys.put("XPath_Builder",
        KeyEvent.VK_X);
    mnemonicKeys.put("Project",
        KeyEvent.VK_P);
  }

   
  /**
   * View IDs that receive a builtin fallback action when addPluginViews never meets them as valid
   * keys.
   */
  private static final ImmutableSet<String> knownViewIds = ImmutableSet.of(
    "OxygenFeedbackViewID",
    "GitStagingView",
    "PositronPluginViewID",
    "XLIFFTranslationViewID",
    "DITAReferencesView",
    ViewConstants.reviewContributeTasksViewId,
    "OpenApiTesterViewID");

  /**
   * Only stores its collaborators; no action is built until rebuildMenu runs.
   */
  public ShowViewMenu(
      PerspectiveLayoutManager componentSource,
      ComponentFactory componentFactory,
      DockingController dockingManager,
      Supplier<Dimension> dimensionSupplier) {
    super(messages.getString("Show_view"), false, new String[] { "Perspective", "Show_view" });
    this.componentSource = componentSource;
    this.componentFactory = componentFactory;
    this.dockingManager = dockingManager;
    this.dimensionSupplier = dimensionSupplier;
  }

  /**
   * Rebuilds viewActions from scratch. A key is skipped if the components validator rejects it, if
   * it is the hidden custom view, or if the factory has no component for it, and only keys that
   * also have a frame in the docking controller get an action. Contributed views, where
   * customViewAvailable is false, also have their action installed on the root pane of the
   * workspace's parent frame.
   */
  void addPluginViews(String[] viewKeys) {
    viewActions = new ArrayList<>();
    Set<String> unprocessedViewIds = new HashSet<>(
        Arrays.asList(knownViewIds.toArray(new String[0])));
    ComponentsValidator componentValidator = EditorSettings.getComponentsValidator();
      for (int i = 0; i < viewKeys.length; i++) {
        CustomizationRegistry layoutState = componentSource.getLayoutState();
        if (!componentValidator.validateComponent(viewKeys[i])
            || layoutState.isCustomViewHidden(viewKeys[i])
            || componentFactory.getViewComponent(viewKeys[i]) == null) {
          continue;
        }
        String viewId = viewKeys[i];
        // Removed before the frame check, so a known ID that is valid but has no registered frame
        // gets neither a normal action nor a builtin one.
        if (unprocessedViewIds.contains(viewId)) {
          unprocessedViewIds.remove(viewId);
        }

        // View should be added, but see if is registered
        if (dockingManager.getFrame(viewId) == null) {
          continue;
        }
        boolean customViewAvailable = layoutState.isNotContributedView(viewKeys[i]);
        ViewAction viewAction =
            new ViewAction(componentFactory, viewId, dockingManager, customViewAvailable);
        Integer mnem = mnemonicKeys.get(viewAction.getViewKey());
        if (mnem != null) {
          viewAction.putValue(Action.MNEMONIC_KEY, mnem);
        }

        viewActions.add(viewAction);
        if (!customViewAvailable) {
          JRootPane rootPane =
              ((JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame()).getRootPane();
          DockedViewHelper.getInstance().installViewAction(rootPane, viewId, viewAction, null);
        }
      }
    // Builtin fallbacks are added only outside the main edition.
    if (!AddonsUtil.isMainEdition()) {
      addBuiltinViews(unprocessedViewIds);
    }
  }

  /**
   * Adds one action for each remaining known ID, but several cases are further gated by edition or
   * feature checks, so an ID may produce no action.
   */
  private void addBuiltinViews(Set<String> unprocessedViewIds) {
    for (String viewId : unprocessedViewIds) {
      switch(viewId) {
      case "OxygenFeedbackViewID":
        if (!EditorSettings.isRestrictedEdition()) {
          viewActions.add(ViewActions.createFeedbackViewAction(dockingManager));
        }
        break;
      case "GitStagingView":
        viewActions.add(ViewActions.createGitStagingViewAction(dockingManager));
        break;
      case "PositronPluginViewID":
        if (!FeatureFlags.isPositronDisabled()
            && !AddonsUtil.isAlternateEdition()) {
          viewActions.add(ViewActions.createPositronViewAction(dockingManager));
        }
        break;
      case "DITAReferencesView":
        viewActions.add(ViewActions.createDitaReferencesViewAction(dockingManager));
        break;

      case ViewConstants.reviewContributeTasksViewId:
        if (!EditorSettings.isReviewTasksDisabled()
            && !EditorSettings.isRestrictedEdition()) {
          // Action for the task list view.
          viewActions.add(ViewActions.createReviewTasksViewAction(dockingManager));
        }
        break;
      case "OpenApiTesterViewID":
        if (!EditorSettings.isOpenApiTesterDisabled()) {
          viewActions.add(ViewActions.createOpenApiTesterViewAction(dockingManager));
        }
        break;
      case "XLIFFTranslationViewID":
        viewActions.add(ViewActions.createXliffTranslationViewAction(dockingManager));
        break;
      default:
        logger.warn("Untreated frame key: " + viewId);
      }
    }
  }

  /**
   * Fixed set of twelve debugger view actions; their order here does not matter because
   * rebuildMenu sorts them.
   */
  private void initDebuggerViews() {
    debuggerActions = new ArrayList<>();
    debuggerActions.add(
        new ViewAction(componentFactory, "Breakpoints", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "XWatch", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Context", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Variables", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Messages", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Invocation_tree", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Stack", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Back_mapping_instruction_stack", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Trace", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Templates", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Nodes_values_set", dockingManager));
    debuggerActions.add(
        new ViewAction(componentFactory, "Hotspots", dockingManager));
  }

  /**
   * Debugger view actions are listed only when isDebuggerActive is true. When it is true, view
   * actions go into an "Other views" submenu after a separator; when it is false, they go directly
   * into this menu.
   */
  public void rebuildMenu(boolean isDebuggerActive) {
    // Clears the previous items so that repeated rebuilds do not duplicate entries.
    removeAll();
    Comparator<ViewAction> alphabeticalComparator = new Comparator<ViewAction>() {
      @Override
      public int compare(ViewAction o1, ViewAction o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    };
    if (isDebuggerActive) {
      // Debugger actions are created once, on the first rebuild with an active debugger.
      if (debuggerActions == null) {
        initDebuggerViews();
      }
      Collections.sort(debuggerActions, alphabeticalComparator);
      for (Object object : debuggerActions) {
        ViewAction action = (ViewAction) object;
        action.addToMenu(this);
      }
    }

    // viewActions is built only on the first call and reused afterward, so changes to the view
    // keys or to the contributed views after that call do not reach later rebuilds.
    if (viewActions == null) {
      String[] frameKeys = PerspectiveLayoutManager.VIEW_KEYS;
      frameKeys = componentSource.getLayoutState().appendContributedViewIds(frameKeys);

      // Sort elements alphabetically
      addPluginViews(frameKeys);
      Collections.sort(viewActions, alphabeticalComparator);
    }

    // The limit depends on the height supplied at rebuild time, the draft menu and the number of
    // view actions, and it applies to whichever menu receives the view actions.
    int maxNumberOfOpenedWindows = ClipboardUtil.computeMaxMenuItems(dimensionSupplier.get().height, draftMenu, viewActions.size());

    // With a debugger active, the debugger actions already fill the top of this menu, so the view
    // actions go into an "Other views" submenu after a separator.
    if (isDebuggerActive) {
      ApplicationMenu otherViewsMenu = new ApplicationMenu(
          messages.getString("Other_views"),
          new String[] { "Window", "Show_view", "Other_views" });
      MenuPopulator.populateMenu(otherViewsMenu, viewActions, maxNumberOfOpenedWindows, true, null, false, false);
      addSeparator();
      add(otherViewsMenu);
    } else {
      MenuPopulator.populateMenu(this, viewActions, maxNumberOfOpenedWindows, true, null, false, false);
    }
  }
}
