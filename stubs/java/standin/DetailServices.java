/*
 * Part of the travel server stand-in (see TravelServer): the schedule package services (a package's
 * places, its note, its cancelling) and the place search.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

class DetailServices {

    static void register(final TravelServer server) {
        // A package with its note and its places in order; its districts in the order of its places.
        server.addService("getSchedulePackageInformation", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject pkg = find(server.table("packages"), "packageId", params.getIntValue("packageId"));
                JSONArray poiList = new JSONArray();
                JSONArray districtList = new JSONArray();
                Set<Integer> districtIds = new HashSet<Integer>();
                for (Object poiId : pkg.getJSONArray("poiIds")) {
                    JSONObject poi = place(server, find(server.table("pois"), "globalPoiId", (Integer) poiId));
                    poi.put("distritId", poi.getString("districtId"));
                    poiList.add(poi);
                    if (districtIds.add(poi.getIntValue("districtId"))) {
                        JSONObject district = new JSONObject();
                        district.put("districtId", poi.getIntValue("districtId"));
                        district.put("districtName", poi.getString("districtName"));
                        districtList.add(district);
                    }
                }
                JSONObject response = new JSONObject();
                response.put("packageId", pkg.getIntValue("packageId"));
                response.put("note", pkg.getString("note"));
                response.put("shareUrl", pkg.getString("shareUrl"));
                response.put("poiList", poiList);
                response.put("districtList", districtList);
                return response;
            }
        });
        // Cancelling takes all places out of the package.
        server.addService("cancelSchedule", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject pkg = find(server.table("packages"), "packageId", params.getIntValue("packageId"));
                JSONObject response = new JSONObject();
                response.put("isSuccess", pkg.getJSONArray("poiIds").size() > 0);
                pkg.put("poiIds", new JSONArray());
                return response;
            }
        });
        // Stores the note and the places in the order given.
        server.addService("updateSchedulePackageInformation", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject pkg = find(server.table("packages"), "packageId", params.getIntValue("packageId"));
                JSONArray poiIds = poiIds(server, params.getJSONArray("poiList"));
                pkg.put("note", params.getString("note"));
                pkg.put("poiIds", poiIds);
                JSONObject response = new JSONObject();
                response.put("isSuccess", true);
                return response;
            }
        });
        // The places of a district and type whose names hold the keyword, paged from page 1.
        server.addService("getPoiSearchList", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                String keyword = params.getString("keyword") == null ? "" : params.getString("keyword");
                int from = (params.getIntValue("pageIndex") - 1) * params.getIntValue("pageSize");
                JSONArray poiList = new JSONArray();
                int count = 0;
                for (Object row : server.table("pois")) {
                    JSONObject poi = (JSONObject) row;
                    if (poi.getIntValue("districtId") == params.getIntValue("districtId")
                            && poi.getIntValue("poiType") == params.getIntValue("poiType")
                            && poi.getString("name").contains(keyword)) {
                        if (count >= from && count < from + params.getIntValue("pageSize")) {
                            JSONObject item = place(server, poi);
                            item.put("resourceType", poi.getIntValue("poiType"));
                            item.put("imageUrl", item.remove("imgUrl"));
                            poiList.add(item);
                        }
                        count++;
                    }
                }
                JSONObject response = new JSONObject();
                response.put("totalCount", count);
                response.put("poiList", poiList);
                return response;
            }
        });
    }

    /** The row of the table whose key has the value; null when none has (reading it fails the request). */
    static JSONObject find(JSONArray table, String key, int value) {
        for (Object row : table) {
            if (((JSONObject) row).getIntValue(key) == value) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** The ids of the given places, each looked up in "pois": an unknown one fails the request. */
    static JSONArray poiIds(TravelServer server, JSONArray places) {
        JSONArray poiIds = new JSONArray();
        for (Object poi : places) {
            poiIds.add(find(server.table("pois"), "globalPoiId", ((JSONObject) poi).getIntValue("globalPoiId")).getIntValue("globalPoiId"));
        }
        return poiIds;
    }

    /** A copy of the place with its district's name, coordinates and an image URL on this server. */
    static JSONObject place(TravelServer server, JSONObject poi) {
        JSONObject place = new JSONObject(new java.util.LinkedHashMap<String, Object>(poi));
        JSONObject district = find(server.table("districts"), "districtId", poi.getIntValue("districtId"));
        JSONObject coord = new JSONObject();
        coord.put("latitude", poi.getString("latitude"));
        coord.put("longitude", poi.getString("longitude"));
        place.put("districtName", district.getString("name"));
        place.put("isOverseas", "oversea".equals(district.getString("category")));
        place.put("gdCoordModel", coord);
        place.put("ggCoordModel", coord.clone());
        place.put("imgUrl", server.getUrl() + "files/" + poi.getString("imgUrl"));
        return place;
    }
}
