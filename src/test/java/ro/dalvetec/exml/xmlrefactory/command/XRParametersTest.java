package ro.dalvetec.exml.xmlrefactory.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import ro.dalvetec.exml.xmlrefactory.command.XROperationScript.XROperationScriptType;

/**
 * Reads the parameters of refactoring operation descriptors the way the operation registry does.
 */
public class XRParametersTest {

  /**
   * Parameters with a section and an attribute depending on an element.
   */
  private static final String PARAMETERS =
      "<parameters xmlns='http://www.valtevik.com/ns/xmlRefactoring'>"
      + "<description>The attribute to rename.</description>"
      + "<elementParameter id='elem'>"
      + "<localName label='Element' name='element_localName'/>"
      + "<namespace label='Namespace' name='element_namespace' optional='true'/>"
      + "</elementParameter>"
      + "<attributeParameter dependsOn='elem'>"
      + "<localName label='Attribute' name='attribute_localName'/>"
      + "</attributeParameter>"
      + "<section label='Options'>"
      + "<parameter label='Position' name='position' type='TEXT_CHOICE'>"
      + "<possibleValues onlyPossibleValuesAllowed='true'>"
      + "<value name='before'>Before</value><value name='after' default='true'>After</value>"
      + "</possibleValues></parameter>"
      + "<parameter label='New name' name='new_name' type='NC_NAME'/>"
      + "</section>"
      + "</parameters>";

  /**
   * Reads the parameters, running the hook the registry runs after each object.
   *
   * @return The parameters.
   * @throws Exception If they cannot be read.
   */
  private static XRParametersCollection read() throws Exception {
    Unmarshaller unmarshaller =
        JAXBContext.newInstance(XRParametersCollection.class).createUnmarshaller();
    unmarshaller.setListener(new Unmarshaller.Listener() {
      @Override
      public void afterUnmarshal(Object target, Object parent) {
        if (target instanceof XRAbstractAttributeElementParameter) {
          ((XRAbstractAttributeElementParameter) target)
              .setContainerParameter((XRAbstractAttributeElementParameter) target);
        }
        if (target instanceof XRAttributeParameter) {
          IXRParameter dependsOn = ((XRAttributeParameter) target).getDependsOnParameter();
          if (dependsOn instanceof XRElementParameter) {
            ((XRElementParameter) dependsOn).setRelatedParameter((XRAttributeParameter) target);
          }
        }
      }
    });
    return unmarshaller.unmarshal(
        new StreamSource(new StringReader(PARAMETERS)), XRParametersCollection.class).getValue();
  }

  /**
   * The parameters, those held by sections, elements and attributes included.
   *
   * @param params The parameters.
   * @param all Where to add them.
   * @return The list.
   */
  private static List<IXRParameter> all(IXRParameter[] params, List<IXRParameter> all) {
    for (IXRParameter p : params) {
      all.add(p);
      IXRParameter[] held = ((XRAbstractContainerParameter) p).getParameters();
      if (held != null) {
        all(held, all);
      }
    }
    return all;
  }

  /**
   * Finds a parameter by name.
   *
   * @param coll The parameters.
   * @param name The name.
   * @return The parameter, <code>null</code> if none has the name.
   */
  private static XRParameter find(XRParametersCollection coll, String name) {
    for (IXRParameter p : all(coll.getParameters(), new ArrayList<IXRParameter>())) {
      if (name.equals(p.getName())) {
        return (XRParameter) p;
      }
    }
    return null;
  }

  /**
   * Names, labels, types given by the kind of parameter, and the default among the values.
   *
   * @throws Exception If the parameters cannot be read.
   */
  @Test
  public void readsTheParameters() throws Exception {
    XRParametersCollection coll = read();
    assertEquals("The attribute to rename.", coll.getParametersDescription());
    assertEquals(3, coll.getParameters().length);
    assertTrue(coll.getParameters()[2] instanceof XRSection);
    assertEquals("Options", coll.getParameters()[2].getLabel());

    XRParameter elementName = find(coll, "element_localName");
    assertEquals(XRParameterType.ELEMENT_NC_NAME, elementName.getType());
    assertEquals(XRParameterType.NAMESPACE, find(coll, "element_namespace").getType());
    assertEquals(XRParameterType.ATTRIBUTE_NC_NAME, find(coll, "attribute_localName").getType());
    assertEquals("Element", elementName.getLabel());
    assertNull(find(coll, "missing"));

    XRParameter position = find(coll, "position");
    assertEquals(2, position.getPossibleValues().length);
    assertEquals("after", ((PossibleValue) position.getDefaultValue()).getName());
  }

  /**
   * The attribute parameter knows its element, and the element its attribute.
   *
   * @throws Exception If the parameters cannot be read.
   */
  @Test
  public void linksTheAttributeToItsElement() throws Exception {
    XRParametersCollection coll = read();
    XRElementParameter element = (XRElementParameter) coll.getParameters()[0];
    XRAttributeParameter attribute = (XRAttributeParameter) coll.getParameters()[1];
    assertSame(element, attribute.getDependsOnParameter());
    assertSame(attribute, element.getRelatedParameter());
    assertSame(element, find(coll, "element_localName").getContainerParameter());
  }

  /**
   * Values are checked against the possible values, the type and whether one is required.
   *
   * @throws Exception If the parameters cannot be read.
   */
  @Test
  public void validatesValues() throws Exception {
    XRParametersCollection coll = read();
    XRParameter position = find(coll, "position");
    position.validateValue("before");
    expectInvalid(position, "middle");

    XRParameter newName = find(coll, "new_name");
    newName.validateValue("title");
    expectInvalid(newName, "1title");
    expectInvalid(newName, "");

    find(coll, "element_namespace").validateValue("");
  }

  /**
   * Checks that a value is refused.
   *
   * @param param The parameter.
   * @param value The value.
   */
  private static void expectInvalid(XRParameter param, String value) {
    try {
      param.validateValue(value);
      fail("Accepted: " + value);
    } catch (XRValidationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(param.getLabel()));
    }
  }

  /**
   * The script location is made absolute against the descriptor's folder, and its kind follows
   * the extension when the descriptor gives none.
   */
  @Test
  public void resolvesTheScriptAgainstTheFolder() {
    XROperationScriptImpl script =
        new XROperationScriptImpl("scripts/rename.xq", XROperationScriptType.XQUERY_UPDATE);
    File folder = new File(System.getProperty("java.io.tmpdir"), "ops");
    script.makeAbsoluteLocation(folder);
    assertTrue(script.getLocation(), script.getLocation().startsWith("file:"));
    assertTrue(script.getLocation(), script.getLocation().endsWith("/ops/scripts/rename.xq"));
    assertEquals(XROperationScriptType.XSLT, new XROperationScriptImpl("file:/x/rename.xsl", null).getType());
    assertEquals(XROperationScriptType.XQUERY_UPDATE, new XROperationScriptImpl("file:/x/r.xq", null).getType());
  }
}
