/*
 * Converts a Retrofit response body into the expected type with Gson. The body is read once into a
 * string, so that on a JSON syntax error the same text can be parsed again as an ErrorResponse.
 * That ErrorResponse's message is replaced with the parse error, and it is then thrown.
 */
package com.velberia.fenredor.android.network.base;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    public ResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String string = value.string();
        try {
            return gson.fromJson(string, type);
        } catch (JsonSyntaxException e) {
            // If this second parse also fails, its JsonSyntaxException is thrown instead of an
            // ErrorResponse.
            ErrorResponse errorResponse = gson.fromJson(string, ErrorResponse.class);
            errorResponse.message = e.getMessage();
            throw errorResponse;
        }
    }
}
