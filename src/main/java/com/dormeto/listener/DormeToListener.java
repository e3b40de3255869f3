package com.dormeto.listener;

import com.dormeto.model.Trip;

/**
 * Implemented by the app that uses the library; the clients report trips through it.
 */
public interface DormeToListener {

    void onTripAvailable();

    void onTripRemoved(String tripReference);

    void onSearchTripApiResult(Trip trip);

    void onSearchTripApiError();

    void onAcceptTripApiResult();

    void onRejectTripApiResult();
}
