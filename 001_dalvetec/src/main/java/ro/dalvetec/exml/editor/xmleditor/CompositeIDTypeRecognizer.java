package ro.dalvetec.exml.editor.xmleditor;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.ecss.extensions.api.link.IDTypeIdentifier;
import ro.dalvetec.ecss.extensions.api.link.IDTypeRecognizer;

/**
 * The default implementation of IDTypeRecognizer that delegates the recognition to a fallback 
 * recognizer if the primary one fails, and is not disabled.
 */
public class CompositeIDTypeRecognizer extends IDTypeRecognizer {

  /**
   * The default id recognizer.
   */
  private final IDTypeRecognizer fallbackRecognizer;

  /**
   * The extension id recognizer. 
   */
  private final IDTypeRecognizer primaryRecognizer;

  /**
   * @param fallbackRecognizer The fallback id recognizer.
   * @param primaryRecognizer The primary recognizer.
   */
  public CompositeIDTypeRecognizer(IDTypeRecognizer fallbackRecognizer, IDTypeRecognizer primaryRecognizer) {
    this.fallbackRecognizer = fallbackRecognizer;
    this.primaryRecognizer = primaryRecognizer;
  }

  @Override
  public List<IDTypeIdentifier> detectIDType(
      String refElementNamespace, 
      Context context,
      String publicId, 
      String systemId, 
      String elementLocalName, 
      int attributeIndex) throws CannotRecognizeIDException {

    // Never null. It is returned empty when neither recognizer found anything and neither threw.
    List<IDTypeIdentifier> idTypeIdentifiers = new ArrayList<IDTypeIdentifier>();

    CannotRecognizeIDException primaryRecognizerEx = null;
    if (primaryRecognizer != null) {
      try {
        // First we get the primary id type identifiers.
        List<IDTypeIdentifier> primaryIdTypeIdentifiers = primaryRecognizer.detectIDType(
            refElementNamespace, context, publicId, systemId, elementLocalName, attributeIndex);
        if (primaryIdTypeIdentifiers != null) {
          idTypeIdentifiers.addAll(primaryIdTypeIdentifiers);
        }
      } catch (CannotRecognizeIDException e) {
        // Save the exception in order to later check conditions for throwing it.
        primaryRecognizerEx = e;
      }
    }

    CannotRecognizeIDException defaultRecognizerEx = null;
    // The fallback runs only when the primary yielded nothing (threw, returned null or returned an
    // empty list) and either there is no primary or it allows default recognition.
    if (idTypeIdentifiers.isEmpty() && fallbackRecognizer != null 
        && (primaryRecognizer == null || primaryRecognizer.isDefaultIDTypeRecognitionAvailable())) {
      try {
        // Now let's check the fallback recognition.
        List<IDTypeIdentifier> fallbackIdTypeIdentifiers = fallbackRecognizer.detectIDType(
            refElementNamespace, context, publicId, systemId, elementLocalName, attributeIndex);
        if (fallbackIdTypeIdentifiers != null) {
          idTypeIdentifiers.addAll(fallbackIdTypeIdentifiers);
        }
      } catch (CannotRecognizeIDException e) {
        // Save the exception in order to later check conditions for throwing it
        defaultRecognizerEx = e;
      }
    }
    // Exceptions are rethrown only when no identifiers were found; the primary recognizer's
    // exception wins over the fallback's. If the fallback finds identifiers, the primary's
    // exception is dropped.
    if (idTypeIdentifiers.isEmpty()) {
      if (primaryRecognizerEx != null) {
        throw primaryRecognizerEx;
      } else if (defaultRecognizerEx != null) {
        throw defaultRecognizerEx;
      }
    }
    
    return idTypeIdentifiers;
  }

  @Override
  public int[] locateIDType(
      String refElementNamespace, 
      Context context,
      String publicId, 
      String systemId, 
      String elementLocalName, 
      IDTypeIdentifier idTypeIdentifier, 
      short idTypeAttrIndex) {
    
    int[] refElementLocations = null;
    
    // First we check the primary id type recognizer.
    if (primaryRecognizer != null) {
      refElementLocations = primaryRecognizer.locateIDType(
          refElementNamespace, 
          context, 
          publicId, 
          systemId, 
          elementLocalName, 
          idTypeIdentifier, 
          idTypeAttrIndex);
    }
    
    // Now check the default id recognition, if not disabled.
    if (refElementLocations == null && fallbackRecognizer != null 
        && (primaryRecognizer == null || primaryRecognizer.isDefaultIDTypeRecognitionAvailable())) {
      // Same gating as detectIDType: the fallback runs only when the primary gave null and allows
      // default recognition. Here no exception is involved.
      refElementLocations = fallbackRecognizer.locateIDType(
          refElementNamespace, 
          context, 
          publicId, 
          systemId, 
          elementLocalName, 
          idTypeIdentifier, 
          idTypeAttrIndex);
    }
    
    return refElementLocations;
  }
  
  @Override
  public boolean isDefaultIDTypeRecognitionAvailable() {
    // The composite always reports default recognition as available, whatever its parts report.
    return true;
  }
  
  @Override
  public boolean isIDTypeRecognitionAvailable() {
    // With no primary recognizer, recognition is reported as available.
    boolean result = true;
    if (primaryRecognizer != null) {
      result = primaryRecognizer.isIDTypeRecognitionAvailable();
    }
    return result;
  }
}
