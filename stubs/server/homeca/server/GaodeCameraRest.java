// Part of the back-end stand-in (stubs/server): the camera-map service (the app's GaodeCameraService).
package homeca.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST {prefix}updatecameras {CameraIN, CameraNickName, Latitude, longitude, optional Category}: puts a camera on the map (or
 * moves it); cameras {leftlo, rightlo, upla, downla, PageSize, PageIndex (from 1), keyword, category (0: all)}: the cameras
 * inside those bounds whose nickname holds the keyword and, unless category is 0, of that category, one page, in the order
 * they were put on the map → [{CameraIN, CameraNickName, Latitude, longitude, Category}].
 */
final class GaodeCameraRest implements Rest {

    /** The cameras on the map by CameraIN. */
    private final Map<String, Map<String, Object>> cameras = new LinkedHashMap<>();

    GaodeCameraRest(Store store) {
    }

    @Override
    public synchronized String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> p = MiniJson.object(body);
        switch (path) {
        case "updatecameras": {
            String camerain = SmokeService.str(p.get("CameraIN"));
            double la = number(p.get("Latitude"));
            double lo = number(p.get("longitude"));
            if (camerain.isEmpty()) {
                return MiniJson.reply(1, "no camera given", null);
            }
            if (Math.abs(la) > 90 || Math.abs(lo) > 180) {
                return MiniJson.reply(1, "bad position", null);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("CameraIN", camerain);
            c.put("CameraNickName", SmokeService.str(p.get("CameraNickName")));
            c.put("Latitude", la);
            c.put("longitude", lo);
            c.put("Category", SmokeService.num(p.get("Category")));
            cameras.put(camerain, c);
            return MiniJson.reply(0, "", "");
        }
        case "cameras": {
            double left = number(p.get("leftlo")), right = number(p.get("rightlo"));
            double up = number(p.get("upla")), down = number(p.get("downla"));
            int size = SmokeService.num(p.get("PageSize")), page = SmokeService.num(p.get("PageIndex"));
            if (left > right || down > up) {
                return MiniJson.reply(1, "bad bounds", null);
            }
            if (size < 1 || page < 1) {
                return MiniJson.reply(1, "bad page", null);
            }
            String keyword = SmokeService.str(p.get("keyword"));
            int category = SmokeService.num(p.get("category"));
            List<Object> inside = new ArrayList<>();
            for (Map<String, Object> c : cameras.values()) {
                double la = (Double) c.get("Latitude"), lo = (Double) c.get("longitude");
                if (la >= down && la <= up && lo >= left && lo <= right && ((String) c.get("CameraNickName")).contains(keyword)
                        && (category == 0 || category == (Integer) c.get("Category"))) {
                    inside.add(c);
                }
            }
            int from = Math.min(inside.size(), (page - 1) * size);
            return MiniJson.reply(0, "", new ArrayList<>(inside.subList(from, Math.min(inside.size(), from + size))));
        }
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
    }

    private static double number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(SmokeService.str(o).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
