package ro.dalvetec.json.diagram.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.SAUrlDocumentResource;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Finding the references to a schema component in the JSON schemas of a project.
 */
public class SchemaReferenceFinderTest {

  /**
   * A reference to a definition is found where it stands in the text of the schema.
   */
  @Test
  public void testCollectPositions() throws Exception {
    String url = "file:/schemas/s.json";
    TokenMarkedDocument document = new TokenMarkedDocument(null, false, false);
    document.insertString(0, "{\n  \"definitions\": {\"d\": {\"type\": \"string\"}},\n"
        + "  \"properties\": {\n    \"p\": {\"$ref\": \"#/definitions/d\"}\n  }\n}", null);
    DocumentResource resource = new SAUrlDocumentResource(url, "text/json-schema", false, false, false);
    resource.setDocument(document);
    List<DocumentResource> docs = Collections.singletonList(resource);
    List<DocumentPositionedInfo> found = new ArrayList<>();
    SchemaReferenceFinder.collectPositions(docs, url + "#/definitions/d", found, null,
        new ProgressTrackerInterface() {
          @Override
          public boolean isCanceled() {
            return false;
          }

          @Override
          public void change(ProgressEvent event) {
            // No progress shown.
          }

          @Override
          public void changeDetailsMessage(String detailsMessage) {
            // No progress shown.
          }

          @Override
          public void done() {
            // No progress shown.
          }
        });
    // The definition itself and the reference to it, at the lines of their values.
    assertEquals(2, found.size());
    assertEquals(2, found.get(0).getLine());
    assertEquals(4, found.get(1).getLine());
  }
}
