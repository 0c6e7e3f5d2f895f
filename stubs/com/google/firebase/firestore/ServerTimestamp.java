// Stand-in for Cloud Firestore's @ServerTimestamp (a database server we can't have here): marks a
// field that the in-memory store fills with the server's time when it is null on write.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a field of a written object: when the field is null, the server's current time is stored. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ServerTimestamp {
}
