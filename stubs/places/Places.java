/* Not part of any SDK: the places that the Baidu location and search stand-ins answer from
 * (com.baidu.location.LocationClient, com.baidu.mapapi.search.geocode.GeoCoder,
 * com.baidu.mapapi.search.poi.PoiSearch), seed data in places.json beside this file (name, address,
 * city, latitude, longitude); and the device's mock location, set by the ufball.location setting. */
package places;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    /** Java system property: the mock location, "latitude,longitude" in degrees. */
    public static final String LOCATION_PROPERTY = "ufball.location";
    /** The mock location while the setting is unset: in Shenzhen, the seeded city. */
    private static final String DEFAULT_LOCATION = "22.5345,113.9285";
    /** How far the places near a point lie, in metres. */
    private static final double NEARBY = 1000;
    /** How far a point may lie from the places of its city, in metres. */
    private static final double IN_CITY = 50000;

    private static List<Place> all;

    private static final class Place {
        String name;
        String address;
        String city;
        double latitude;
        double longitude;

        PoiInfo toPoi() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.address = address;
            poi.location = new LatLng(latitude, longitude);
            return poi;
        }
    }

    private Places() {
    }

    /** The mock location: {latitude, longitude}. */
    public static double[] location() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** The places near the point, nearest first. */
    public static List<PoiInfo> near(final LatLng point) {
        List<Place> near = new ArrayList<Place>();
        for (Place place : all()) {
            if (distance(place, point) <= NEARBY) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(a, point), distance(b, point));
            }
        });
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Place place : near) {
            pois.add(place.toPoi());
        }
        return pois;
    }

    /** At most max places of the city whose name holds the key. */
    public static List<PoiInfo> named(String city, String key, int max) {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Place place : all()) {
            if (pois.size() < max && place.city.equals(city) && key != null && key.length() > 0
                    && place.name.contains(key)) {
                pois.add(place.toPoi());
            }
        }
        return pois;
    }

    /** The city of the nearest place, or null where no place's city is near. */
    public static String cityAt(LatLng point) {
        Place nearest = null;
        for (Place place : all()) {
            if (nearest == null || distance(place, point) < distance(nearest, point)) {
                nearest = place;
            }
        }
        return nearest != null && distance(nearest, point) <= IN_CITY ? nearest.city : null;
    }

    /** Metres between the place and the point (flat-earth approximation, fine at city scale). */
    private static double distance(Place place, LatLng point) {
        double metresPerDegree = 111320;
        double dy = (place.latitude - point.latitude) * metresPerDegree;
        double dx = (place.longitude - point.longitude) * metresPerDegree * Math.cos(Math.toRadians(point.latitude));
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static synchronized List<Place> all() {
        if (all == null) {
            Reader in = new InputStreamReader(Places.class.getResourceAsStream("/places/places.json"),
                    java.nio.charset.Charset.forName("UTF-8"));
            try {
                all = Arrays.asList(new Gson().fromJson(in, Place[].class));
            } finally {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                    // read already
                }
            }
        }
        return all;
    }
}
