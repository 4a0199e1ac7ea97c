package in.solvalor.kfamily;

/**
 * Holds the permission name as a constant so code can refer to it without repeating the literal.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvalor.kfamily.permission.C2D_MESSAGE";
    }
}
