/*
 * Converts objects to strings and back, in plain and try-prefixed variants.
 */
package hr.talravo.xlib;

/**
 * Interface for serialization operation
 */
public interface IXSerializer {

    String save(Object value);

    Object load(String aValue);

    String trySave(Object value);

    Object tryLoad(String aValue);
}
