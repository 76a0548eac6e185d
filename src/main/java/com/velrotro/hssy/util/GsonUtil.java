package com.velrotro.hssy.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson for the server's JSON.
 */
public class GsonUtil {

	/**
	 * A Gson that does not fail on a number field the server sends as "" or as text that is no number: the
	 * field gets its default (null, or 0 for a primitive) and the rest of the object is read as usual.
	 */
	public static Gson createSecurityGson() {
		return new GsonBuilder().registerTypeAdapterFactory(new SafeNumberFactory()).create();
	}

	private static class SafeNumberFactory implements TypeAdapterFactory {
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<? super T> raw = type.getRawType();
			final boolean primitive = raw.isPrimitive();
			if (!(primitive && raw != boolean.class && raw != char.class) && !Number.class.isAssignableFrom(raw)) {
				return null;
			}
			final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					JsonElement element = elements.read(in);
					if (element == null || element.isJsonNull()) {
						return primitive ? delegate.fromJsonTree(new JsonPrimitive(0)) : null;
					}
					try {
						return delegate.fromJsonTree(element);
					} catch (RuntimeException e) {
						return primitive ? delegate.fromJsonTree(new JsonPrimitive(0)) : null;
					}
				}
			};
		}
	}
}
