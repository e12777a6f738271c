package ro.dalvetec.exml.xmlrefactory.parsing;

import java.util.Map;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

/**
 * The saxon transformer base.
 */
public class SaxonTransformerBase {
  /**
   * Create configuration.
   * @return The configuration.
   */
  public net.sf.saxon.Configuration createConfiguration() {
    // W6 TODO
    return null;
  }

  /**
   * Transform.
   * @param xslt The xslt.
   * @param propertiesNS The properties ns.
   * @param fromCall The from call.
   * @return The transform.
   */
  public XdmValue transform(XdmNode xslt, Map<String, String> propertiesNS, Map<QName, XdmValue> fromCall) throws ErrorListException, SaxonApiException {
    // W6 TODO
    return null;
  }
}
