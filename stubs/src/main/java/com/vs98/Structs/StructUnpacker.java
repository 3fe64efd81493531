/* Stand-in for the struct library inside the vs98 SDK (not served): reads a struct into an object, arrays filling the length they already have. */
package com.vs98.Structs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StructUnpacker {
    private final DataInputStream input;
    private final ByteOrder order;

    StructUnpacker(InputStream input, ByteOrder order) {
        this.input = new DataInputStream(input);
        this.order = order;
    }

    public void readObject(Object obj) throws StructException {
        try {
            for (Field field : JavaStruct.fields(obj.getClass())) {
                Object value = field.get(obj);
                if (value == null) {
                    value = field.getType().getDeclaredConstructor().newInstance();
                }
                field.set(obj, read(value, field.getType()));
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new StructException(e);
        }
    }

    private Object read(Object value, Class<?> type) throws IOException, ReflectiveOperationException, StructException {
        if (type.isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                Object element = Array.get(value, i);
                Class<?> component = type.getComponentType();
                if (!component.isPrimitive() && element == null) {
                    element = component.getDeclaredConstructor().newInstance();
                }
                Array.set(value, i, read(element, component));
            }
            return value;
        }
        if (!type.isPrimitive()) {
            readObject(value);
            return value;
        }
        byte[] bytes = new byte[JavaStruct.size(type)];
        input.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
        if (type == byte.class) return buffer.get();
        if (type == boolean.class) return buffer.get() != 0;
        if (type == short.class) return buffer.getShort();
        if (type == char.class) return buffer.getChar();
        if (type == int.class) return buffer.getInt();
        if (type == float.class) return buffer.getFloat();
        if (type == long.class) return buffer.getLong();
        return buffer.getDouble();
    }
}
