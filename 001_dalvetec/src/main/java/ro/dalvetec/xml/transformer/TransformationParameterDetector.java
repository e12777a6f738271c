/*
 * Finds the external parameters declared in an XQuery file by asking the XPath completion manager
 * for declarations at the file's location, then merges them with a caller-supplied set of known
 * parameters. Each detected parameter takes the value and XPath flag of the known parameter with
 * the same Clark-notation name. Matched known entries are removed from the caller's set during the
 * merge. Known parameters not marked as detected are then carried over, while known detected ones
 * that no longer appear are dropped. The result is null when completion returns nothing or throws.
 */
package ro.dalvetec.xml.transformer;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.xpath.CompletionOptions;
import ro.dalvetec.contentcompletion.xpath.CompletionResult;
import ro.dalvetec.contentcompletion.xpath.ContentCompletionException;
import ro.dalvetec.contentcompletion.xpath.ElementDeclaration;
import ro.dalvetec.contentcompletion.xpath.XPathCompletionManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Utility class to detect transformation parameters for a given XQuery file.
 */
public class TransformationParameterDetector {

  /**
   * The XQuery file location.
   */
  private URL location;
  
  /**
   * The corresponding state.
   */
  private ValidationState validator;

  /**
   * Constructor.
   * 
   * @param location The XQuery file location.
   * @param validator The corresponding state.
   */
  public TransformationParameterDetector(URL location, ValidationState validator) {
    this.location = location;
    this.validator = validator;
  }

  /**
   * Detect the parameters for a give XQuery file.
   * 
   * @param transformationParameters Known transformation parameters.
   * 
   * @return The transformation parameters.
   */
  public Set detectParameters(final Set transformationParameters) {
    try {
      // The anonymous descriptor reports the stored location with the text/xquery content type and
      // returns null from createReader; the options ask for non-lenient completion.
      CompletionResult completion = XPathCompletionManager.getInstance().requestCompletion(
        new Descriptor() {
          @Override
          public URL getEditorLocation() {
            return location;
          }

          @Override
          public String getContentType() {
            return "text/xquery";
          }

          @Override
          public NonCloseableReader createReader() {
            return null;
          }
        }, 
        validator, 
        new CompletionOptions() {
          @Override
          public boolean isLenient() {
            return false;
          }
        });

      if (completion == null) {
        return null;
      }

      List declarations = completion.getDeclarations();
      Set newTransformationParameters = new TransformationParameterSet();
  
      for (Iterator it = declarations.iterator(); it.hasNext();) {
        ElementDeclaration elementDecl = (ElementDeclaration) it.next();
        if (elementDecl.isParameterDeclaration()) {
          ParamDescriptor paramDescr = new ParamDescriptor(elementDecl.getNameDescriptor().name);
          // Starts with an empty string value; mergeParameter overwrites it when a known parameter
          // with the same name exists.
          TransformationParameter parameter = new TransformationParameter(paramDescr, "");
          parameter.setDetected(true);
          // This call also removes the matched entry from transformationParameters, so the
          // caller's set is changed by detection.
          parameter = mergeParameter(transformationParameters, parameter);
          newTransformationParameters.add(parameter);
        }
      }
  
      // Preserve the parameters that are not detected, but work.
      for (Iterator it = transformationParameters.iterator(); it.hasNext();) {
        TransformationParameter transformationParameter = (TransformationParameter) it.next();
        if (!transformationParameter.isDetected()) {
          newTransformationParameters.add(transformationParameter);
        }
      }
      return newTransformationParameters;
    } catch (ContentCompletionException ex) {
      return null;
    }
  }
  
  /**
   * Merge a detected parameter with the known parameter.
   * 
   * @param knownTransformationParameters Known transformation parameters.
   * @param parameter The current detected parameter.
   * @return The merged content.
   */
  private TransformationParameter mergeParameter(Set knownTransformationParameters, TransformationParameter parameter) {
    TransformationParameter result = parameter;
    
    for (Iterator it = knownTransformationParameters.iterator(); it.hasNext();) {
      TransformationParameter knownParameter = (TransformationParameter) it.next();
      
      // Only the first known parameter with a matching name is used; the method returns right
      // after removing it, so the iterator is not advanced past the removal.
      if (Equaler.verifyEquals(knownParameter.getParamDescription().getClarkNotation(), parameter.getParamDescription().getClarkNotation())) {
        // preserve the known parameter value
        result.setValue(knownParameter.getValue());
        result.setHasXPathValue(knownParameter.hasXPathValue());
        // remove from the set so we can add the missing ones to the new set at the end.
        it.remove();
        return result;
      }
    }
    return result;
  }

}
