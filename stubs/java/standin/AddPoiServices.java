/*
 * Part of the travel server stand-in (see TravelServer): the add-place service that lists the places
 * of the user's orders.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
                        JSONObject item = DetailServices.place(server, poi);
                        item.put("resourceType", poi.getIntValue("poiType"));
                        item.put("imageUrl", item.remove("imgUrl"));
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
    }
}
