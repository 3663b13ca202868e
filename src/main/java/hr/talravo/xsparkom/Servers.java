/*
 * Wraps the server entry array that Gson maps to and from JSON.
 */
package hr.talravo.xsparkom;

public class Servers {
    public Server[] items = new Server[0];
}
