package com.dormeto;

import com.dormeto.listener.DormeToListener;
import com.dormeto.model.Trip;
import com.google.gson.Gson;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records each callback with its argument, in the order they arrive, and prints it when asked.
 */
public class RecordingListener implements DormeToListener {

    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final boolean print;

    public RecordingListener(boolean print) {
        this.print = print;
    }

    /** The next callback, waiting up to five seconds for it; null when none came. */
    public String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    private void record(String event) {
        if (print) {
            System.out.println(event);
        }
        events.add(event);
    }

    @Override
    public void onTripAvailable() {
        record("onTripAvailable");
    }

    @Override
    public void onTripRemoved(String tripReference) {
        record("onTripRemoved " + tripReference);
    }

    @Override
    public void onSearchTripApiResult(Trip trip) {
        record("onSearchTripApiResult " + new Gson().toJson(trip));
    }

    @Override
    public void onSearchTripApiError() {
        record("onSearchTripApiError");
    }

    @Override
    public void onAcceptTripApiResult() {
        record("onAcceptTripApiResult");
    }

    @Override
    public void onRejectTripApiResult() {
        record("onRejectTripApiResult");
    }
}
