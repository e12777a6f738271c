package ro.dalvetec.fsv.sharepoint.webservice.copy.copyintoitems;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Field-bound CopyResult element of a CopyIntoItems result: the outcome of the copy to one
 * destination.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CopyResult", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class CopyResult {

  /**
   * The error code, "Success" when the copy was made.
   */
  @XmlAttribute(name = "ErrorCode")
  private String errorCode;

  /**
   * The error message, absent on success.
   */
  @XmlAttribute(name = "ErrorMessage")
  private String errorMessage;

  /**
   * The URL of the copy.
   */
  @XmlAttribute(name = "DestinationUrl")
  private String destinationUrl;

  @Override
  public String toString() {
    return "CopyResult [errorCode=" + errorCode + ", errorMessage=" + errorMessage
        + ", destinationUrl=" + destinationUrl + "]";
  }
}
