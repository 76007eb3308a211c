/*
 * Part of the travel server stand-in (see TravelServer): the plan map services. A plan is its rows
 * in "planDays" (one a day, in order, with the ids of its places in "pois"); recommendations are
 * the places of "pois" and "hotels" of the asked type near the plan's route.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MapServices {

    /** Recommendations lie within this many metres of a place of the route. */
    static final double NEARBY_METRES = 5000;

    static void register(final TravelServer server) {
        // The plan's places per day, in order.
        server.addService("getSchedulePoiInfoForScheduleMap", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONArray dayInfosList = new JSONArray();
                for (JSONObject day : days(server, params.getIntValue("travelPlanId"))) {
                    JSONObject dayInfo = new JSONObject();
                    dayInfo.put("travelPlanNodeId", day.getIntValue("travelPlanNodeId"));
                    dayInfo.put("departDate", day.getString("departDate"));
                    dayInfo.put("poisList", places(server, day));
                    dayInfosList.add(dayInfo);
                }
                JSONObject response = new JSONObject();
                response.put("dayInfosList", dayInfosList);
                return response;
            }
        });
        // Hotels (recommendType 2, poiType 9) or food (4, poiType 3) not in the plan, near the places
        // of the day (dayIndex from 1; 0 for all days), nearest first.
        server.addService("getRecommendInfoForScheduleMap", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                int recommendType = params.getIntValue("recommendType");
                int poiType = recommendType == 2 ? 9 : recommendType == 4 ? 3 : -1;
                int dayIndex = params.getIntValue("dayIndex");
                List<JSONObject> days = days(server, params.getIntValue("travelPlanId"));
                JSONArray plan = new JSONArray();
                JSONArray route = new JSONArray();
                for (int i = 0; i < days.size(); i++) {
                    plan.addAll(days.get(i).getJSONArray("poiIds"));
                    if (dayIndex == 0 || dayIndex == i + 1) {
                        route.addAll(places(server, days.get(i)));
                    }
                }
                final List<JSONObject> found = new ArrayList<JSONObject>();
                for (String table : new String[]{"pois", "hotels"}) {
                    for (Object row : server.table(table)) {
                        JSONObject poi = (JSONObject) row;
                        double distance = distance(poi, route);
                        if (poi.getIntValue("poiType") == poiType && !plan.contains(poi.getIntValue("globalPoiId")) && distance <= NEARBY_METRES) {
                            JSONObject place = DetailServices.place(server, poi);
                            place.put("distance", distance);
                            found.add(place);
                        }
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
                    }
                });
                JSONObject response = new JSONObject();
                response.put("poisList", found);
                return response;
            }
        });
        // Stores the plan's days in the order given (an empty list deletes the plan).
        server.addService("saveScheduleEditMapData", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                int planId = params.getIntValue("travelPlanId");
                JSONObject response = new JSONObject();
                response.put("travelPlanId", planId);
                List<JSONObject> old = days(server, planId);
                response.put("isSuccess", !old.isEmpty());
                if (old.isEmpty()) {
                    return response;
                }
                JSONArray rows = new JSONArray();
                for (Object item : params.getJSONArray("dayInfosList")) {
                    JSONObject dayInfo = (JSONObject) item;
                    JSONArray poiIds = new JSONArray();
                    for (Object poi : dayInfo.getJSONArray("poisList")) {
                        poiIds.add(DetailServices.find(server.table("pois"), "globalPoiId", ((JSONObject) poi).getIntValue("globalPoiId")).getIntValue("globalPoiId"));
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("travelPlanId", planId);
                    row.put("travelPlanNodeId", dayInfo.getIntValue("travelPlanNodeId"));
                    row.put("departDate", dayInfo.getString("departDate"));
                    row.put("poiIds", poiIds);
                    rows.add(row);
                }
                server.table("planDays").removeAll(old);
                server.table("planDays").addAll(rows);
                return response;
            }
        });
    }

    /** The plan's day rows, in order. */
    static List<JSONObject> days(TravelServer server, int planId) {
        List<JSONObject> days = new ArrayList<JSONObject>();
        for (Object row : server.table("planDays")) {
            if (((JSONObject) row).getIntValue("travelPlanId") == planId) {
                days.add((JSONObject) row);
            }
        }
        return days;
    }

    private static JSONArray places(TravelServer server, JSONObject day) {
        JSONArray places = new JSONArray();
        for (Object poiId : day.getJSONArray("poiIds")) {
            places.add(DetailServices.place(server, DetailServices.find(server.table("pois"), "globalPoiId", (Integer) poiId)));
        }
        return places;
    }

    /** Metres from the place to the nearest place of the route. */
    private static double distance(JSONObject poi, JSONArray route) {
        double nearest = Double.MAX_VALUE;
        LatLng point = new LatLng(poi.getDoubleValue("latitude"), poi.getDoubleValue("longitude"));
        for (Object stop : route) {
            JSONObject coord = ((JSONObject) stop).getJSONObject("gdCoordModel");
            nearest = Math.min(nearest, DistanceUtil.getDistance(point, new LatLng(coord.getDoubleValue("latitude"), coord.getDoubleValue("longitude"))));
        }
        return nearest;
    }
}
