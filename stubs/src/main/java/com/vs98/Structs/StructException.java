/* Stand-in for the struct library inside the vs98 SDK (not served): a struct that cannot be read or written. */
package com.vs98.Structs;

public class StructException extends Exception {
    public StructException(Throwable cause) {
        super(cause);
    }
}
