package ro.dalvetec.ecss.conditions;

import java.util.List;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * What the profiling attributes editor edits: the elements (or the new block that will wrap
 * the selection) and the conditions they can take.
 */
public class ConditionsModel {
  /** The edited elements, may be <code>null</code>. */
  private final List<AuthorElement> elements;

  /** <code>true</code> when the attributes go on a new block that wraps the selection. */
  private final boolean inNewBlock;

  /** Gives the conditions, <code>null</code> until the editor is initialized. */
  private ConditionsProvider provider;

  /**
   * Constructor.
   *
   * @param elements The edited elements, may be <code>null</code>.
   * @param inNewBlock <code>true</code> when the attributes go on a new block that wraps the
   * selection.
   */
  public ConditionsModel(List<AuthorElement> elements, boolean inNewBlock) {
    this.elements = elements;
    this.inNewBlock = inNewBlock;
  }

  /**
   * @param provider Gives the conditions.
   */
  public void setProvider(ConditionsProvider provider) {
    this.provider = provider;
  }

  /**
   * @param isShow <code>true</code> when the conditions are computed to be shown.
   * @param includeAll <code>true</code> to include the conditions of every document type.
   * @return The conditions the elements can take, none without a provider.
   */
  public ProfileConditionInfoPO[] getConditionInfos(boolean isShow, boolean includeAll) {
    List<ProfileConditionInfoPO> conditions = provider != null ? provider.getConditions(isShow, includeAll) : null;
    return conditions != null ? conditions.toArray(new ProfileConditionInfoPO[0]) : new ProfileConditionInfoPO[0];
  }

  /**
   * @param attributeName An attribute.
   * @return The value all the edited elements give the attribute, empty when they give it
   * different values, none, or when the attributes go on a new block.
   */
  public String getValue(String attributeName) {
    String common = null;
    if (!inNewBlock && elements != null) {
      for (AuthorElement element : elements) {
        AttrValue attr = element.getAttribute(attributeName);
        String value = attr != null ? attr.getValue() : "";
        if (common == null) {
          common = value;
        } else if (!common.equals(value)) {
          return "";
        }
      }
    }
    return common != null ? common : "";
  }

  /**
   * @return The edited elements, may be <code>null</code>.
   */
  public List<AuthorElement> getElements() {
    return elements;
  }

  /**
   * @return <code>true</code> when the attributes go on a new block that wraps the selection.
   */
  public boolean isInNewBlock() {
    return inNewBlock;
  }
}
