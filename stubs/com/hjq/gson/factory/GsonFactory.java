// Stand-in for the GsonFactory library's com.hjq.gson.factory.GsonFactory (not served): one Gson that is lenient
// about JSON types. Numbers, booleans and strings convert into each other; a value of the wrong shape (a string
// where an object or list is expected, "" for a number ...) is skipped and leaves the field at its default.
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/**
 * One fixed lenient Gson with nothing to configure. Unlike GsonFactory, there is no callback that
 * reports each mismatched value: here such a value is dropped silently. There is also no way to
 * register further type adapters or instance creators.
 */
public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {}

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new LenientFactory()).create();
                }
            }
        }
        return sGson;
    }

    private static final class LenientFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> raw = typeToken.getRawType();
            if (raw == String.class) {
                return (TypeAdapter<T>) new ScalarAdapter(String.class);
            }
            if (raw == Boolean.class || raw == boolean.class) {
                return (TypeAdapter<T>) new ScalarAdapter(Boolean.class);
            }
            if (raw == Integer.class || raw == int.class || raw == Long.class || raw == long.class
                    || raw == Float.class || raw == float.class || raw == Double.class || raw == double.class
                    || raw == Short.class || raw == short.class || raw == Byte.class || raw == byte.class) {
                return (TypeAdapter<T>) new ScalarAdapter(raw);
            }
            if (raw == Void.class) {
                return (TypeAdapter<T>) new ScalarAdapter(Void.class);
            }
            JsonToken expected;
            if (raw.isArray() || Collection.class.isAssignableFrom(raw)) {
                expected = JsonToken.BEGIN_ARRAY;
            } else if (Map.class.isAssignableFrom(raw) || !(raw.isEnum() || raw == Object.class
                    || JsonElement.class.isAssignableFrom(raw) || Number.class.isAssignableFrom(raw)
                    || raw.isPrimitive() || raw.getName().startsWith("java.") || raw.getName().startsWith("kotlin."))) {
                expected = JsonToken.BEGIN_OBJECT;
            } else {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() != expected) {
                        in.skipValue();
                        return null;
                    }
                    return delegate.read(in);
                }
            };
        }
    }

    /** String, Boolean, the number types and Void, read from whichever JSON scalar is there. */
    private static final class ScalarAdapter extends TypeAdapter<Object> {

        private final Class<?> mType;

        ScalarAdapter(Class<?> type) {
            mType = type;
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null || mType == Void.class) {
                out.nullValue();
            } else if (value instanceof Number) {
                out.value((Number) value);
            } else if (value instanceof Boolean) {
                out.value((Boolean) value);
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (mType == Void.class || (token != JsonToken.STRING && token != JsonToken.NUMBER
                    && token != JsonToken.BOOLEAN)) {
                in.skipValue();
                return null;
            }
            String text = token == JsonToken.BOOLEAN ? String.valueOf(in.nextBoolean()) : in.nextString();
            if (mType == String.class) {
                return text;
            }
            if (mType == Boolean.class) {
                return text.equalsIgnoreCase("true") || (isNumber(text) && new BigDecimal(text.trim()).signum() != 0);
            }
            if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                text = text.equalsIgnoreCase("true") ? "1" : "0";
            }
            if (!isNumber(text)) {
                return null;
            }
            BigDecimal number = new BigDecimal(text.trim());
            if (mType == Integer.class || mType == int.class) {
                return number.intValue();
            } else if (mType == Long.class || mType == long.class) {
                return number.longValue();
            } else if (mType == Float.class || mType == float.class) {
                return number.floatValue();
            } else if (mType == Double.class || mType == double.class) {
                return number.doubleValue();
            } else if (mType == Short.class || mType == short.class) {
                return number.shortValue();
            }
            return number.byteValue();
        }

        private static boolean isNumber(String text) {
            try {
                new BigDecimal(text.trim());
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
