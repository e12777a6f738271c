package ro.dalvetec.basic.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For setting file permissions on the file system
 */
class FilePermissionSetter {
  
  private static final Logger LOGGER = LoggerFactory.getLogger(FilePermissionSetter.class.getName());
  
  /**
   * Add owner read permissions to the file if not present.
   * @param keyFile The key file.
   */
  void addOnwerReadPerm(File keyFile) {
    // POSIX permissions are only touched off Windows.
    if (!PlatformDetector.isWin()) {
      try {
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(keyFile.toPath());
        if (!permissions.contains(PosixFilePermission.OWNER_READ)) {
          // Existing permissions are kept and only owner read is added.
          HashSet<PosixFilePermission> newPermissions = new HashSet<>();
          newPermissions.addAll(permissions);
          newPermissions.add(PosixFilePermission.OWNER_READ);
          Files.setPosixFilePermissions(keyFile.toPath(), newPermissions);
        }
      } catch (IOException e) {
        LOGGER.debug("Error adding read permissions to owner", e);
      }
    }
  }

  /**
   * @param keyFile Make this file readable
   */
  void makeReadable(File keyFile) {
    // This replaces all existing permissions with owner read only, removing write and execute.
    Set<PosixFilePermission> perms = new HashSet<>();
    // add owners permission
    perms.add(PosixFilePermission.OWNER_READ);
    try {
      Files.setPosixFilePermissions(keyFile.toPath(), perms);
    } catch (Exception e) {
      LOGGER.debug("Failed to make key file readable", e);
    }
  }
  
  /**
   * @param keyFile Make this file writable
   */
  void makeWritable(File keyFile) {
    // This replaces all existing permissions with owner write only, so the file is no longer
    // readable.
    Set<PosixFilePermission> perms = new HashSet<>();
    // add owners permission
    perms.add(PosixFilePermission.OWNER_WRITE);
    try {
      Files.setPosixFilePermissions(keyFile.toPath(), perms);
    } catch (Exception e) {
      LOGGER.debug("Failed to make key file writable", e);
    }
  }
  
  /**
   * Revoke permissions.
   * 
   * @param keyFile The key file.
   */
  void revokePermissions(File keyFile) {
     try {
      // Leaves the file with no permission bits at all; failure is only logged.
      Files.setPosixFilePermissions(keyFile.toPath(), Collections.emptySet());
    } catch (Exception e) {
      LOGGER.warn("Failed to revoke permissions of the key file writable", e);
    }
  }
}
