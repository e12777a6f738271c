package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import ro.dalvetec.contentcompletion.xml.CIElementAdapter;
import ro.dalvetec.exml.xmlrefactory.command.PossibleValue;

/**
 * The element names proposed for a refactoring parameter.
 */
public class ElementItemBuilderTest {

  /**
   * A schema element named as the possible value before it adds its namespace to that item.
   */
  @Test
  public void elementAfterPossibleValueOfTheSameNameKeepsItsNamespace() {
    CIElementAdapter item = new CIElementAdapter() {
      @Override
      public String getName() {
        return "item";
      }

      @Override
      public String getNamespace() {
        return "urn:po";
      }
    };
    List<ElementItem> items = ElementItemBuilder.buildElementItems(
        new Object[] {new PossibleValue("item", "item"), item});
    assertEquals(1, items.size());
    assertEquals("item", items.get(0).getName());
    assertEquals(1, items.get(0).getChildren().size());
    assertEquals("urn:po", items.get(0).getChildren().get(0).getNamespace());
  }
}
