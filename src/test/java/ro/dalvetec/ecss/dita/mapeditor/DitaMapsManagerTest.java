package ro.dalvetec.ecss.dita.mapeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.ecss.conditions.AbstractConditionsHandler;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The DITA Maps Manager gives the profiling conditions of the document type the keys are resolved
 * in when no map is open.
 */
public class DitaMapsManagerTest {

  @Before
  public void setUp() {
    ApplicationContext.setInstance(mock(ApplicationContext.class));
  }

  @After
  public void tearDown() {
    KeyRefContext.setResolver(null);
    ApplicationContext.setInstance(null);
  }

  /**
   * With no map open, the conditions manager comes from the current key resolver's document type,
   * and there is none without a resolver.
   */
  @Test
  public void conditionsOfTheResolversDocumentType() {
    DitaMapsManager manager = new DitaMapsManager(mock(DitaMapEditorManager.class));
    assertNull(manager.getCurrentConditionAttributesManager());

    DocumentTypePO dita = new DocumentTypePO();
    dita.setName("DITA");
    KeyScopeProvider resolver = mock(KeyScopeProvider.class);
    when(resolver.getDocumentType()).thenReturn(dita);
    KeyRefContext.setResolver(resolver);

    AbstractConditionsHandler conditions =
        (AbstractConditionsHandler) manager.getCurrentConditionAttributesManager();
    assertEquals("DITA", conditions.getDocumentTypeName());
  }
}
