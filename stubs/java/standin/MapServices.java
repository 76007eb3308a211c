/*
 * Part of the travel server stand-in (see TravelServer): the plan map services, on the plans of
 * "plans" (see PlanServices); recommendations are the places of "pois" and "hotels" of the asked
 * type near the plan's route.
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
                    dayInfo.put("travelPlanNodeId", day.getIntValue("nodeId"));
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
                    plan.addAll(days.get(i).getJSONArray("pois"));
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
        // Stores the plan's days (kept by their node ids, with their memos) and places in the order
        // given; an empty list deletes the plan.
        server.addService("saveScheduleEditMapData", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject plan = DetailServices.find(server.table("plans"), "travelPlanId", params.getIntValue("travelPlanId"));
                JSONObject response = new JSONObject();
                response.put("travelPlanId", params.getIntValue("travelPlanId"));
                response.put("isSuccess", plan != null);
                if (plan == null) {
                    return response;
                }
                JSONArray days = new JSONArray();
                for (Object item : params.getJSONArray("dayInfosList")) {
                    JSONObject dayInfo = (JSONObject) item;
                    JSONObject day = DetailServices.find(plan.getJSONArray("days"), "nodeId", dayInfo.getIntValue("travelPlanNodeId"));
                    day.put("pois", DetailServices.poiIds(server, dayInfo.getJSONArray("poisList")));
                    days.add(day);
                }
                if (days.isEmpty()) {
                    server.table("plans").remove(plan);
                }
                plan.put("days", days);
                return response;
            }
        });
    }

    /** The plan's days, in order; none for an unknown plan. */
    static List<JSONObject> days(TravelServer server, int planId) {
        JSONObject plan = DetailServices.find(server.table("plans"), "travelPlanId", planId);
        return plan == null ? new ArrayList<JSONObject>() : plan.getJSONArray("days").toJavaList(JSONObject.class);
    }

    private static JSONArray places(TravelServer server, JSONObject day) {
        JSONArray places = new JSONArray();
        for (Object poiId : day.getJSONArray("pois")) {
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
