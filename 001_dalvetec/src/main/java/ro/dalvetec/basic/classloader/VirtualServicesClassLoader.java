package ro.dalvetec.basic.classloader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Super simple CL that provides means to simulate services availability.
 * 
 */
public class VirtualServicesClassLoader extends URLClassLoader {

  private static Logger logger = LoggerFactory.getLogger(VirtualServicesClassLoader.class.getName());

  /**
   * The service values.
   */
  private final String[] resValues;

  /**
   * The service names.
   */
  private final String[] resNames;

  /**
   * The resources prefix
   */
  private static final String PREFIX = "META-INF/oxy-virtual-services/";

  /**
   * The constructor.
   * 
   * @param parent The parent CL to use i.e. to find the resources crating the mirror
   * @param resNames The service names.
   * @param resValues The service values.
   */
  public VirtualServicesClassLoader(ClassLoader parent, String[] resNames, String[] resValues) {
    // No URLs of its own; every real lookup goes to the parent. resNames and resValues are matched
    // by index, so resValues must be at least as long as resNames.
    super(new URL[0], parent);
    this.resNames = resNames;
    this.resValues = resValues;

    // Fails fast: each value needs a registration file under PREFIX whose first line equals the
    // value. For example, the value "a.B" requires META-INF/oxy-virtual-services/a.B to start with
    // "a.B".
    for (int i = 0; i < resValues.length; i++) {
      final String path = getPath(resValues[i]);
      URL resource = parent.getResource(path);
      final String exp = "VirtualServicesClassLoader value " + resValues[i] + " is not registered. It should be in " + path;
      if (resource == null) {
        throw new IllegalStateException(exp);
      }
      try {
        // The reader is never closed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(resource.openStream(), "UTF-8"));
        String line = reader.readLine();
        if (!resValues[i].equals(line)) {
          throw new IllegalStateException(
              "The file " + resource + " does not contain a text equal to its name: " + resValues[i] + ", found instead: " + line);
        }
      } catch (IOException ex) {
        throw new IllegalStateException(exp);
      }
    }
  }

  /**
   * Obtain the resource path.
   * 
   * @param val The service value.
   * @return The path of the resource registering the value.
   */
  private String getPath(String val) {
    return PREFIX + val;
  }

  /**
   * Obtain the resource as a stream. If located in this CL repository otherwise in the parent's loader.
   * 
   * @param name The name of the resource
   * @return The resource as a stream or <code>null</code>.
   */
  public InputStream getResourceAsStream(String name) {
    InputStream ret = null;
    for (int i = 0; i < resNames.length; i++) {
      try {
        if (resNames[i].equals(name)) {
          // The first matching name wins, and the stream contains the value's text rather than any
          // file content.
          ret = new ByteArrayInputStream(resValues[i].getBytes("UTF8"));
          break;
        }
      } catch (UnsupportedEncodingException e) {
        logger.error(e.getMessage(), e);
      }
    }
    if (ret == null) {
      ret = super.getResourceAsStream(name);
    }
    return ret;
  }
  
  public URL getResource(String name) {
	  
	  URL ret = null;
	  for (int i = 0; i < resNames.length; i++) {
	        if (resNames[i].equals(name)) {
	          // The URL points to the registration file, whose first line is the value itself, so
	          // reading it gives the same text as getResourceAsStream.
	          ret = super.getResource(getPath(resValues[i]));
	          break;
	        }
	      }
	      if (ret == null) {
	        ret = super.getResource(name);
	     }
	      
    return ret;
  }
  
  public Enumeration<URL> getResources(String name) throws IOException {
	  Vector<URL> v = null;
	  
	  for (int i = 0; i < resNames.length; i++) {
	        if (resNames[i].equals(name)) {
	        	if (v == null) {
	        		v = new Vector<URL>(1);
	        	}
	          // All matching names are collected. The parent's own resources with that name are
	          // then left out entirely.
	          v.add(super.getResource(getPath(resValues[i])));
	        }
	      }
	  
	  if (v == null) {
		  return super.getResources(name);
	  }
	return v.elements();
  }
  
  
}
