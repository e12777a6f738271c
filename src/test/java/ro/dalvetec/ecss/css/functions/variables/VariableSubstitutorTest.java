package ro.dalvetec.ecss.css.functions.variables;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.flute.parser.LexicalUnitImpl;

/**
 * Custom properties used through <code>var()</code> in other properties.
 */
public class VariableSubstitutorTest {

  /**
   * A custom property with several units keeps all of them where it is used, also inside a first
   * function, and a function with no arguments next to var() is kept as is.
   */
  @Test
  public void testSeveralUnitsAndFunctionWithoutArguments() {
    Map<String, PropertyValue> props = new LinkedHashMap<>();
    LexicalUnitImpl border = LexicalUnitImpl.createIdent(-1, -1, null, "thin");
    LexicalUnitImpl.createIdent(-1, -1, LexicalUnitImpl.createIdent(-1, -1, border, "solid"), "blue");
    props.put("--border", new PropertyValue(border));

    LexicalUnitImpl use = LexicalUnitImpl.createFunction(-1, -1, null, "var",
        LexicalUnitImpl.createIdent(-1, -1, null, "--border"));
    LexicalUnitImpl.createIdent(-1, -1, use, "inset");
    props.put("border", new PropertyValue(use));

    LexicalUnitImpl content = LexicalUnitImpl.createIdent(-1, -1, null, "open-quote");
    LexicalUnitImpl.createFunction(-1, -1, LexicalUnitImpl.createFunction(-1, -1, content, "var",
        LexicalUnitImpl.createIdent(-1, -1, null, "--border")), "oxy_name", null);
    props.put("content", new PropertyValue(content));

    LexicalUnitImpl width = LexicalUnitImpl.createFunction(-1, -1, null, "calc",
        LexicalUnitImpl.createFunction(-1, -1, null, "var",
            LexicalUnitImpl.createIdent(-1, -1, null, "--border")));
    LexicalUnitImpl.createIdent(-1, -1, width, "auto");
    props.put("width", new PropertyValue(width));

    List<Exception> errors = new ArrayList<>();
    Map<String, PropertyValue> result = VariableSubstitutor.substituteAll(props, errors::add);

    assertEquals("[]", errors.toString());
    assertEquals("thin solid blue inset", result.get("border").getUnit().toString());
    assertEquals("open-quote thin solid blue oxy_name()", result.get("content").getUnit().toString());
    assertEquals("calc(thin solid blue) auto", result.get("width").getUnit().toString());
  }
}
