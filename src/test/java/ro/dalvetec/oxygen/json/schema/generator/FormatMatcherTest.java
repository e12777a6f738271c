package ro.dalvetec.oxygen.json.schema.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * String formats are found, and only those the draft knows.
 */
public class FormatMatcherTest {

  /**
   * Dates, addresses and URIs in a recent draft; no "date" or "uuid" in draft 4.
   */
  @Test
  public void testFormats() {
    FormatMatcher recent = new FormatMatcher(JSONSchemaSpec.DRAFT_2020_12);
    assertEquals("date-time", recent.getFormatToMatch("2024-05-01T10:15:00Z"));
    assertEquals("date", recent.getFormatToMatch("2024-05-01"));
    assertEquals("duration", recent.getFormatToMatch("P3DT4H"));
    assertEquals("uuid", recent.getFormatToMatch("123e4567-e89b-12d3-a456-426614174000"));
    assertEquals("ipv4", recent.getFormatToMatch("192.168.1.20"));
    assertEquals("ipv6", recent.getFormatToMatch("fe80::1"));
    assertEquals("email", recent.getFormatToMatch("someone@host.example"));
    assertEquals("uri", recent.getFormatToMatch("https://host.example/a?b=c"));
    assertNull(recent.getFormatToMatch("just text"));
    assertNull(recent.getFormatToMatch("999.1.1.1"));

    FormatMatcher draft4 = new FormatMatcher(JSONSchemaSpec.DRAFT_4);
    assertNull(draft4.getFormatToMatch("2024-05-01"));
    assertEquals("uri", draft4.getFormatToMatch("urn:isbn:0451450523"));
  }
}
