/*
 * Gson factory that wraps every type's usual adapter, so that an object implementing
 * PostProcessable gets its postProcess call right after it is read. Writing passes straight
 * through to the usual adapter.
 */
package com.solranor.fsfbase.beans;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PostProcessingEnabler implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper does not wrap itself again.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader reader) throws IOException {
                T obj = delegate.read(reader);
                // Nested objects are read and post-processed inside delegate.read, so children
                // finish before their parent. A null result fails instanceof and is returned as
                // is.
                if (obj instanceof PostProcessable) {
                    ((PostProcessable) obj).postProcess();
                }
                return obj;
            }
        };
    }

    public interface PostProcessable {
        void postProcess();
    }
}
