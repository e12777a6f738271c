package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

/**
 * The <code>${ask(...)}</code> variables: their parsing and their answers.
 */
public class ParamValueExpanderTest {

  /**
   * Restores the default way of asking.
   */
  @After
  public void tearDown() {
    ParamValueExpander.setAskHandler(null);
  }

  /**
   * An ask gives its message, type, options in their order and default value.
   */
  @Test
  public void testExtractAsks() throws Exception {
    List<AskRecord> asks = AskRecord.extractAsks(
        "a ${ask('Pick one', combobox, ('x':'The X';'y':'The Y'), 'y')} b ${ask('Name?')}");
    assertEquals(2, asks.size());
    AskRecord first = asks.get(0);
    assertEquals("Pick one", first.getMessage());
    assertEquals("combobox", first.getType());
    assertEquals(Arrays.asList("x", "y"), new ArrayList<>(first.getOptions().keySet()));
    assertEquals("The Y", first.getOptions().get("y"));
    assertEquals("y", first.getDefaultValue());
    AskRecord second = asks.get(1);
    assertEquals("Name?", second.getMessage());
    assertEquals(AskRecord.DEFAULT_TYPE, second.getType());
    assertEquals(0, second.getOptions().size());
    assertNull(second.getDefaultValue());
  }

  /**
   * Without options the third parameter is the default value.
   */
  @Test
  public void testAskWithoutOptions() throws Exception {
    AskRecord ask = AskRecord.extractAsks("${ask('Where?', url, 'http://a/')}").get(0);
    assertEquals("url", ask.getType());
    assertEquals("http://a/", ask.getDefaultValue());
    assertEquals(0, AskRecord.extractAsks("no asks ${cfn}").size());
    assertEquals(0, AskRecord.extractAsks(null).size());
  }

  /**
   * The answers given in advance replace the asks in their order; the asks left stay when the
   * expansion is not interactive.
   */
  @Test
  public void testGivenAnswers() throws Exception {
    String text = "<${ask('Element?')} a='${ask('Value?')}'/>";
    assertEquals("<p a='${ask('Value?')}'/>",
        ParamValueExpander.expand(text, null, false, new ArrayList<>(Arrays.asList("p"))));
    assertEquals("<p a='1'/>", ParamValueExpander.expand(text, null, false, Arrays.asList("p", "1")));
    assertEquals("plain", ParamValueExpander.expand("plain", null, true));
    assertNull(ParamValueExpander.expand(null, null, true));
  }

  /**
   * The answers of the user are added to the list, and a cancel carries the questions of the text.
   */
  @Test
  public void testAskingAndCancel() throws Exception {
    ParamValueExpander.setAskHandler(ask -> ask.getDefaultValue() + "!");
    List<String> answers = new ArrayList<>();
    assertEquals("v=d!", ParamValueExpander.expand("v=${ask('Q', generic, 'd')}", null, true, answers));
    assertEquals(Arrays.asList("d!"), answers);

    ParamValueExpander.setAskHandler(ask -> null);
    try {
      ParamValueExpander.expand("${ask('One')} ${ask('Two')}", null, true);
      fail("The cancel should stop the expansion");
    } catch (CancelledException e) {
      assertEquals(2, e.getAsks().size());
      assertEquals("Two", e.getAsks().get(1).getMessage());
    }
  }

  /**
   * The answers given for a scenario parameter are kept for the scenario instance until forgotten.
   */
  @Test
  public void testScenarioAnswersKept() throws Exception {
    AtomicInteger count = new AtomicInteger();
    ParamValueExpander.setAskHandler(ask -> "a" + count.incrementAndGet());
    assertEquals("a1", ParamValueExpander.expandParamValue("${ask('P')}", "p", "run1"));
    assertEquals("a1", ParamValueExpander.expandParamValue("${ask('P')}", "p", "run1"));
    assertEquals("a2", ParamValueExpander.expandParamValue("${ask('P')}", "q", "run1"));
    ParamValueExpander.forgetAnswers("run1");
    assertEquals("a3", ParamValueExpander.expandParamValue("${ask('P')}", "p", "run1"));
    ParamValueExpander.forgetAnswers("run1");
  }
}
