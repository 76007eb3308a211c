/*
 * Part of the travel server stand-in (see TravelServer): the schedule services.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ScheduleServices {

    static void register(final TravelServer server) {
        // The trip-demand filter: the hot districts and all theme tags.
        server.addService("getScheduleAreaAndTags", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONArray districts = new JSONArray();
                for (Object district : server.table("districts")) {
                    if (((JSONObject) district).getBooleanValue("hot")) {
                        districts.add(district);
                    }
                }
                JSONObject response = new JSONObject();
                response.put("districtList", districts);
                response.put("tagList", server.table("tags"));
                return response;
            }
        });
    }
}
