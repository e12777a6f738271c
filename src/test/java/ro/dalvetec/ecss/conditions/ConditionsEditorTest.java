package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The profiling attributes editor shows a row for each condition the elements can take, holding
 * the value the elements share; a new block starts with no values.
 */
public class ConditionsEditorTest {
  /**
   * The shared audience is shown; the platforms differ, so it is empty.
   */
  @Test
  public void rowsHoldTheSharedValues() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r><p audience='expert' platform='linux'/><p audience='expert' platform='mac'/></r>"),
        "file:/t.xml", null, null, null, null, null, null, null, null, null, false);
    List<AuthorElement> elements = Arrays.asList(
        (AuthorElement) ((ContainerNode) doc.getRootElement()).getContentNodes().get(0),
        (AuthorElement) ((ContainerNode) doc.getRootElement()).getContentNodes().get(1));
    List<ProfileConditionInfoPO> conditions = Arrays.asList(
        new ProfileConditionInfoPO("audience", "Audience", true, new ProfileConditionValuePO[0], " ", ""),
        new ProfileConditionInfoPO("platform", "Platform", true, new ProfileConditionValuePO[0], " ", ""));
    ConditionsEditor editor = new ConditionsEditor(true, 10, true, null);

    editor.initialize((isShow, includeAll) -> conditions, "DITA", new ConditionsModel(elements, false), null);
    assertEquals(2, editor.getProfileConditionsPanel().getRows().size());
    Map<String, String> attributes = editor.getAttributes();
    assertEquals("expert", attributes.get("audience"));
    assertEquals("", attributes.get("platform"));
    assertEquals("expert", editor.getProfileConditionsPanel().getRows().get(0).getText());

    editor.reload("DITA", new ConditionsModel(elements, true), null, null);
    assertEquals("", editor.getConditionValues().get("audience"));
    assertEquals(2, editor.getConditionsModel().getConditionInfos(true, false).length);
  }
}
