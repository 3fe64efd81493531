/* Stand-in for the struct library inside the vs98 SDK (not served): marks a class whose fields are a C struct. */
package com.vs98.Structs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StructClass {
}
