package com.dormeto.model.config;

/**
 * Where the trip API is, how to authorize against it, and the display flags copied into each
 * searched trip.
 */
public class ConnectionConfig {

    public String apiBaseUrl;
    public String apiTokenAuthorization;
    public String apiGetTripPath;
    public String apiAcceptTripPath;
    public String apiRejectTripPath;

    public String configIsLiquid;
    public String configIsBoxPrice;
    public String enablePrice;
    public String enablePayment;
    public String enableOrigin;
    public String enableDestination;
    public String enableEstimativeDriverClient;
    public String enableDistanceDriverClient;
    public String enableQuanityClientTrip;
    public String configGenerals;
}
