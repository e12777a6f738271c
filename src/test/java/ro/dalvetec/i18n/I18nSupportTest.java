package ro.dalvetec.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Messages without a translation are shown as the words of their key.
 */
public class I18nSupportTest {

  @Test
  public void missingKeysAreShownAsWords() {
    assertEquals("Print margin column", I18nSupport.getTranslator().getString("Print_margin_column"));
  }
}
