package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** A string value, such as a telephone number. */
public class BaseStringModel implements Serializable {
    public String stringValue = "";
}
