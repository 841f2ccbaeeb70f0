/*
 * Stand-in for the jsqlite SpatiaLite binding (native Android code that no registry serves for
 * the JVM): the open flag that the project's queries pass.
 */
package jsqlite;

public final class Constants {
    public static final int SQLITE_OPEN_READONLY = 0x00000001;
}
