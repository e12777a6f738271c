package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateSettings;

/**
 * The transformation options a publishing template may set, by its output.
 */
public class ParameterNameFilterTest {

  /**
   * WebHelp templates take the WebHelp options, PDF templates the PDF ones; some are common.
   */
  @Test
  public void testSupportedOptionsByOutput() {
    assertTrue(ParameterNameFilter.isSupportedOption("webhelp.show.breadcrumb",
        TemplateSettings.WEBHELP_PUBLISHING));
    assertFalse(ParameterNameFilter.isSupportedOption("args.chapter.layout",
        TemplateSettings.WEBHELP_PUBLISHING));
    assertTrue(ParameterNameFilter.isSupportedOption("args.chapter.layout",
        TemplateSettings.PDF_PUBLISHING));
    assertFalse(ParameterNameFilter.isSupportedOption("webhelp.show.breadcrumb",
        TemplateSettings.PDF_PUBLISHING));
    assertTrue(ParameterNameFilter.isSupportedOption("args.css", TemplateSettings.PDF_PUBLISHING));
    assertTrue(ParameterNameFilter.isSupportedOption("args.css", TemplateSettings.WEBHELP_PUBLISHING));
  }

  /**
   * Without settings, the common list applies; unknown options are never supported.
   */
  @Test
  public void testNoSettingsAndUnknownOption() {
    assertTrue(ParameterNameFilter.isSupportedOption("args.chapter.layout", null));
    assertFalse(ParameterNameFilter.isSupportedOption("no.such.option", null));
  }
}
