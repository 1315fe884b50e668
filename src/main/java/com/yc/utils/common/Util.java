package com.yc.utils.common;

public final class Util {

    private Util() {
    }

    /**
     * The calling method as "SimpleClassName.method", for log lines.
     */
    public static String descName() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}
