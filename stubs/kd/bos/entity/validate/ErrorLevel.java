// Stand-in of the host platform: a validation message's level.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Warning, Error, FatalError;

    /** 1 Warning, 2 Error, 3 FatalError. */
    public static ErrorLevel valueOf(int value) { return values()[value - 1]; }
}
