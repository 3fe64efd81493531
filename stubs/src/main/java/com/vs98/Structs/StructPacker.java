/* Stand-in for the struct library inside the vs98 SDK (not served): writes a struct. */
package com.vs98.Structs;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StructPacker {
    private final OutputStream output;
    private final ByteOrder order;

    StructPacker(OutputStream output, ByteOrder order) {
        this.output = output;
        this.order = order;
    }

    public void writeObject(Object obj) throws StructException {
        try {
            for (Field field : JavaStruct.fields(obj.getClass())) {
                write(field.get(obj), field.getType());
            }
        } catch (IOException | IllegalAccessException e) {
            throw new StructException(e);
        }
    }

    private void write(Object value, Class<?> type) throws IOException, StructException {
        if (type.isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                write(Array.get(value, i), type.getComponentType());
            }
        } else if (!type.isPrimitive()) {
            writeObject(value);
        } else {
            ByteBuffer buffer = ByteBuffer.allocate(JavaStruct.size(type)).order(order);
            if (type == byte.class) buffer.put((Byte) value);
            else if (type == boolean.class) buffer.put((byte) ((Boolean) value ? 1 : 0));
            else if (type == short.class) buffer.putShort((Short) value);
            else if (type == char.class) buffer.putChar((Character) value);
            else if (type == int.class) buffer.putInt((Integer) value);
            else if (type == float.class) buffer.putFloat((Float) value);
            else if (type == long.class) buffer.putLong((Long) value);
            else buffer.putDouble((Double) value);
            output.write(buffer.array());
        }
    }
}
