package ro.dalvetec.ecss.extensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Groups the CSS descriptors of a framework by title. The descriptors with no title are
 * persistent: they belong to every group. Each title makes a group of the persistent descriptors
 * and those with that title; the group is alternate when its descriptors are alternate.
 */
public class CssGroupFactory {

  /**
   * A group of CSS resources with a title.
   */
  private static class DescriptorGroup implements CSSGroup {
    /** The title, <code>null</code> for the group of the persistent style sheets alone. */
    private final String title;
    /** The resources. */
    private final List<CSSResource> urls;
    /** <code>true</code> if the group is not an alternate one. */
    private final boolean mainSource;

    /**
     * Constructor.
     *
     * @param title The title.
     * @param urls The resources.
     * @param mainSource <code>true</code> if the group is not an alternate one.
     */
    DescriptorGroup(String title, List<CSSResource> urls, boolean mainSource) {
      this.title = title;
      this.urls = urls;
      this.mainSource = mainSource;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public List<CSSResource> getUrls() {
      return urls;
    }

    @Override
    public boolean isMainSource() {
      return mainSource;
    }

    @Override
    public String toString() {
      return title + " " + urls;
    }
  }

  /**
   * Chooses the group shown by default: the first group that is not alternate, else the first group.
   *
   * @param list The groups.
   * @return The default group, <code>null</code> if there are no groups.
   */
  public static CSSGroup chooseDefaultGroup(List<CSSGroup> list) {
    if (list == null || list.isEmpty()) {
      return null;
    }
    for (CSSGroup group : list) {
      if (group.isMainSource()) {
        return group;
      }
    }
    return list.get(0);
  }

  /**
   * Creates the groups of the descriptors.
   *
   * @param cssDescriptors The CSS descriptors.
   * @return The groups.
   */
  public static List<CSSGroup> createCssGroups(CSSDescriptorPO[] cssDescriptors) {
    return createCssGroups(groupDescriptors(cssDescriptors));
  }

  /**
   * Creates the groups from the descriptors grouped by {@link #groupDescriptors(CSSDescriptorPO[])}.
   *
   * @param descriptorGroups The descriptors grouped by title, the persistent ones first.
   * @return The groups.
   */
  public static List<CSSGroup> createCssGroups(List<List<CSSDescriptorPO>> descriptorGroups) {
    List<CSSGroup> groups = new ArrayList<CSSGroup>();
    if (descriptorGroups == null || descriptorGroups.isEmpty()) {
      return groups;
    }
    List<CSSDescriptorPO> persistent = Collections.emptyList();
    int first = 0;
    if (isPersistent(descriptorGroups.get(0).get(0))) {
      persistent = descriptorGroups.get(0);
      first = 1;
    }
    for (int i = first; i < descriptorGroups.size(); i++) {
      List<CSSDescriptorPO> titled = descriptorGroups.get(i);
      List<CSSResource> urls = toResources(persistent);
      urls.addAll(toResources(titled));
      groups.add(new DescriptorGroup(titled.get(0).getTitle(), urls, !titled.get(0).isAlternate()));
    }
    if (groups.isEmpty()) {
      groups.add(new DescriptorGroup(null, toResources(persistent), true));
    }
    return groups;
  }

  /**
   * Creates the groups of the descriptors.
   *
   * @param cssDescriptors The CSS descriptors.
   * @return The groups.
   */
  public static List<CSSGroup> createGroups(CSSDescriptorPO[] cssDescriptors) {
    return createCssGroups(cssDescriptors);
  }

  /**
   * Creates the group of the resources used by default.
   *
   * @param descriptorGroups The descriptors grouped by {@link #groupDescriptors(CSSDescriptorPO[])}.
   * @return The default group, with no resources if there are no descriptors.
   */
  public static CSSGroup createResources(List<List<CSSDescriptorPO>> descriptorGroups) {
    return chooseDefaultGroup(createCssGroups(descriptorGroups));
  }

  /**
   * Gets the group shown by default.
   *
   * @param list The groups.
   * @return The default group.
   * @see #chooseDefaultGroup(List)
   */
  public static CSSGroup getDefaultGroup(List<CSSGroup> list) {
    return chooseDefaultGroup(list);
  }

  /**
   * Groups the descriptors by title, in the order they come: the persistent descriptors (with no
   * title) first, then a list for each title.
   *
   * @param cssDescriptors The CSS descriptors.
   * @return The lists of descriptors, empty if there are none.
   */
  public static List<List<CSSDescriptorPO>> groupDescriptors(CSSDescriptorPO[] cssDescriptors) {
    List<CSSDescriptorPO> persistent = new ArrayList<CSSDescriptorPO>();
    Map<String, List<CSSDescriptorPO>> byTitle = new LinkedHashMap<String, List<CSSDescriptorPO>>();
    if (cssDescriptors != null) {
      for (CSSDescriptorPO descriptor : cssDescriptors) {
        if (isPersistent(descriptor)) {
          persistent.add(descriptor);
        } else {
          byTitle.computeIfAbsent(descriptor.getTitle(), t -> new ArrayList<CSSDescriptorPO>()).add(descriptor);
        }
      }
    }
    List<List<CSSDescriptorPO>> groups = new ArrayList<List<CSSDescriptorPO>>();
    if (!persistent.isEmpty()) {
      groups.add(persistent);
    }
    groups.addAll(byTitle.values());
    return groups;
  }

  /**
   * @param descriptor A CSS descriptor.
   * @return <code>true</code> if it has no title, so it belongs to every group.
   */
  private static boolean isPersistent(CSSDescriptorPO descriptor) {
    String title = descriptor.getTitle();
    return title == null || title.trim().isEmpty();
  }

  /**
   * @param descriptors CSS descriptors.
   * @return Their resources.
   */
  private static List<CSSResource> toResources(List<CSSDescriptorPO> descriptors) {
    List<CSSResource> resources = new ArrayList<CSSResource>();
    for (CSSDescriptorPO descriptor : descriptors) {
      resources.add(new CSSResource(descriptor.getHref(), descriptor.getOrigin()));
    }
    return resources;
  }
}
