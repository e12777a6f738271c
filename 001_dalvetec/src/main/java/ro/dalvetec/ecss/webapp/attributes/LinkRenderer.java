/*
 * Adds folding information to elements whose computed styles make them foldable: one class marks
 * them foldable, another is added when they are currently folded, and a data attribute names the
 * children that must stay visible. Processing-instruction nodes get nothing.
 */
package ro.dalvetec.ecss.webapp.attributes;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

public class LinkRenderer implements AttributeContributor {

  public static final String NON_FOLDABLE_CHILD_ATTR = "data-nfc";
  
  private final CssStyleModel stylesProvider;

  public LinkRenderer(CssStyleModel stylesProvider) {
    this.stylesProvider = stylesProvider;
  }
  
  @Override
  public void decorateElement(AuthorElement element, Map<String, String> htmlAttributes, List<String> classes) {
    Styles styles = stylesProvider.getStyles(element);
    if(styles.isFoldable()) {
      classes.add("oxy-foldable");
      String[] nonFoldableChildName = styles.getNonFoldableChildName();
      // An empty array writes no attribute; otherwise the names are joined with commas, so title
      // and shortdesc become title,shortdesc.
      if(nonFoldableChildName.length > 0) {
        htmlAttributes.put(NON_FOLDABLE_CHILD_ATTR, Joiner.on(",").join(nonFoldableChildName));
      }
      
      if(styles.isFolded()) {
        classes.add("folded");
      }
    }
  }
  
  @Override
  public void decorateNode(ProcessingInstructionNode node,
      Map<String, String> htmlAttributes, List<String> classes) {
    // Do nothing
    
    
  }

}
