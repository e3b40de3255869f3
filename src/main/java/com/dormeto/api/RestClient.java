/*
 * Sends trip requests to a REST API through a Retrofit ApiClient and reports the outcomes to a
 * DormeToListener. The constructor builds that ApiClient at once from the ConnectionConfig base
 * URL and an AuthInterceptor. Every call posts the given string as a JSON body to a path and runs
 * asynchronously with enqueue, so results arrive only in the callbacks. searchTrip reports both
 * success and errors to the listener, while acceptTrip and rejectTrip report only success and log
 * the rest. sendMessageBot only logs.
 */
package com.dormeto.api;

import com.dormeto.listener.DormeToListener;
import com.dormeto.model.ApiResponse;
import com.dormeto.model.Trip;
import com.dormeto.model.config.ConnectionConfig;
import com.dormeto.utils.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * This media type, with its UTF-8 charset, is used for every request body sent by this class.
     */
    private static final MediaType JSON_HEADER = MediaType.parse("application/json; charset=utf-8");
    private final DormeToListener listener;
    private final String userId;
    private final ConnectionConfig connectionConfig;
    private final ApiClient client;

    private RestClient(Builder builder) {
        this.listener = builder.listener;
        this.userId = builder.userId;
        this.connectionConfig = builder.connectionConfig;
        // getClient reads connectionConfig and userId, so both must be assigned before this line.
        this.client = getClient();
    }

    private ApiClient getClient() {

        // The interceptor is added to the OkHttp client and receives the configured token and the
        // userId.
        AuthInterceptor authInterceptor = new AuthInterceptor(
                connectionConfig.apiTokenAuthorization,
                userId
        );

        // Retrofit throws IllegalArgumentException if the base URL has path segments that don't
        // end in "/". The Gson converter turns response bodies into ApiResponse or Trip.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(connectionConfig.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                        new OkHttpClient.Builder()
                                .addInterceptor(authInterceptor)
                                .build()
                )
                .build();

        return retrofit.create(ApiClient.class);
    }

    public void searchTrip(String tripId) {

        // The string is sent as the raw body, so the caller must pass ready JSON text rather than
        // a bare id.
        RequestBody request = RequestBody.create(tripId, JSON_HEADER);

        client.searchTrip(request, connectionConfig.apiGetTripPath).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // isSuccessful covers HTTP codes 200 to 299; any other code falls to the else
                // branch.
                if (response.isSuccessful()) {

                    ApiResponse result = response.body();

                    // A successful code with no body, as with 204, counts as a search error.
                    if (result == null) {
                        listener.onSearchTripApiError();
                        return;
                    }

                    // A false status or an empty or null data list gives the same error callback
                    // as a network failure, so the listener cannot tell these cases apart.
                    if (!result.status || result.data == null || result.data.isEmpty()) {
                        listener.onSearchTripApiError();
                        return;
                    }

                    // Only the first trip is used, and any others in data are ignored.
                    Trip trip = result.data.get(0);

                    // Null config flags become "0", so for example a null configIsLiquid gives
                    // isLiquid "0". The fields below are copied as they are, so the trip carries
                    // the config's display settings to the listener.
                    trip.isLiquid = connectionConfig.configIsLiquid != null ? connectionConfig.configIsLiquid : "0";
                    trip.isBoxPrice = connectionConfig.configIsBoxPrice != null ? connectionConfig.configIsBoxPrice : "0";
                    trip.enablePrice = connectionConfig.enablePrice;
                    trip.enablePayment = connectionConfig.enablePayment;
                    trip.enableOrigin = connectionConfig.enableOrigin;
                    trip.enableDestination = connectionConfig.enableDestination;
                    trip.enableEstimativeDriverClient = connectionConfig.enableEstimativeDriverClient;
                    trip.enableDistanceDriverClient = connectionConfig.enableDistanceDriverClient;
                    trip.enableQuanityClientTrip = connectionConfig.enableQuanityClientTrip;
                    trip.configGenerals = connectionConfig.configGenerals;

                    listener.onSearchTripApiResult(trip);


                } else {
                    Logger.log("error in searchTrip request: status: " + response.code() + ", message: " + response.message());
                    listener.onSearchTripApiError();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Retrofit also reaches onFailure when the body cannot be parsed, so a malformed
                // JSON response ends here too.
                Logger.log("search trip failure", t);
                listener.onSearchTripApiError();
            }
        });
    }

    public void sendMessageBot(String message) {

        RequestBody request = RequestBody.create(message, JSON_HEADER);

        // This path is fixed here rather than taken from connectionConfig, and nothing is reported
        // to the listener in any case.
        client.sendMessageBot(request, "ChatBotTrip/SendMessage").enqueue(new Callback<Trip>() {
            @Override
            public void onResponse(Call<Trip> call, Response<Trip> response) {

                if (response.isSuccessful()) {


                } else {
                    Logger.log("error in send message automatic request: status: " + response.code() + ", message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Trip> call, Throwable t) {
                Logger.log("failure in send message automatic request with error", t);
            }
        });
    }

    public void acceptTrip(String tripId) {
        // This logs the full request body being sent.
        Logger.log(tripId);

        RequestBody request = RequestBody.create(tripId, JSON_HEADER);

        client.acceptTrip(request, connectionConfig.apiAcceptTripPath).enqueue(new Callback<Trip>() {
            @Override
            public void onResponse(Call<Trip> call, Response<Trip> response) {

                if (response.isSuccessful()) {
                    // Only the HTTP code matters and the Trip body is not read. A non-2xx code or
                    // a failure is only logged, so the listener is not told.
                    listener.onAcceptTripApiResult();

                } else {
                    Logger.log("error in accept trip request: status: " + response.code() + ", message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Trip> call, Throwable t) {
                Logger.log("failure in accept trip request with error", t);
            }
        });
    }

    public void rejectTrip(String tripId) {

        RequestBody request = RequestBody.create(tripId, JSON_HEADER);

        client.rejectTrip(request, connectionConfig.apiRejectTripPath).enqueue(new Callback<Trip>() {
            @Override
            public void onResponse(Call<Trip> call, Response<Trip> response) {

                if (response.isSuccessful()) {
                    // As with accept, only a 2xx code reaches the listener, and other outcomes are
                    // just logged.
                    listener.onRejectTripApiResult();

                } else {
                    Logger.log("error in rejectTrip trip request: status: " + response.code() + ", message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Trip> call, Throwable t) {
                Logger.log("failure in reject trip request with error", t);
            }
        });
    }

    public static final class Builder {

        private DormeToListener listener;
        private String userId;
        private ConnectionConfig connectionConfig;

        /**
         * The constructor calls getClient immediately, so a missing connectionConfig throws
         * NullPointerException here rather than at the first request.
         */
        public RestClient build() {
            return new RestClient(this);
        }

        public Builder listener(DormeToListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder connectionConfig(ConnectionConfig config) {
            this.connectionConfig = config;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
