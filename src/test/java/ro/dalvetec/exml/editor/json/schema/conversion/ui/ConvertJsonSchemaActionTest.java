package ro.dalvetec.exml.editor.json.schema.conversion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Convert JSON Schema: a schema of an earlier draft rewritten in the 2020-12 draft.
 */
public class ConvertJsonSchemaActionTest {

  /**
   * Draft-04 ids, definitions and their references, boolean bounds, tuples and dependencies take
   * their 2020-12 forms, in nested schemas too; a property named "id" stays a property.
   */
  @Test
  public void rewritesADraft04Schema() {
    JSONObject schema = new JSONObject("{'$schema':'http://json-schema.org/draft-04/schema#','id':'urn:s',"
        + "'definitions':{'age':{'type':'integer','minimum':0,'exclusiveMinimum':true}},"
        + "'properties':{'id':{'type':'string'},'age':{'$ref':'#/definitions/age'},"
        + "'pair':{'items':[{'type':'string'}],'additionalItems':false}},"
        + "'dependencies':{'a':['b'],'c':{'required':['d']}}}");

    JSONObject converted = ConvertJsonSchemaAction.toDraft202012(schema);

    assertEquals(ConvertJsonSchemaAction.DRAFT_2020_12, converted.getString("$schema"));
    assertEquals("urn:s", converted.getString("$id"));
    assertFalse(converted.has("definitions"));
    assertEquals(0, converted.getJSONObject("$defs").getJSONObject("age").getInt("exclusiveMinimum"));
    assertFalse(converted.getJSONObject("$defs").getJSONObject("age").has("minimum"));
    JSONObject properties = converted.getJSONObject("properties");
    assertEquals("string", properties.getJSONObject("id").getString("type"));
    assertEquals("#/$defs/age", properties.getJSONObject("age").getString("$ref"));
    assertEquals(1, properties.getJSONObject("pair").getJSONArray("prefixItems").length());
    assertEquals(false, properties.getJSONObject("pair").get("items"));
    assertEquals("b", converted.getJSONObject("dependentRequired").getJSONArray("a").get(0));
    assertEquals("d", converted.getJSONObject("dependentSchemas").getJSONObject("c").getJSONArray("required").get(0));
  }
}
