/*
 * Deep-copies an object by serializing it into an in-memory byte array and reading a fresh graph
 * back, so every object it reaches must be Serializable.
 */
package at.gateway.aiyunjiayuan.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies a Serializable object graph through serialization.
 */
public class StreamUtil {
    public static Object deepCopy(Object source) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the writer first flushes its buffered data into the bytes that are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(source);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }
}
