/*
 * Resolves XSD entities by handing the context URL as text, the system ID and the public ID to
 * XsdResolverUtil.
 */
package ro.dalvetec.componentscollector;

import java.net.URL;

import org.xml.sax.InputSource;

import ro.dalvetec.xsd.resolver.XsdResolverUtil;

/**
 * Input source resolver for XSDs.
 */
public final class XsdEntityResolver implements InputSourceResolver {

  @Override
  public InputSource resolve(String publicId, String systemID, URL contextURL) {
    // A null context URL is passed on as null instead of being converted to a string.
    return XsdResolverUtil.resolveInputSource(contextURL != null ? contextURL.toString() : null, systemID, publicId);
  }
}
