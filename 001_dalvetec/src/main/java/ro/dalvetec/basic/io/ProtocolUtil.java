package ro.dalvetec.basic.io;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Protocol related constants.
 */
public class ProtocolUtil {

  /**
   * Standard protocol names.
   */
  public static final Set<String> BUILT_IN_PROTOCOLS = 
    Collections.unmodifiableSet(initBuiltinProtocols());

  /**
   * Initialize the set of built in protocols.
   * @return The protocol set.
   */
  private static Set<String> initBuiltinProtocols() {
    // The names are lowercase and the set is case-sensitive, so a protocol must be lowercased
    // before lookup. The wrapping set rejects any change at runtime.
    HashSet<String> protocols = new HashSet<String>();
    protocols.add("file");
    protocols.add("http");
    protocols.add("ftp");
    protocols.add("sftp");
    protocols.add("https");
    protocols.add("svn");
    protocols.add("svn+ssh");
    protocols.add("zip");
    protocols.add("jar");
    protocols.add("oxygen");
    protocols.add("data");
    protocols.add("convert");
    protocols.add("spo");

    return protocols;
  }

}
