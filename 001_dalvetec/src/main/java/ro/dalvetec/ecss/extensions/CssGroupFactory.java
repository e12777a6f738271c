package ro.dalvetec.ecss.extensions;

import java.util.List;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * The css group factory.
 */
public class CssGroupFactory {
  /**
   * Choose default group.
   */
  public static CSSGroup chooseDefaultGroup(List<CSSGroup> list) {
    return null;
  }

  /**
   * Create css groups.
   */
  public static CSSDescriptorPO[] createCssGroups(CSSDescriptorPO[] cSSDescriptorPOs) {
    return null;
  }

  /**
   * Create groups.
   */
  public static List<CSSGroup> createGroups(CSSDescriptorPO[] cSSDescriptorPOs) {
    return null;
  }

  /**
   * Create resources.
   */
  public static List<CSSResource> createResources(List list) {
    return null;
  }

  /**
   * Gets the default group.
   */
  public static CSSGroup getDefaultGroup(List<CSSGroup> list) {
    return null;
  }

  /**
   * Group descriptors.
   */
  public static List groupDescriptors(CSSDescriptorPO[] cSSDescriptorPOs) {
    return null;
  }
}
