package ro.dalvetec.ecss.dita;

import java.net.URL;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Content holder for an URL.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class HrefInfo {

  /**
   * The URL built from the <code>href</code>.
   */
  private final URL referenceURL;
  
  /**
   * <code>true</code> if the referenced URL points to a DITA map.
   */
  private final boolean ditaMap;
  
  /**
   * <code>true</code> if the referenced URL points to a DITA reference.
   */
    private boolean ditaReference;
  
  /**
   * Original href value.
   */
  private final String hrefValue;

  /**
   * Constructor.
   * 
   * @param referenceURL URL built from the <code>href</code>.
   * @param hrefValue <code>href</code> value.
   * @param ditaMap <code>true</code> if the referenced URL points to a DITA map.
   * @param ditaReference <code>true</code> if the referenced URL points to a DITA reference. 
   */
  public HrefInfo(URL referenceURL, String hrefValue, boolean ditaMap, boolean ditaReference) {
    // Values are stored as given, with no checks.
    this.hrefValue = hrefValue;
    this.ditaMap = ditaMap;
    this.referenceURL = referenceURL;
    this.ditaReference = ditaReference;
  }

  /**
   * @return the URL built from the <code>href</code> attribute.
   */
  public URL getReferenceURL() {
    // This is the URL built from the href, while getHrefValue keeps the attribute text as written;
    // the two may differ, and either may be null.
    return referenceURL;
  }
  
  /**
   * @return the original href value.
   */
  public String getHrefValue() {
    return hrefValue;
  }
  
  /**
   * @return <code>true</code> if the referenced URL points to a DITA map.
   */
  public boolean isDITAMap() {
    return ditaMap;
  }

  /**
   * @return <code>true</code> if the referenced URL points to a DITA reference.
   */
  public boolean isDITAReference() {
    return ditaReference;
  }
  
}
