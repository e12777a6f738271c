package ro.dalvetec.exml.editor.json;

import java.io.IOException;
import java.io.Reader;

import javax.xml.transform.stream.StreamSource;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.xml.xpath.SafeXPathChecker;
import ro.dalvetec.xml.xpath.XPathEngine;
import ro.dalvetec.xml.xpath.XPathEvaluator;
import ro.dalvetec.xml.xpath.XPathException2;
import ro.dalvetec.xml.xpath.XPathResult;

/**
 * Evaluates XPath expressions over a JSON document, on its XML form
 * ({@link #createXmlReader(boolean)}).
 */
public abstract class JsonXPathEffector implements XPathEngine {

  /**
   * The editor of the JSON document.
   */
  protected final Descriptor editor;

  /**
   * <code>true</code> to refuse the expressions that call functions reading other resources or the
   * system.
   */
  private boolean sandboxed;

  /**
   * Constructor.
   *
   * @param editor The editor of the JSON document.
   */
  protected JsonXPathEffector(Descriptor editor) {
    this.editor = editor;
  }

  /**
   * @param trim <code>true</code> for the form the grid and the author pages use, <code>false</code>
   * for the full form of the text.
   * @return A reader of the XML form of the JSON document.
   * @throws IOException When the document cannot be read or converted.
   */
  public abstract Reader createXmlReader(boolean trim) throws IOException;

  /**
   * @see ro.dalvetec.xml.xpath.XPathEngine#setSandboxed(boolean)
   */
  @Override
  public void setSandboxed(boolean sandboxed) {
    this.sandboxed = sandboxed;
  }

  /**
   * @see ro.dalvetec.xml.xpath.XPathEngine#evaluate(java.lang.String, int)
   */
  @Override
  public XPathResult evaluate(String expression, int kind) throws XPathException2 {
    if (sandboxed) {
      try {
        new SafeXPathChecker().check(expression);
      } catch (SafeXPathChecker.UnsafeXPathException e) {
        throw new XPathException2(e.getMessage(), e);
      }
    }
    try (Reader reader = createXmlReader(false)) {
      return XPathEvaluator.evaluate(expression, null, new StreamSource(reader), kind, false, null);
    } catch (IOException e) {
      throw new XPathException2(e.getMessage(), e);
    }
  }
}
