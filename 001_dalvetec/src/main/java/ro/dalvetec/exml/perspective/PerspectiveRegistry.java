package ro.dalvetec.exml.perspective;

import com.jidesoft.docking.DockableFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import ro.dalvetec.exml.ComponentsValidator;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.layout.FrameLayout;
import ro.dalvetec.io.TemporaryFilesFactory;

/**
 * Registry for the perspectives.
 */
public class PerspectiveRegistry extends PerspectiveUtil {

  /**
   * List of perspectives.
   */
  private static List<PerspectiveDescriptor> perspectives;
  
  /**
   * Map for the perspective layout files.
   */
  private static final Map<PerspectiveDescriptor, File> layoutFiles = new HashMap<>();
  /**
   * Map for the toolbar layout files.
   */
  private static final Map<PerspectiveDescriptor, File> toolbarLayoutFiles = new HashMap<>();

  /**
   * "No perspective" descriptor, does nothing.
   */
  public static final PerspectiveDescriptor NONE = new PerspectiveDescriptor() {

    @Override
    public int getId() {
      // The id -1 belongs to no registered perspective and is also what getFirstAllowedId returns
      // when nothing is allowed.
      return -1;
    }

    @Override
    public String getDisplayName() {
      return null;
    }

    @Override
    public Icon getSmallIcon() {
      return null;
    }

    @Override
    public int getHelpId() {
      return 0;
    }

    @Override
    public Icon getLargeIcon() {
      return null;
    }

    @Override
    public void layoutFrame(DockableFrame dockableFrame, FrameLayout stack) {
    }

    @Override
    public String getPerspectiveKey() {
      return null;
    }

    @Override
    public String getToolbarsKey() {
      return null;
    }

    @Override
    public boolean isDefaultVisibleToolbar(String key) {
      return false;
    }

    @Override
    public boolean isAllowedToolbar(String componentKey) {
      return false;
    }

    @Override
    public String getShortDescription() {
      return null;
    }

    @Override
    public int getToolbarGroup(String componentKey) {
      return 0;
    }

    @Override
    public int getToolbarLayoutType() {
      return 0;
    }

    @Override
    public String getMaximizedOptionKey() {
      return null;
    }

    @Override
    public String getAutohideViewsKey() {
      return null;
    }

    @Override
    public String getMaximizeOnTopViewsKey() {
      return null;
    }

    @Override
    public String getToolbarsVisibilityKey() {
      return null;
    }

    @Override
    public String getTabsVisibilityKey() {
      return null;
    }
  };

  /**
   * Returns the temp layout file for the perspective, creating it on first request.
   *
   * @param perspective The perspective.
   *
   * @return The layout file.
   */
  public static File createLayoutFile(PerspectiveDescriptor perspective) {
    // Creates at most one file per perspective and returns the cached file on later calls. Map
    // keys compare by equals, which AbstractPerspective bases on the id alone, so two instances
    // with the same id share one file.
    return layoutFiles.computeIfAbsent(
        perspective,
        p -> TemporaryFilesFactory.createTempFileWithFallbacks(p.getPerspectiveKey(), ".expandedLayout"));
  }

  /**
   * Returns the temp toolbars layout file for the perspective, creating it on first request.
   *
   * @param perspective The perspective.
   *
   * @return The toolbars layout file.
   */
  public static File createToolbarLayoutFile(PerspectiveDescriptor perspective) {
    // Cached like createLayoutFile, but in a separate map and named after the toolbars key.
    return toolbarLayoutFiles.computeIfAbsent(
        perspective,
        p -> TemporaryFilesFactory.createTempFileWithFallbacks(p.getToolbarsKey(), ".expandedLayout"));
  }

  /**
   * Applies the default init mode to a view shared by several perspectives.
   * The frame gets init mode 4 if the perspective is freshly created, init mode 0 otherwise.
   *
   * @param dockableFrame    The dockable frame to receive the mode.
   * @param frameLayout      The frame layout data.
   */
  public static void applyDefaultFrameMode(DockableFrame dockableFrame, FrameLayout frameLayout) {
    // A null layout counts as not fresh, so it also gets mode 0.
    if (frameLayout == null || ! frameLayout.isFresh()) {
      dockableFrame.setInitMode(0);
    } else {
      dockableFrame.setInitMode(4);
    }
  }

  /**
   * Finds perspective descriptor by id.
   *
   * @param perspectiveId The perspective id.
   *
   * @return The corresponding perspective descriptor or {@link #NONE} if not found.
   */
  public static PerspectiveDescriptor findById(int perspectiveId) {
    // Searches only the allowed list, so an id whose perspective the validator filtered out also
    // yields NONE. Never returns null.
    return getPerspectives().stream()
        .filter(p -> p.getId() == perspectiveId)
        .findAny()
        .orElse(NONE);
  }

  /**
   * Returns all the allowed perspectives.
   *
   * @return The allowed perspectives.
   */
  public static List<PerspectiveDescriptor> getPerspectives() {
    // Built once on the first call and then cached, so later validator changes are not seen.
    // Callers get the shared list itself. Insertion order below decides the order of the list and
    // of getOptionKeys.
    if (perspectives == null) {
      perspectives = new ArrayList<>();

      ComponentsValidator validator = EditorSettings.getComponentsValidator();

      if (validator.isPerspectiveAllowed("EditorPerspective")) {
        perspectives.add(new EditorPerspective());
      }

      if (validator.isPerspectiveAllowed("JSONEditorPerspective")) {
        perspectives.add(new JsonEditorPerspective());
      }

      // DITA must pass both the global exclusion flag and the validator's check.
      if (!EditorSettings.isDitaPerspectiveExcluded() && validator.isPerspectiveAllowed("DITAPerspective")) {
        perspectives.add(new DitaPerspective());
      }

      // Each debugger perspective needs the general debugger permission plus its own.
      if (validator.isDebuggerPerspectiveAllowed()) {
        if (validator.isPerspectiveAllowed("XSLTDebuggerPerspective")) {
          perspectives.add(new XsltDebuggerPerspective());
        }

        if (validator.isPerspectiveAllowed("XQueryDebuggerPerspective")) {
          perspectives.add(new XqueryDebuggerPerspective());
        }
      }

      if (validator.isPerspectiveAllowed("DatabasePerspective")) {
        perspectives.add(new DatabasePerspective());
      }
    }
    return perspectives;
  }

  /**
   * Returns all the options keys associated with perspectives.
   *
   * @return The perspective keys.
   */
  public static String[] getOptionKeys() {
    // Adds five keys per perspective in a fixed order. For example, three allowed perspectives
    // give 15 entries. An empty list gives an empty array.
    List<String> keys = new ArrayList<>();
    for (PerspectiveDescriptor perspective : getPerspectives()) {
      keys.add(perspective.getAutohideViewsKey());
      keys.add(perspective.getMaximizedOptionKey());
      keys.add(perspective.getMaximizeOnTopViewsKey());
      keys.add(perspective.getToolbarsVisibilityKey());
      keys.add(perspective.getTabsVisibilityKey());
    }

    return keys.toArray(new String[0]);
  }

  /**
   * Checks if an action is allowed by the allow-list.
   *
   * <p>
   * Any action that starts with "Author_custom_actions" is allowed.
   * </p>
   *
   * @param action The action name
   * @param allowList The allow-list.
   *
   * @return the result.
   */
  public static boolean isActionAllowed(String action, Collection<String> allowList) {
    // The prefix match admits any custom action regardless of the list. Both checks are
    // case-sensitive.
    return allowList.contains(action) || action.startsWith("Author_custom_actions");
  }

  /**
   * Returns the id of the first allowed perspective.
   *
   * @return firsts allowed id or -1 if no allowed perspective found.
   */
  public static int getFirstAllowedId() {
    // Stays -1, the id of NONE, when no listed perspective passes.
    int firstId = -1;

    ComponentsValidator validator = EditorSettings.getComponentsValidator();
    for (PerspectiveDescriptor perspective : getPerspectives()) {
      // Each candidate is rechecked by name against the current validator. The name comes from
      // PERSPECTIVE_NAMES, so every perspective's id must be a key there.
      if (validator.isPerspectiveAllowed(PERSPECTIVE_NAMES.get(perspective.getId()))) {
        firstId = perspective.getId();
        break;
      }
    }

    return firstId;
  }

  /**
   * @param perspectiveId The id of a perspective.
   * @return Its descriptor, {@link #NONE} when none ({@link #findById(int)}).
   */
  public static PerspectiveDescriptor getDescriptor(int perspectiveId) {
    return findById(perspectiveId);
  }

  /**
   * @return The allowed perspectives ({@link #getPerspectives()}).
   */
  public static List<PerspectiveDescriptor> getDescriptors() {
    return getPerspectives();
  }

  /**
   * @param perspectiveId The id of a perspective.
   * @return <code>true</code> for a debugger's perspective ({@link #isDebuggerId(int)}).
   */
  public static boolean isDebuggerPerspective(int perspectiveId) {
    return isDebuggerId(perspectiveId);
  }

  /**
   * @param perspective A perspective.
   * @return The file of its layout ({@link #createLayoutFile(PerspectiveDescriptor)}).
   */
  public static File getLayoutFile(PerspectiveDescriptor perspective) {
    return createLayoutFile(perspective);
  }

  /**
   * @param perspective A perspective.
   * @return The file of its bars ({@link #createToolbarLayoutFile(PerspectiveDescriptor)}).
   */
  public static File getToolbarsFile(PerspectiveDescriptor perspective) {
    return createToolbarLayoutFile(perspective);
  }
}
