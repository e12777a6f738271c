package ro.dalvetec.fsv.sharepoint.webservice.lists.updatelistitems;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Field-bound root for the Results element of an UpdateListItems result: one Result for each
 * method of the batch, with its error code and text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Results", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class UpdateResultsInfo {

  /**
   * The results of the batch methods.
   */
  @XmlElement(name = "Result", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
  private final List<Result> results = new ArrayList<>();

  @Override
  public String toString() {
    return "UpdateResultsInfo [results=" + results + "]";
  }

  /**
   * The result of one batch method.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
  public static class Result {

    /**
     * The method id and command ("1,Update").
     */
    @XmlAttribute(name = "ID")
    private String id;

    /**
     * The error code, 0x00000000 on success.
     */
    @XmlElement(name = "ErrorCode", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
    private String errorCode;

    /**
     * The error text, absent on success.
     */
    @XmlElement(name = "ErrorText", namespace = "http://schemas.microsoft.com/sharepoint/soap/")
    private String errorText;

    @Override
    public String toString() {
      return "Result [id=" + id + ", errorCode=" + errorCode + ", errorText=" + errorText + "]";
    }
  }
}
