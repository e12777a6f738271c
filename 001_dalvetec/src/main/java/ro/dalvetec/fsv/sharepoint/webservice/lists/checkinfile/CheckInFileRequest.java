package ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile;

import java.net.URL;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.fsv.sharepoint.webservice.lists.ListServiceBase;

/**
 * SOAP request for Sharepoint for check in file web site request.
 */
public class CheckInFileRequest extends ListServiceBase<CheckInFileResponse> {

  /**
   * The path of the file to be checked in.
   */
  private final String pageUrl;
  
  /**
   * Comment about the file
   */
  private final String comment;

  /**
   * Checkin type to indicate whether the new checked-in file will be a minor or major version.
   */
  private final CheckinType checkinType;  

  /**
   * Constructor.
   *
   * @param pageUrl The path of the file to be checked in.
   * @param comment Comment about the file.
   * @param checkinType The checkin type to indicate whether the new checked-in file will be a minor or major version.
   */
  public CheckInFileRequest(URL sharePointOnlineUrl, String pageUrl, String comment, CheckinType checkinType) {
    // The operation name matches the CheckInFile element written in getBody.
    super(sharePointOnlineUrl, "CheckInFile");
    this.pageUrl = pageUrl;
    this.comment = comment;
    this.checkinType = checkinType;
  }
  
  @Override
  public String getBody() {
    StringBuilder xml = new StringBuilder();
    
    // SOAP 1.1 envelope. The default namespace on CheckInFile also covers pageUrl, comment and
    // CheckinType.
    xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n");
    xml.append("  <soap:Header/>\r\n");
    xml.append("  <soap:Body>\r\n");
    xml.append("    <CheckInFile xmlns=\"").append("http://schemas.microsoft.com/sharepoint/soap/").append("\">\r\n");
    xml.append("      <pageUrl>").append(BasicXmlUtil.escape(pageUrl)).append("</pageUrl>\r\n");
    // The comment is escaped too; a null comment is sent as an empty element.
    xml.append("      <comment>").append((comment != null) ? BasicXmlUtil.escape(comment) : "").append("</comment>\r\n");
    // Sends the enum's code, e.g. MAJOR_CHECKIN is written as 1. checkinType must be non-null, or
    // this line throws NullPointerException.
    xml.append("      <CheckinType>").append(checkinType.getValue()).append("</CheckinType>\r\n");
    xml.append("    </CheckInFile>\r\n");
    xml.append("  </soap:Body>\r\n");
    xml.append("</soap:Envelope>\r\n");
    
    return xml.toString();
  }
  
  @Override
  public CheckInFileResponse createResponse() {
    return new CheckInFileResponse();
  }
}
