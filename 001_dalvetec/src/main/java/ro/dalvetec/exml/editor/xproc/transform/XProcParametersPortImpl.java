package ro.dalvetec.exml.editor.xproc.transform;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.xproc.api.XProcParameter;
import ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort;

/**
 * A parameter port of an XProc pipeline (its name, "*" for all), as kept in an XProc scenario.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XProcParametersPortImpl implements PersistentObject, XProcParametersPort {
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
   * The parameters given on the port.
   */
  private XProcParameter[] parameters;

  /**
   * @see ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort#getParameters()
   */
  @Override
  public XProcParameter[] getParameters() {
    return parameters;
  }

  /**
   * @param parameters The parameters given on the port.
   */
  public void setParameters(XProcParameter[] parameters) {
    this.parameters = parameters;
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
    XProcParametersPortImpl clone = new XProcParametersPortImpl();
    clone.portName = portName;
    clone.parameters = parameters != null ? parameters.clone() : null;
    return clone;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof XProcParametersPortImpl && Objects.equals(portName, ((XProcParametersPortImpl) obj).portName);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(portName);
  }
}
