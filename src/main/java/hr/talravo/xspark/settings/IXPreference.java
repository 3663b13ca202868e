package hr.talravo.xspark.settings;

/**
 * Preferences whose summary is built from their stored value. Returning null leaves the current
 * summary unchanged.
 */
public interface IXPreference {

  /**
   * Optionally format summary
   *
   * @param value - preference value
   * @return - formated value
   */
  String formatSummary(Object value);
}
