/*
 * Implemented by types that hand out an XDevice through device().
 */
package hr.talravo.xspark;

public interface IXDevice {
	XDevice device();
}
