package ro.dalvetec.util.xpath;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import net.sf.saxon.expr.JPConverter;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.instruct.UserFunction;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;

/**
 * XPath function implementation for Saxon.
 * 
 */
public class SaxonFunction implements XPathFunction {

  /**
   * Function to call.
   */
  private final UserFunction function;

  /**
   * Stylesheet context used to evaluate parameters.
   */
  private final XPathContext context;


  /**
   * Constructor.
   * 
   * @param function Function to call.
   * @param context Stylesheet context used to evaluate parameters.
   */
  public SaxonFunction(UserFunction function, XPathContext context) {
    this.function = function;
    this.context = context;
  }

  @Override
  public Object evaluate(List params) throws XPathFunctionException {
    Sequence result = null;

    if (function != null) {
      Sequence[] sequences = new Sequence[params.size()];

      try {
        // Evaluate each parameter
        for (int i = 0 ; i < params.size(); i++) {
          Object obj = params.get(i);
          // The converter is chosen from each argument's runtime class, so arguments keep their
          // position but may map to different XPath types.
          JPConverter conv = JPConverter.allocate(obj.getClass(), null, context.getConfiguration());
          sequences[i] = conv.convert(obj, context);
        }

        result = function.call(sequences, context.getController());
      } catch (XPathException e) {
        throw new XPathFunctionException(e);
      }
    }
    return result;
  }
}
