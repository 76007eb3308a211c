package ctrip.android.destination.business.districtEx.model;

import java.io.Serializable;

/** x */
public class BaseStringModel implements Serializable {
    public String stringValue = "";
}
