/*
 * Stand-in for the jsqlite SpatiaLite binding: the checked exception that wraps every SQL failure.
 */
package jsqlite;

public class Exception extends java.lang.Exception {
    public Exception(String message) {
        super(message);
    }
}
