package ro.dalvetec.exml.perspective;

import com.jidesoft.docking.DockableFrame;

import javax.swing.Icon;

import ro.dalvetec.exml.layout.FrameLayout;
import ro.dalvetec.exml.views.ViewProvider;

/**
 * Interface for perspective descriptors.
 */
public interface PerspectiveDescriptor {

  /**
   * Return the perspective display name.
   *
   * @return The display name of the perspective.
   */  
  public String getDisplayName();
  
  /**
   * Returns the localized short description of the perspective.
   * 
   * @return Perspective short description.
   */
  public String getShortDescription();
  
  /**
   * Return the perspective small icon.
   *
   * @return Small icon.
   */
  public Icon getSmallIcon();
  
  /**
   * Return the perspective large icon.
   *
   * @return Large icon.
   */
  public Icon getLargeIcon();
  
  /**
   * Returns the perspective help id.
   *
   * @return The help id.
   */
  public int getHelpId();
  
  /**
   * Return the perspective id.
   *
   * @return The perspective id.
   */
  public int getId();

  
  /**
   * Layout the specified frame.
   * @param frame The frame.
   * @param frameLayout The frame layout data.
   */
  public void layoutFrame(DockableFrame frame, FrameLayout frameLayout);
    
  /**
   * Returns perspective key.
   *
   * @return The perspective key.
   */
  public String getPerspectiveKey();

  /**
   * Returns toolbars perspective key.
   *
   * @return The toolbars perspective key.
   */
  public String getToolbarsKey();

  /**
   * Checks if a toolbar is visible by default in this perspective.
   *
   * @param componentKey Component key.
   *
   * @return {@code true} if the key is default visible for this perspective.
   */
  public boolean isDefaultVisibleToolbar(String componentKey);

  /**
   * Checks if a toolbar is allowed in this perspective.
   *
   * @param componentKey Component key.
   *
   * @return {@code true} if the key is allowed perspective.
   */
  public boolean isAllowedToolbar(String componentKey);

  /**
   * Returns {@code true} if the key is this perspective's key.
   *
   * @param perspectiveKey Perspective key.
   *
   * @return {@code true} if the perspective matches the key.
   */
  public default boolean matchesPerspectiveKey(String perspectiveKey) {
    // Throws NullPointerException if getPerspectiveKey returns null, as PerspectiveRegistry.NONE
    // does. A null argument only gives false. DebuggerPerspective widens this to a shared key as
    // well, so an override should still accept the exact key.
    return getPerspectiveKey().equals(perspectiveKey);
  }


  /**
   * Returns {@code true} if the key is this perspective's toolbars key.
   *
   * @param perspectiveToolbarsKey Perspective toolbars key.
   *
   * @return {@code true} if the toolbars key matches this perspective.
   */
  public default boolean matchesToolbarsKey(String perspectiveToolbarsKey) {
    // Throws NullPointerException if getToolbarsKey returns null, as it does for
    // PerspectiveRegistry.NONE. A null argument gives false. DebuggerPerspective also accepts a
    // shared toolbars key, so overrides keep the exact-match case.
    return getToolbarsKey().equals(perspectiveToolbarsKey);
  }

  /**
   * Get the perspective toolbar group by component key.
   *
   * @param componentKey Component key.
   *
   * @return group number.
   */
  public int getToolbarGroup(String componentKey);
  
  /**
   * Returns the toolbar layout type to be used.
   * 
   * @return The toolbar layout type.
   */
  public int getToolbarLayoutType();
  
  /**
   * Returns the key where the option for maximized tab is stored.
   *
   * @return Option key.
   */
  public String getMaximizedOptionKey();
  
  /**
   * @return Option key for the autohidden views.
   */
  public String getAutohideViewsKey();
  
  /**
   * @return Option key for the views maximized on top.
   */
  public String getMaximizeOnTopViewsKey();
  
  /**
   * @return Option key for the toolbars visibility.
   */
  public String getToolbarsVisibilityKey();
  
  /**
   * @return Option key for the tabs visibility.
   */
  public String getTabsVisibilityKey();

  /**
   * Places the frame of a view for this perspective ({@link #layoutFrame(DockableFrame, FrameLayout)}):
   * the layout is fresh while the perspective has no saved layout.
   *
   * @param frame The frame.
   * @param viewProvider The provider of the view.
   */
  public default void configureFrame(DockableFrame frame, ViewProvider viewProvider) {
    java.io.File saved = PerspectiveRegistry.getLayoutFile(this);
    layoutFrame(frame, new FrameLayout(saved == null || !saved.exists() || saved.length() == 0));
  }

  /**
   * @return The key of the option holding the maximized state of the editor area: 0 normal, 1 or 2
   *         maximized ({@link #getMaximizedOptionKey()}).
   */
  public default String getModeKey() {
    return getMaximizedOptionKey();
  }

  /**
   * @return The key of the option holding the views auto-hidden before the editor area was
   *         maximized ({@link #getAutohideViewsKey()}).
   */
  public default String getAutohideFramesKey() {
    return getAutohideViewsKey();
  }

  /**
   * @return The key of the option holding the views docked before the editor area was maximized
   *         ({@link #getMaximizeOnTopViewsKey()}).
   */
  public default String getDockedFramesKey() {
    return getMaximizeOnTopViewsKey();
  }

  /**
   * @return The key of the option telling whether the bars are shown
   *         ({@link #getToolbarsVisibilityKey()}).
   */
  public default String getToolbarsEnabledKey() {
    return getToolbarsVisibilityKey();
  }

  /**
   * @return The key of the option telling whether the menu bar is shown: it shows with the bars
   *         ({@link #getToolbarsVisibilityKey()}).
   */
  public default String getMenuBarEnabledKey() {
    return getToolbarsVisibilityKey();
  }

  /**
   * @return The name of the entry holding the layout of the perspective in a layout archive.
   */
  public default String getLayoutEntryName() {
    return getPerspectiveKey() + ".expandedLayout";
  }

  /**
   * @return The name of the entry holding the bars of the perspective in a layout archive.
   */
  public default String getToolbarsEntryName() {
    return getToolbarsKey() + ".expandedLayout";
  }

  /**
   * @param entryName The name of an entry of a layout archive.
   * @return <code>true</code> when it holds the layout of this perspective.
   */
  public default boolean isLayoutEntry(String entryName) {
    return entryName != null && entryName.endsWith(".expandedLayout")
        && matchesPerspectiveKey(entryName.substring(0, entryName.length() - ".expandedLayout".length()));
  }

  /**
   * @param entryName The name of an entry of a layout archive.
   * @return <code>true</code> when it holds the bars of this perspective.
   */
  public default boolean isToolbarsEntry(String entryName) {
    return entryName != null && entryName.endsWith(".expandedLayout")
        && matchesToolbarsKey(entryName.substring(0, entryName.length() - ".expandedLayout".length()));
  }

  /**
   * @param componentKey The key of a bar.
   * @return The row of the bar ({@link #getToolbarGroup(String)}).
   */
  public default int getToolbarIndex(String componentKey) {
    return getToolbarGroup(componentKey);
  }

  /**
   * @param componentKey The key of a bar.
   * @return <code>true</code> when the bar is shown at first: it is allowed or visible by default
   *         in this perspective.
   */
  public default boolean isToolbarShown(String componentKey) {
    return isAllowedToolbar(componentKey) || isDefaultVisibleToolbar(componentKey);
  }

  /**
   * @return The row of the first bar of the custom actions: the last row of bars.
   */
  public default int getCustomToolbarsIndex() {
    return 3;
  }

  /**
   * @return The key of the translated name of the perspective ({@link #getDisplayName()}).
   */
  public default String getNameKey() {
    return getDisplayName();
  }
}
