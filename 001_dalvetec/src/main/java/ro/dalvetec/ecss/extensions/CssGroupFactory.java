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
   * Create css groups.
   */
  public static List<CSSGroup> createCssGroups(CSSDescriptorPO[] cSSDescriptorPOs) {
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
   * Group descriptors.
   */
  public static List groupDescriptors(CSSDescriptorPO[] cSSDescriptorPOs) {
    return null;
  }
}
