/*
 * Part of the travel server stand-in (see TravelServer): the city picker's services. The city file
 * is built from the "cityRegions" and "districts" tables and served at files/schedule_districts.json.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

class CityServices {

    static void register(final TravelServer server) {
        final String cityFile = cityFile(server);
        final String cityFileHash = sha1(cityFile);
        server.addFile("schedule_districts.json", cityFile.getBytes(StandardCharsets.UTF_8));

        // fileType 1 is the city file: its hash and URL, or nothing when the caller has this hash.
        server.addService("queryScheduleCityJsonFile", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                JSONObject response = new JSONObject();
                if (params.getIntValue("fileType") == 1 && !cityFileHash.equals(params.getString("fileHash"))) {
                    response.put("fileHash", cityFileHash);
                    response.put("fileUrl", server.getUrl() + "files/schedule_districts.json");
                }
                return response;
            }
        });

        // Cities whose name or country holds the keyword, one page of them.
        server.addService("doScheduleCitySearch", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                String keyword = params.getString("keyword");
                JSONArray found = new JSONArray();
                for (Object row : server.table("districts")) {
                    JSONObject district = (JSONObject) row;
                    if (district.containsKey("category") && (district.getString("name").contains(keyword)
                            || district.getString("parentName").contains(keyword))) {
                        found.add(district);
                    }
                }
                int pageSize = params.getIntValue("pageSize");
                JSONObject response = new JSONObject();
                response.put("districtList", page(found, (params.getIntValue("pageIndex") - 1) * pageSize, pageSize));
                return response;
            }
        });

        // The theme tags of the sent cities (a tag without "districtIds" applies everywhere) but
        // "不限" (the screen adds its own), count of them from offset.
        server.addService("getScheduleTags", new TravelServer.Service() {
            @Override
            public Object handle(JSONObject params) {
                List<String> cityIds = Arrays.asList(params.getString("cityIds").split(","));
                JSONArray tags = new JSONArray();
                for (Object row : server.table("tags")) {
                    JSONArray districtIds = ((JSONObject) row).getJSONArray("districtIds");
                    boolean ofTheCities = districtIds == null;
                    for (int i = 0; !ofTheCities && i < districtIds.size(); i++) {
                        ofTheCities = cityIds.contains(districtIds.getString(i));
                    }
                    if (ofTheCities && !"不限".equals(((JSONObject) row).getString("tagName"))) {
                        tags.add(row);
                    }
                }
                JSONObject response = new JSONObject();
                response.put("tagList", page(tags, params.getIntValue("offset"), params.getIntValue("count")));
                return response;
            }
        });
    }

    private static List<Object> page(JSONArray rows, int from, int count) {
        int start = Math.min(Math.max(from, 0), rows.size());
        return rows.subList(start, Math.min(start + count, rows.size()));
    }

    /** {"inchina": [category], "oversea": [...]}, category {cid, name, groups: [{gid, name (country), cities: [{cid, name}]}]}. */
    private static String cityFile(TravelServer server) {
        JSONObject file = new JSONObject(true);
        file.put("inchina", new JSONArray());
        file.put("oversea", new JSONArray());
        for (Object regionRow : server.table("cityRegions")) {
            JSONObject region = (JSONObject) regionRow;
            JSONArray categories = file.getJSONArray(region.getString("category"));
            JSONObject category = new JSONObject(true);
            category.put("cid", categories.size() + 1);
            category.put("name", region.getString("name"));
            JSONArray groups = new JSONArray();
            category.put("groups", groups);
            for (Object id : region.getJSONArray("districtIds")) {
                JSONObject district = DetailServices.find(server.table("districts"), "districtId", (Integer) id);
                JSONObject group = null;
                for (Object g : groups) {
                    if (district.getString("parentName").equals(((JSONObject) g).getString("name"))) {
                        group = (JSONObject) g;
                    }
                }
                if (group == null) {
                    group = new JSONObject(true);
                    group.put("gid", groups.size() + 1);
                    group.put("name", district.getString("parentName"));
                    group.put("cities", new JSONArray());
                    groups.add(group);
                }
                JSONObject city = new JSONObject(true);
                city.put("cid", district.getIntValue("districtId"));
                city.put("name", district.getString("name"));
                group.getJSONArray("cities").add(city);
            }
            categories.add(category);
        }
        return file.toJSONString();
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
