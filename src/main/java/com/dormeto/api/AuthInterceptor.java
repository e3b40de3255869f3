package com.dormeto.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the token, as given, as the Authorization header and the user id as a userId header.
 */
public class AuthInterceptor implements Interceptor {

    private final String token;
    private final String userId;

    public AuthInterceptor(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Authorization", token)
                .header("userId", userId)
                .build());
    }
}
