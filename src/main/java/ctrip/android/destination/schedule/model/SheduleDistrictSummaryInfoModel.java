/*
 * Serializable district summary whose first four fields carry SerializeField annotations that map
 * them to indexed server values.
 */
package ctrip.android.destination.schedule.model;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

import java.io.Serializable;

public class SheduleDistrictSummaryInfoModel implements Serializable {
    /**
     * Index 0 is the only Int32 field and the only one with SerializeType.Default and length 10.
     */
    @SerializeField(format = "", index = 0, length = 10, require = false, serverType = "Int32", type = SerializeType.Default)
    public int districtId = 0;
    /**
     * The string fields use SerializeType.Dynamic with length 0.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String name = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String imgUrl = "";
    /**
     * Distance is held as a String, not a number.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String distance = "";
    /**
     * This flag has no SerializeField index, unlike the four fields above, and starts false.
     */
    public boolean hasSelected;

    public SheduleDistrictSummaryInfoModel() {

    }
}
