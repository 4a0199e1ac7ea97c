/*
 * Holds a custom permission name as a string constant that other code can reference.
 */
package in.solvalor.kfamily;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvalor.kfamily.permission.C2D_MESSAGE";
    }
}
