package com.dormeto.model;

/**
 * A trip as the trip API returns it. RestClient overwrites the display flags from its config.
 */
public class Trip {

    public String isLiquid;
    public String isBoxPrice;
    public String enablePrice;
    public String enablePayment;
    public String enableOrigin;
    public String enableDestination;
    public String enableEstimativeDriverClient;
    public String enableDistanceDriverClient;
    public String enableQuanityClientTrip;
    public String configGenerals;
}
