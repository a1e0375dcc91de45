package org.cyvalia;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.media.opengl.GL2;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

/**
 * A GL2 that records every call (its name and arguments) and draws nothing,
 * so that GL drawing can be checked without a display or JOGL natives.
 */
public final class RecordingGL {
    private static final String FIELD_HANDLER = "m_handler";
    /**
     * Generated once for all instances. Every method declared by an interface, GL2's own or
     * inherited, calls the handler in the public field, so each RecordingGL installs its own
     * recorder. Object's methods are left alone.
     */
    private static final Class<? extends GL2> TYPE = new ByteBuddy()
        .subclass(Object.class)
        .implement(GL2.class)
        .defineField(FIELD_HANDLER, InvocationHandler.class, Visibility.PUBLIC)
        .method(ElementMatchers.isDeclaredBy(ElementMatchers.isInterface()))
        .intercept(InvocationHandlerAdapter.toField(FIELD_HANDLER).withoutMethodCache())
        .make()
        .load(GL2.class.getClassLoader())
        .getLoaded()
        .asSubclass(GL2.class);

    /** One recorded call. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            // A call with no arguments gets an empty array, so args is never null and args.length
            // is 0.
            this.args = args == null ? new Object[0] : args;
        }

        /**
         * Only numeric arguments work, and int and float widen to double. Any other type throws
         * ClassCastException.
         */
        public double arg(int index) { return ((Number) args[index]).doubleValue(); }
    }

    private final List<Call> m_calls = new ArrayList<Call>();
    private final GL2 m_gl;

    public RecordingGL() {
        try {
            m_gl = TYPE.getDeclaredConstructor().newInstance();
            TYPE.getField(FIELD_HANDLER).set(m_gl, (InvocationHandler) (proxy, method, args) -> {
                m_calls.add(new Call(method.getName(), args));
                // the zero of a primitive return type, null otherwise
                Class<?> type = method.getReturnType();
                // void is excluded because an array of void cannot be created. For other
                // primitives, element 0 of a fresh array is 0 or false.
                return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public GL2 gl() { return m_gl; }

    /**
     * The live list: later GL calls keep appending to it.
     */
    public List<Call> calls() { return m_calls; }

    /** The recorded calls of the given name, in order. */
    public List<Call> calls(String name) {
        return m_calls.stream().filter(c -> c.name.equals(name)).collect(Collectors.toList());
    }

    /** The arguments of glBegin calls, the primitive modes drawn. */
    public List<Integer> begun() {
        // glBegin's int argument arrives boxed, hence the cast to Integer.
        return calls("glBegin").stream().map(c -> (Integer) c.args[0]).collect(Collectors.toList());
    }
}
