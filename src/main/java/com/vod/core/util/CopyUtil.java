/*
 * Deep-copies a list by writing it to an in-memory object stream and reading it back.
 */
package com.vod.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class CopyUtil {
    /** A deep copy of a list of Serializable items, made by serializing it. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered bytes before toByteArray is read; every element
        // must be Serializable or writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(src);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (List<T>) in.readObject();
        }
    }
}
