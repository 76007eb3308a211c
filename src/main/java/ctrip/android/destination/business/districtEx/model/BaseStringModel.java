package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A single string value (e.g. a phone number). */
public class BaseStringModel implements Serializable {
    /**
     * The value starts as an empty string rather than null.
     */
    public String stringValue = "";
}
