package ro.dalvetec.license;

import java.util.Date;
import java.util.List;

/**
 * Provides the messages and the current date used when a license is verified.
 */
public interface LicenseMessages {

  /**
   * @return Template for a wrong product name: {0} the accepted names, {1} the name found.
   */
  String getProductNameMessage();

  /**
   * @return Template for an edition mismatch: {0} the license products, {1} the required ones.
   */
  String getEditionMismatchMessage();

  /**
   * @return Template for an edition mismatch of an "@" product, with the same arguments.
   */
  String getEditionMismatchAtMessage();

  /**
   * @param items The items.
   * @return The items as one readable list, <code>null</code> for no items.
   */
  String formatList(List<String> items);

  /**
   * @return The current date.
   */
  Date getCurrentDate();
}
