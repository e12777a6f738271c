package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.xml.sax.LocatorHandler;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.StyleSheetDetector;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Hook to start the detection of CSS in a XML source. 
 * This is used from outside packages. 
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class CSSDetectorFacade {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CSSDetectorFacade.class.getName());

  /**
   * Detects CSS associated with the input source.
   * 
   * @param inputSource The URL pointing to the source of the XML document
   *                    whose CSS should be detected.
   * @return The associated style sheets.
   */
  public String[] detectCSS(InputSource inputSource) throws IOException {
    // The system ID must be an absolute URL; otherwise MalformedURLException, an IOException, is
    // thrown.
    URL d = new URL(inputSource.getSystemId());
    StyleSheetDetector styleSheetDetector = new StyleSheetDetector(d);
    XMLReader newXR = ParserCreator.newXRNoValidFakeResolver();
    newXR.setContentHandler(styleSheetDetector);
    // Parsing is cut short once the first start tag is reached. That exception and any other SAX
    // error are swallowed, and whatever was detected up to then is used.
    try {
      SecureXMLReader.parse(newXR, inputSource);
    } catch (LocatorHandler.FirstOpeningTagDetectedException e) {
      logger.debug("Catch our parse exception, detected first opening tag.");
    } catch (SAXException e) {
      //do nothing
    }

    // The result stays null, not an empty array, when no stylesheet is associated.
    String [] associatedCss = null;

    List associatedStyleSheets = styleSheetDetector.getAssociatedStyleSheets();
    if (associatedStyleSheets != null && !associatedStyleSheets.isEmpty()) {
      List strList = new ArrayList(associatedStyleSheets.size());
      Iterator i = associatedStyleSheets.iterator();
      while (i.hasNext()) {
        CSSDescriptorPO css = (CSSDescriptorPO) i.next();
        String href = css.getHref();
        if (href.startsWith("data:")) {
          // This is a stylesheet defined as a data URI into href
          strList.add(href);
        } else {
          // A relative href is resolved against the document URL: "css/a.css" against
          // "file:/d/doc.xml" gives "file:/d/css/a.css".
          strList.add(new URL(d, href).toString());
        }
      }

      associatedCss = (String[]) strList.toArray(new String[0]);
    }
    return associatedCss;
  }
}
