package ro.dalvetec.exml.editor.finders;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.i18n.I18nSupport;

/**
 * The description of a search scope.
 */
public class SearchReferencesScopePOTest {

  /**
   * A working set scope with no working sets selected is described without names.
   */
  @Test
  public void describesWorkingSetScopeWithoutSelection() {
    SASearchReferencesScopePO scope = new SASearchReferencesScopePO(
        FinderSettings.ScopeType.SCOPE_WORKING_SET.getValue(), null);
    assertEquals(I18nSupport.getTranslator().getString("Working_set_s"), scope.getDescription());
  }
}
