/*
 * Part of the travel server stand-in (see TravelServer): the travel-plan services. A plan keeps its
 * days as node ids, memos and the ids of its places; its places are rows of "pois".
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class PlanServices {

    static void register(final TravelServer server) {
        // One plan, its days and the details of their places; an unknown id gives an empty plan.
        server.addService("getTravelPlanDetail", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject plan = DetailServices.find(server.table("plans"), "travelPlanId", params.getIntValue("travelPlanId"));
                JSONObject response = new JSONObject();
                JSONArray days = new JSONArray();
                int poiCount = 0;
                if (plan != null) {
                    response.put("packageId", plan.getIntValue("travelPlanId"));
                    response.put("title", plan.getString("title"));
                    response.put("shareImageUrl", plan.getString("shareImageUrl"));
                    for (Object item : plan.getJSONArray("days")) {
                        JSONObject day = (JSONObject) item;
                        JSONArray pois = new JSONArray();
                        for (Object id : day.getJSONArray("pois")) {
                            JSONObject poi = DetailServices.place(server, DetailServices.find(server.table("pois"), "globalPoiId", ((Number) id).intValue()));
                            poi.put("distritId", poi.getString("districtId"));
                            pois.add(poi);
                        }
                        poiCount += pois.size();
                        JSONObject detail = new JSONObject();
                        detail.put("travelPlanNodeId", day.getIntValue("nodeId"));
                        detail.put("memo", day.getString("memo"));
                        detail.put("poiInfosList", pois);
                        days.add(detail);
                    }
                }
                response.put("days", days.size());
                response.put("poiCount", poiCount);
                response.put("travelPlanDayDetailsList", days);
                return response;
            }
        });
        // Stores the plan's title and days as sent; a plan sent without days is deleted.
        server.addService("updateTravelPlan", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject response = new JSONObject();
                JSONObject plan = DetailServices.find(server.table("plans"), "travelPlanId", params.getIntValue("travelPlanId"));
                JSONArray updates = params.getJSONArray("dayUpdateInfos");
                if (plan == null) {
                    response.put("isSuccess", false);
                    return response;
                }
                if (updates == null || updates.isEmpty()) {
                    server.table("plans").remove(plan);
                } else {
                    JSONArray days = new JSONArray();
                    for (Object item : updates) {
                        JSONObject update = (JSONObject) item;
                        JSONArray ids = new JSONArray();
                        for (Object poi : update.getJSONArray("poisList")) {
                            int id = ((JSONObject) poi).getIntValue("globalPoiId");
                            if (DetailServices.find(server.table("pois"), "globalPoiId", id) == null) {
                                response.put("isSuccess", false);
                                return response;
                            }
                            ids.add(id);
                        }
                        JSONObject day = new JSONObject();
                        int nodeId = update.getIntValue("travelPlanNodeId");
                        day.put("nodeId", nodeId != 0 ? nodeId : nextNodeId(server) + days.size());
                        day.put("memo", update.getString("memo"));
                        day.put("pois", ids);
                        days.add(day);
                    }
                    plan.put("title", params.getString("travelPlanName"));
                    plan.put("days", days);
                }
                response.put("isSuccess", true);
                response.put("travelPlanId", plan.getIntValue("travelPlanId"));
                return response;
            }
        });
        // Places whose name holds the keyword, in the given districts and of the given types.
        server.addService("getTravelPlanPoiSearchList", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                String keyword = params.getString("keyword");
                List<String> districts = Arrays.asList(params.getString("districtIds").split(","));
                List<String> types = Arrays.asList(params.getString("poiTypes").split(","));
                JSONArray found = new JSONArray();
                for (Object item : server.table("pois")) {
                    JSONObject poi = (JSONObject) item;
                    if (found.size() < params.getIntValue("count") && poi.getString("name").contains(keyword)
                            && districts.contains(poi.getString("districtId")) && types.contains(poi.getString("poiType"))) {
                        JSONObject place = DetailServices.place(server, poi);
                        place.put("resourceType", poi.getIntValue("poiType"));
                        place.put("imageUrl", place.remove("imgUrl"));
                        found.add(place);
                    }
                }
                JSONObject response = new JSONObject();
                response.put("poisList", found);
                return response;
            }
        });
    }

    private static int nextNodeId(TravelServer server) {
        int max = 0;
        for (Object plan : server.table("plans")) {
            for (Object day : ((JSONObject) plan).getJSONArray("days")) {
                max = Math.max(max, ((JSONObject) day).getIntValue("nodeId"));
            }
        }
        return max + 1;
    }
}
