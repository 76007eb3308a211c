/*
 * One concrete entry type carries the data for all three row kinds: title (0), day (1) and POI
 * (2), as noted on the type field. Public fields hold ids, the name, coordinates as strings,
 * district and play time. Private fields behind accessors hold the index, type, texts, district
 * id, both coordinate models, the overseas flag and the computed distance. Every field starts as
 * an empty string, zero, false or a fresh coordinate model, so an unset value is not null unless a
 * setter stores null.
 */
package ctrip.android.destination.schedule.view.editplan.item;

import ctrip.android.destination.business.districtEx.model.LatLngCoordModel;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource.PlanEntry;

public class PlanEntryItem extends PlanEntry {
   /**
    * The entry's position in the list, assigned by renumber.
    */
   private int index;
   private int type;//0：标题，1：天，2：poi
   private String title = "";
   private String memo = "";
   /**
    * The day's plan node id, which toUpdateModels copies into each day's update model.
    */
   public int nodeId = 0;
   /**
    * Zero marks an entry with no POI; getUniquePois skips such entries.
    */
   public int poiId = 0;
   public String name = "";
   public String latitude = "";
   public String longitude = "";
   public int poiType = 0;
   private String tag = "";
   public String districtName = "";
   public String playTime = "";
   private String note = "";
   private String summary = "";
   private String subtitle = "";
   private String desc = "";
   /**
    * Stays 0 on title and day entries, so only POIs take part in getUniqueDistricts.
    */
   private int districtId = 0;
   private String districtNames = "";//所有子区域，以-连接，比如：上海 - 不丹
   /**
    * When distances are computed, ggCoord is used for overseas POIs and gdCoord for all others.
    */
   private LatLngCoordModel ggCoord = new LatLngCoordModel();
   private LatLngCoordModel gdCoord = new LatLngCoordModel();
   private boolean overseas = false;

   /**
    * Set by updateDistances for POIs and shown as metres by PoiViewHolder. It is -1 when no POI
    * precedes or parsing fails, and 0 until computed.
    */
   private double distance = 0;

   public double getDistance() {
      return distance;
   }

   public void setDistance(double distance) {
      this.distance = distance;
   }

   public boolean isOverseas() {
      return overseas;
   }

   public void setOverseas(boolean overseas) {
      this.overseas = overseas;
   }

   public LatLngCoordModel getGdCoord() {
      return gdCoord;
   }

   public void setGdCoord(LatLngCoordModel gdCoord) {
      this.gdCoord = gdCoord;
   }

   public LatLngCoordModel getGgCoord() {
      return ggCoord;
   }

   public void setGgCoord(LatLngCoordModel ggCoord) {
      this.ggCoord = ggCoord;
   }

   @Override
   public int getIndex() {
      return index;
   }

   public int getDistrictId() {
      return districtId;
   }

   public void setDistrictId(int districtId) {
      this.districtId = districtId;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   @Override
   public int getType() {
      return type;
   }

   @Override
   public String getName() {
      return name;
   }

   public void setType(int type) {
      this.type = type;
   }

   @Override
   public String getMemo() {
      return memo;
   }

   @Override
   public void setMemo(String memo) {
      this.memo = memo;
   }

   public void setSummary(String summary) {
      this.summary = summary;
   }

   @Override
   public String getSubtitle() {
      return subtitle;
   }

   @Override
   public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   @Override
   public String getDesc() {
      return desc;
   }

   @Override
   public void setDistrictNames(String districtNames) {
      this.districtNames = districtNames;
   }

   @Override
   public String getDistrictNames() {
      return districtNames;
   }

   @Override
   public String getTitle() {
      return title;
   }

   @Override
   public void setTitle(String title) {
      this.title = title;
   }
}
