package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.PersistentObject;

/**
 * The styles of the profiling condition values: the flags of DITAVAL files and the styles the
 * options give each document type.
 */
public class ConditionStylesTest {
  /** Where the DITAVAL file is written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Forgets the styles this test configured. */
  @After
  public void clear() {
    Options.getInstance().setObjectArrayProperty("author.profiling.styles", null);
  }

  /**
   * Only flagging props give styles: their colors (names or #RRGGBB) and styles; a prop without
   * a value styles any value, a revprop styles "rev".
   */
  @Test
  public void ditavalFlagsBecomeStyles() throws Exception {
    File ditaval = folder.newFile("flags.ditaval");
    Files.write(ditaval.toPath(), ("<val>"
        + "<prop att='audience' val='admin' action='flag' color='red' backcolor='#00FF00' style='double-underline bold'/>"
        + "<prop att='platform' action='flag' style='italics'/>"
        + "<prop att='product' val='x' action='exclude'/>"
        + "<revprop val='2' action='flag' style='overline'/>"
        + "</val>").getBytes(StandardCharsets.UTF_8));

    List<ProfilingAttributeStylePO> styles =
        ConditionStyles.loadAttributeStyles(new java.net.URL[] {ditaval.toURI().toURL()});

    assertEquals(3, styles.size());
    ProfilingAttributeStylePO admin = styles.get(0);
    assertEquals("audience", admin.getAttributeName());
    assertEquals("admin", admin.getAttributeValue());
    assertEquals(0xFFFF0000, admin.getForegroundColor());
    assertEquals(0xFF00FF00, admin.getBackgroundColor());
    assertEquals(ProfilingAttributeStylePO.DOUBLE_UNDERLINE, admin.getTextDecoration());
    assertTrue(admin.isBold());
    assertFalse(admin.isItalic());
    assertEquals(ProfilingAttributeStylePO.ANY_VALUE, styles.get(1).getAttributeValue());
    assertTrue(styles.get(1).isItalic());
    assertEquals(ProfilingAttributeStylePO.NO_COLOR, styles.get(1).getForegroundColor());
    assertEquals("rev", styles.get(2).getAttributeName());
    assertEquals(ProfilingAttributeStylePO.OVERLINE, styles.get(2).getTextDecoration());
  }

  /**
   * A value gets the style configured for it in the document type, else the style of any value;
   * a DITAVAL style merged over it wins for the colors and adds its decorations.
   */
  @Test
  public void valueStylesComeFromTheDocumentType() {
    Options.getInstance().setObjectArrayProperty("author.profiling.styles", new PersistentObject[] {
        new ProfilingAttributeStylePO("DITA*", "audience", "expert", 0xFF0000FF, 0, null, true, false),
        new ProfilingAttributeStylePO("DITA*", "audience", "[ANY]", 0, 0xFFEEEEEE, null, false, true),
        new ProfilingAttributeStylePO("DocBook*", "audience", "novice", 0xFF00FF00, 0, null, false, false)});

    ConditionStyle expert = ProfileConditions.resolveDefaultAttributeStyle("expert", "audience", "DITA");
    assertEquals(0xFF0000FF, expert.getForeground().getRGB());
    assertTrue(expert.isBold());
    ConditionStyle novice = ProfileConditions.resolveDefaultAttributeStyle("novice", "audience", "DITA");
    assertNull(novice.getForeground());
    assertTrue(novice.isItalic());
    assertNull(ProfileConditions.resolveDefaultAttributeStyle("novice", "platform", "DITA"));

    ConditionStyle ditaval = new ConditionStyle(null, new ro.dalvetec.exml.view.graphics.Color(0xFF112233),
        true, false, false, false, false);
    ConditionStyle merged = ConditionStyles.merge(ditaval, expert);
    assertEquals(0xFF112233, merged.getForeground().getRGB());
    assertTrue(merged.isUnderline());
    assertTrue(merged.isBold());
  }
}
