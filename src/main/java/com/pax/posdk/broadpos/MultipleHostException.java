/*
 * Thrown when more than one candidate payment-host package is installed.
 */
package com.pax.posdk.broadpos;

public class MultipleHostException extends Exception {
    public MultipleHostException() {
        super("Multiple Host Found");
    }
}
