package hr.talravo.xspark.provider;

/**
 * Single-method contract telling callers whether an offline mode is active.
 */
public interface XOfflineMode
{
	boolean isActive();
}
