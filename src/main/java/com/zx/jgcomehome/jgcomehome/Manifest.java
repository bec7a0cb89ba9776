/*
 * Declares one custom permission name as a string constant in a nested permission class.
 */
package com.zx.jgcomehome.jgcomehome;

public final class  Manifest {

    public final static class permission{
        public final static String JPUSH_MESSAGE="com.zx.jgcomehome.jgcomehome.permission.JPUSH_MESSAGE";
    }
}
