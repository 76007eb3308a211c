/*
 * Serializable tag entry whose id and name are bound to server fields by SerializeField index,
 * plus an unannotated local isSelected flag.
 */
package ctrip.android.destination.schedule.view;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

import java.io.Serializable;

public class SheduleCommonTagInfoModel implements Serializable{
  @SerializeField(format = "",index=0,length=10,require=false,serverType="Int32",type=SerializeType.Default)
    public int tagId =0;

 @SerializeField(format="",index=1,length=0,require=false,serverType="String",type=SerializeType.Dynamic)
   public String tagName ="";

    public boolean isSelected = false;
}
