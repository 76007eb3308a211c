/*
 * Part of the travel server stand-in (see TravelServer): the add-place services, the places of the
 * user's orders and the place search over several districts and types.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class AddPoiServices {

    static void register(final TravelServer server) {
        // The ordered places of a district, marked as booked.
        server.addService("getPoisFromUserOrder", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONArray poisList = new JSONArray();
                for (Object order : server.table("orders")) {
                    JSONObject poi = DetailServices.find(server.table("pois"), "globalPoiId", ((JSONObject) order).getIntValue("globalPoiId"));
                    if (poi.getIntValue("districtId") == params.getIntValue("districtId")) {
                        JSONObject item = item(server, poi);
                        item.put("fromWhereDesc", "已预订");
                        item.put("poiDistrictHaveOrder", true);
                        poisList.add(item);
                    }
                }
                JSONObject response = new JSONObject();
                response.put("poisList", poisList);
                return response;
            }
        });
        // Up to count places whose name holds the keyword, in the given districts and of the given types.
        server.addService("getTravelPlanPoiSearchList", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                List<String> districtIds = Arrays.asList(params.getString("districtIds").split(","));
                List<String> poiTypes = Arrays.asList(params.getString("poiTypes").split(","));
                JSONArray poisList = new JSONArray();
                for (Object row : server.table("pois")) {
                    JSONObject poi = (JSONObject) row;
                    if (poisList.size() < params.getIntValue("count") && poi.getString("name").contains(params.getString("keyword"))
                            && districtIds.contains(poi.getString("districtId")) && poiTypes.contains(poi.getString("poiType"))) {
                        poisList.add(item(server, poi));
                    }
                }
                JSONObject response = new JSONObject();
                response.put("poisList", poisList);
                return response;
            }
        });
    }

    private static JSONObject item(TravelServer server, JSONObject poi) {
        JSONObject item = DetailServices.place(server, poi);
        item.put("resourceType", poi.getIntValue("poiType"));
        item.put("imageUrl", item.remove("imgUrl"));
        return item;
    }
}
