/*
 * Body of a trip search reply: a status flag and the matching trips.
 */
package com.dormeto.model;

import java.util.List;

public class ApiResponse {

    public boolean status;
    public List<Trip> data;
}
