/*
 * Stand-in for JOGL 1's com.sun.opengl.util.BufferUtil, which no JOGL served
 * from Maven Central ships beside javax.media.opengl.GL2. It holds only the
 * members this project calls and hands them on to gluegen's Buffers, which
 * give direct buffers in native byte order, as GL needs them.
 */
package com.sun.opengl.util;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;

import com.jogamp.common.nio.Buffers;

public final class BufferUtil {

    private BufferUtil() {
    }

    public static ByteBuffer newByteBuffer(int capacity) {
        return Buffers.newDirectByteBuffer(capacity);
    }

    public static FloatBuffer newFloatBuffer(int capacity) {
        return Buffers.newDirectFloatBuffer(capacity);
    }

    public static DoubleBuffer newDoubleBuffer(int capacity) {
        return Buffers.newDirectDoubleBuffer(capacity);
    }
}
