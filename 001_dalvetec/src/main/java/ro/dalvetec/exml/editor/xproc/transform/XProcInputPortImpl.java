package ro.dalvetec.exml.editor.xproc.transform;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.xproc.api.XProcInputPort;

/**
 * An input port of an XProc pipeline, as kept in an XProc scenario.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XProcInputPortImpl implements PersistentObject, XProcInputPort {
  /**
   * The port name.
   */
  private String portName;

  /**
   * @return The port name.
   */
  @Override
  public String getPortName() {
    return portName;
  }

  /**
   * @param portName The port name.
   */
  public void setPortName(String portName) {
    this.portName = portName;
  }

  /**
   * The URLs of the documents read on the port.
   */
  private String[] urls;

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcInputPort#getUrls()
   */
  @Override
  public String[] getUrls() {
    return urls != null ? urls : new String[0];
  }

  /**
   * @param urls The URLs of the documents read on the port.
   */
  public void setUrls(String[] urls) {
    this.urls = urls;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (portName == null) {
      throw new InvalidPersistentObjException("Port without name");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    XProcInputPortImpl clone = new XProcInputPortImpl();
    clone.portName = portName;
    clone.urls = urls != null ? urls.clone() : null;
    return clone;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof XProcInputPortImpl && Objects.equals(portName, ((XProcInputPortImpl) obj).portName);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(portName);
  }
}
