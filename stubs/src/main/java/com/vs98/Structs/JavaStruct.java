/* Stand-in for the struct library inside the vs98 SDK (not served): packers and unpackers of
 * structs: the @StructField fields of a @StructClass object in order (ties in declaration order), each
 * primitive in the given byte order, arrays element by element, nested structs inline. */
package com.vs98.Structs;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {

    public static StructUnpacker getUnpacker(InputStream input, ByteOrder order) {
        return new StructUnpacker(input, order);
    }

    public static StructPacker getPacker(OutputStream output, ByteOrder order) {
        return new StructPacker(output, order);
    }

    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(StructField.class)) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        list.sort(Comparator.comparingInt(f -> f.getAnnotation(StructField.class).order()));
        return list;
    }

    static int size(Class<?> type) {
        if (type == byte.class || type == boolean.class) return 1;
        if (type == short.class || type == char.class) return 2;
        if (type == int.class || type == float.class) return 4;
        return 8;
    }
}
