package ro.dalvetec.version;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default version provider implementation.
 */
public class PropertiesVersionInfo implements VersionInfo
{
  private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesVersionInfo.class.getName());

  /**
   * The version string. E.g.: 1.0.
   */
  private String version;

  /**
   * The build date.
   */
  private Date majorReleaseDate;

  /**
   * Constructor.
   * 
   * @throws IOException IO exception
   */
  public PropertiesVersionInfo() throws IOException
  {
  	Properties props = new Properties(); 
  	// null when project.properties is not on the class path; the defaults below then apply.
  	InputStream source = openProjectProperties();
  	if (source != null) {
	    try {
	    	props.load(source);
	    } finally {
	    	// Closed in finally so the stream is released even when load fails.
	    	source.close();
	    }
  	}

  	version = props.getProperty("project.version", "1.0");     
  	// Drops everything from the first '-', e.g. "2.3-SNAPSHOT" becomes "2.3".
  	int idx = version.indexOf('-');
    if( idx != -1)
      version = version.substring(0, idx);
    String timestamp = props.getProperty("project.build.timestamp", "2010-01-01T00:00:00Z");

    try
    {
      // The 'Z' is a literal, so the time is read in the JVM default time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      this.majorReleaseDate = sdf.parse(timestamp); 
    }
    catch (ParseException e)
    {
      LOGGER.error("Cannot parse the build timestamp. " + timestamp);
      // An unparsable timestamp falls back to the current time.
      this.majorReleaseDate = new Date();
    }
  }
  
  /**
   * Create the input stream used to read the properties file.
   * 
   * @return input stream for reading properties OR <code>null</code> if the properties resource is not available.
   */
  protected InputStream openProjectProperties() {
    return getClass().getClassLoader().getResourceAsStream("project.properties");
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getVersion()
   */
  public String getVersion()
  {
    return version;
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getMajorVersion()
   */
  public String getMajorVersion()
  {
    String major = version;
    // "2.3.1" gives "2"; a version without a dot is returned whole.
    int idx = version.indexOf('.');
    if( idx != -1)
      major = version.substring(0, idx);
    return major;
  }

  /**
   * @see ro.dalvetec.version.VersionInfo#getMajorReleaseDate()
   */
  public Date getMajorReleaseDate()
  {
    return majorReleaseDate;
  }


  /**
   * Uses the major version as the database package version.
   * @see ro.dalvetec.version.VersionInfo#getDatabasePackageVersion()
   */
  public String getDatabasePackageVersion()
  {
    return getMajorVersion();
  }
}
