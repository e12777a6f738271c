package ro.dalvetec.ecss.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.w3c.css.sac.InputSource;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.ElementStylesDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.PropertyDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.RuleDescriptor;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The CSS inspector of a styled document lists the rules that match an element, the strongest
 * first, with the declarations others override marked, then the rules of its ancestors.
 */
public class CssInspectorTest {
  /**
   * The rules of a paragraph: "p.x" before "p", whose display is overridden; the section's rule
   * comes as an ancestor's.
   */
  @Test
  public void testInspectedRules() throws Exception {
    InputSource css = new InputSource(new StringReader(
        "section { color: blue }\np { display: block; color: red }\np.x { display: list-item }"));
    css.setURI("file:/s/t.css");
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(new StringReader("<section><p class='x'/></section>"),
        "file:/t.xml", new CSSInputSource[] {new CSSInputSource(css, (byte) 0)}, null, null, null, null,
        null, null, null, null, false);
    AuthorElement p = (AuthorElement) doc.getRootElement().getContentNodes().get(0);

    CssInspectorModel model = new CssInspector(doc.getStyleTree()).computeModel(p);

    assertEquals("list-item", model.getComputedModel().getElementComputedStyles().get("display"));
    List<ElementStylesDescriptor> elements = model.getResolvedModel().getElementStyles();
    assertFalse(elements.get(0).isAncestorInheritedRules());
    List<RuleDescriptor> rules = elements.get(0).getRulesDescriptors();
    assertEquals(2, rules.size());
    assertEquals("p.x", rules.get(0).getSelector());
    PropertyDescriptor pDisplay = rules.get(1).getProperties().get(0);
    assertEquals("display", pDisplay.getName());
    assertTrue(pDisplay.isOverridden());
    assertFalse(rules.get(1).getProperties().get(1).isOverridden());

    ElementStylesDescriptor section = elements.get(elements.size() - 1);
    assertTrue(section.isAncestorInheritedRules());
    assertEquals("section", section.getRulesDescriptors().get(0).getSelector());
  }
}
