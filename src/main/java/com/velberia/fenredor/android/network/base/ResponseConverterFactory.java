package com.velberia.fenredor.android.network.base;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every response body to ResponseBodyConverter; request bodies are okhttp RequestBody
 * already, so no request converter is needed.
 */
public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    private ResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConverterFactory create() {
        // One Gson is shared by every converter this factory creates.
        return new ResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Every response type goes to ResponseBodyConverter, so converter factories added after
        // this one are never asked.
        return new ResponseBodyConverter<>(gson, type);
    }
}
