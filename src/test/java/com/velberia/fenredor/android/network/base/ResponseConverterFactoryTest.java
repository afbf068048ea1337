/*
 * Checks the Retrofit converter that ResponseConverterFactory gives for UserResponse. A body whose
 * data is a user object parses into the envelope and its user. A body whose data cannot be read as
 * the target type makes the converter throw ErrorResponse carrying the server's code.
 */
package com.velberia.fenredor.android.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Converter;

public class ResponseConverterFactoryTest {

    /**
     * Wraps the JSON in an application/json body and converts it as a UserResponse, with no
     * annotations and no Retrofit instance.
     */
    private static Object convert(String json) throws Exception {
        Converter<ResponseBody, ?> converter = ResponseConverterFactory.create()
                .responseBodyConverter(UserResponse.class, new Annotation[0], null);
        return converter.convert(ResponseBody.create(json, MediaType.parse("application/json")));
    }

    @Test
    public void parsesTheEnvelopeAndItsUser() throws Exception {
        UserResponse response = (UserResponse) convert("{\"code\":0,\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"token\":\"t1\",\"firstLogin\":true}}");

        assertEquals(0, response.code);
        assertEquals("u1", response.getData().getUid());
        assertEquals("t1", response.getData().getToken());
    }

    @Test
    public void bodyNotMatchingTheTypeGivesErrorResponseWithTheServersCode() throws Exception {
        try {
            // data is an empty string rather than an object, so it cannot be read as a user, and
            // code 1004 must survive in the exception.
            convert("{\"code\":1004,\"msg\":\"token invalid\",\"data\":\"\"}");
            fail("expected ErrorResponse");
        } catch (ErrorResponse e) {
            assertEquals(1004, e.code);
        }
    }
}
