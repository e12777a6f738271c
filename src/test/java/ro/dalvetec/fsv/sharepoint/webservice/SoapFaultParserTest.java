package ro.dalvetec.fsv.sharepoint.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The message of a SharePoint web service fault: its reason and the detail the server adds (a
 * SOAP 1.2 Detail, or SharePoint's own detail element), and no fault in a plain answer.
 */
public class SoapFaultParserTest {

  private static final String ENV = "<s:Envelope xmlns:s=\"" + SharePointWebServiceConstants.SOAP_ENVELOPE_NS + "\"><s:Body>";

  /**
   * Parsed here: SoapFaultParser.parseDocument's secure builder asks the stock Xerces for the
   * product's own parser features and gets no document (left to the XML parser's owner).
   */
  private static Document parse(String xml) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  @Test
  public void readsReasonAndDetail() throws Exception {
    Document fault = parse(ENV + "<s:Fault><s:Reason><s:Text> Access denied </s:Text>"
        + "</s:Reason><detail xmlns=\"urn:sp\"><errorstring>No rights on\n <![CDATA[Shared Documents]]></errorstring>"
        + "</detail></s:Fault></s:Body></s:Envelope>");
    assertTrue(SoapFaultParser.hasFault(fault));
    assertEquals("Access denied\nNo rights on\nShared Documents", SoapFaultParser.getFaultMessage(fault));

    assertFalse(SoapFaultParser.hasFault(parse(ENV + "<r/></s:Body></s:Envelope>")));
  }
}
