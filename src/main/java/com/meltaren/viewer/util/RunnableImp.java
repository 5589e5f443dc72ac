/*
 * A shared do-nothing Runnable, used as the default observer in place of null.
 */
package com.meltaren.viewer.util;

public class RunnableImp implements Runnable {

    public static final RunnableImp INSTANCE = new RunnableImp();

    @Override
    public void run() {
        // Do nothing.
    }
}
