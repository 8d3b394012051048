/*
 * Wraps the server's HTTP JSON API. Public methods build requests, send them through the private
 * get and post helpers, and parse the JSON replies into Settings, Surface, Beacon, GeoZone and
 * DeviceStatus objects; on failure they return null or false instead of throwing. Both helpers
 * read a token first and skip the request without one. They also report each call's round-trip
 * time and one response header to the TimeHandler. getSettings refreshes the upload flags that
 * later uploads check. Uploads are JSON arrays of strings built from identity, item text and app
 * key, in chunks of at most 500.
 */
package net.pelvevik.android.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelvevik.android.core.modules.Beacon;
import net.pelvevik.android.core.modules.BeaconBatteryLevel;
import net.pelvevik.android.core.modules.BeaconLastSeen;
import net.pelvevik.android.core.modules.BeaconType;
import net.pelvevik.android.core.modules.GeoZone;
import net.pelvevik.android.core.modules.Settings;
import net.pelvevik.android.core.modules.Surface;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main API class that interfaces with the server
 */
public final class ServerApi {

    /**
     * After every get or post it receives the request duration and a response header, and it
     * supplies the timestamp stored in DeviceStatus.
     */
    private final TimeHandler timeHandler;

    /**
     * Source of the token for every request; a null token makes get and post return null without
     * touching the network, which callers handle like a failed response.
     */
    private final ApiConfig tokenProvider;
    /**
     * Supplies the device identity for registration, status checks and the prefix of every
     * uploaded item string; getIdentity is called afresh on each use rather than cached.
     */
    private final IdentityProvider identityProvider;

    /**
     * Passed to the identity provider and used to reach the Wi-Fi system service when reading the
     * BSSID.
     */
    private final Context context;

    /**
     * Copied into every model object built from server data and appended to each uploaded item
     * string and the registration bodies.
     */
    private final String appKey;

    /**
     * Static, so every instance shares one client built with default builder settings, and with it
     * one connection pool and timeout setup.
     */
    private static final OkHttpClient httpClient;
    /**
     * Content type attached to every POST body, fixed once when the class is initialised.
     */
    private static final MediaType mediaType;

    static {
        // MediaType.get throws IllegalArgumentException for a malformed type string, which would
        // make class initialisation itself fail.
        mediaType = MediaType.get(ApiConfig.decode(""));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder.build();
    }

    /**
     * Upload flags, updated whenever the settings are fetched from the server
     */

    private boolean sendRawData = true;
    /**
     * All flags start true so uploads proceed before any settings arrive; getSettings overwrites
     * them, and a value missing from the server also leaves a flag true.
     */
    private boolean sendPositionData = true;
    private boolean sendBeaconBatteryLevel = true;

    /**
     * Package-private constructor that only stores its arguments and makes no network call.
     */
    ServerApi(Context context, ApiConfig tokenProvider, String appKey, TimeHandler timeHandler, IdentityProvider identityProvider) {

        this.context = context;
        this.appKey = appKey;
        this.timeHandler = timeHandler;
        this.identityProvider = identityProvider;

        this.tokenProvider = tokenProvider;
    }


    /**
     * Gets all settings from the server and returns null upon failure
     */
    public Settings getSettings() {
        // Stays null unless the whole reply parses, because any exception jumps to the catch
        // before result is assigned.
        Settings result = null;

        try {
            Response response = get(BeaconLastSeen.decode(""));
            // Only a 200 with a body is parsed; any other status, a skipped request from a null
            // token, or a missing body goes to the else branch and yields null.
            if (response != null && response.code() == 200 && response.body() != null) {
                String body = response.body().string();
                JSONObject object = new JSONObject(body);
                // Closed right after string() has consumed the body, so the later JSON work no
                // longer holds the connection.
                response.close();
                String positioningKey = ApiConfig.decode("");
                JSONObject positioning;
                // The positioning section is optional; without it both region lists stay empty,
                // and the two Long values and the Double passed to Settings become null.
                if (object.has(positioningKey)) {
                    positioning = object.getJSONObject(BeaconLastSeen.decode(""));
                } else {
                    positioning = null;
                }
                JSONArray monitorArr;
                String monitorRegionsKey = ApiConfig.decode("");
                // A missing region array gives an empty list, not null, so Settings always
                // receives non-null lists.
                if (positioning != null && positioning.has(monitorRegionsKey)) {
                    monitorArr = positioning.getJSONArray(BeaconLastSeen.decode(""));
                } else {
                    monitorArr = null;
                }
                List<String> monitorRegions = new ArrayList<>();
                if (monitorArr != null) {
                    int i = 0;
                    // Copies each entry as a string; i is incremented in the body, so a
                    // three-element array is read at indices 0, 1 and 2.
                    for (int length = monitorArr.length(); i < length; length = length) {
                        monitorRegions.add(monitorArr.getString(i));
                        i++;
                    }
                }
                JSONArray rangeArr;
                String rangeRegionsKey = ApiConfig.decode("");
                if (positioning != null && positioning.has(rangeRegionsKey)) {
                    rangeArr = positioning.getJSONArray(BeaconLastSeen.decode(""));
                } else {
                    rangeArr = null;
                }
                List<String> rangeRegions = new ArrayList<>();
                if (rangeArr != null) {
                    int i = 0;
                    for (int length = rangeArr.length(); i < length; length = length) {
                        rangeRegions.add(rangeArr.getString(i));
                        i++;
                    }
                }
                // Unlike positioning, the data collection object and its boolean are required; if
                // either is absent, getJSONObject or getBoolean throws JSONException and the
                // method returns null.
                JSONObject dataCollection = object.getJSONObject(ApiConfig.decode(""));
                boolean collectingData = dataCollection.getBoolean(BeaconLastSeen.decode(""));
                // Optional booleans become null when their key is absent, while one boolean on the
                // root object is required. The two Integer values are read from a nested object
                // only when collectingData is true, so with collection off they are null even if
                // the server sent them.
                result = new Settings(this.appKey,
                        monitorRegions,
                        rangeRegions,
                        positioning == null ? null : Long.valueOf(positioning.getLong(ApiConfig.decode(""))),
                        positioning == null ? null : Long.valueOf(positioning.getLong(BeaconLastSeen.decode(""))),
                        object.has(ApiConfig.decode("")) ? Boolean.valueOf(object.getBoolean(BeaconLastSeen.decode(""))) : null,
                        object.has(ApiConfig.decode("")) ? Boolean.valueOf(object.getBoolean(BeaconLastSeen.decode(""))) : null,
                        object.has(ApiConfig.decode("")) ? Boolean.valueOf(object.getBoolean(BeaconLastSeen.decode(""))) : null,
                        (positioning == null || !positioning.has(ApiConfig.decode("")))
                                ? null : Double.valueOf(positioning.getDouble(BeaconLastSeen.decode(""))),
                        object.getBoolean(ApiConfig.decode("")),
                        collectingData,
                        collectingData
                                ? Integer.valueOf(
                                dataCollection.getJSONObject(BeaconLastSeen.decode("")).getInt(ApiConfig.decode("")))
                                : null,
                        collectingData
                                ? Integer.valueOf(
                                dataCollection.getJSONObject(BeaconLastSeen.decode("")).getInt(ApiConfig.decode("")))
                                : null
                );
                // A null setting counts as true, so only an explicit false from the server turns
                // an upload off; e.g. null gives true, false gives false, true gives true.
                sendRawData = result.getSendRawData() == null || result.getSendRawData();
                sendPositionData = result.getSendPositionData() == null || result.getSendPositionData();
                sendBeaconBatteryLevel = result.getSendBeaconBatteryLevel() == null || result.getSendBeaconBatteryLevel();
            } else {
                // On a non-200 or empty reply this logs and closes the response, and the flags
                // keep their previous values.
                Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""));
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure is logged and swallowed; the flags are changed only after
            // Settings has been built, so a failed parse leaves them as they were.
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
        }
        return result;
    }

    /**
     * Requests a value from the server
     *
     * @return value on success, null on failure
     */
    public String requestValue(String key, String property, String defaultValue) {
        // The success path returns from inside the try, so reaching the end of the method always
        // means failure and returns this null.
        String value = null;

        JSONObject requestBody = new JSONObject();
        try {
            // The body carries one fixed entry followed by the caller's key, property and default
            // value.
            requestBody.put(ApiConfig.decode(""), BeaconLastSeen.decode(""));
            requestBody.put(ApiConfig.decode(""), key);
            requestBody.put(BeaconLastSeen.decode(""), property);
            requestBody.put(ApiConfig.decode(""), defaultValue);
            Response response = post(BeaconLastSeen.decode(""), requestBody);
            if (response != null && response.code() == 200 && response.body() != null) {
                JSONObject object = new JSONObject(response.body().string());
                // getString throws if the field is absent or null, so such a reply ends in the
                // catch and the method returns null.
                String result = object.getString(BeaconLastSeen.decode(""));
                response.close();
                return result;
            }
            Log.e(ApiConfig.decode(""), "");
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            Log.e(ApiConfig.decode(""), "", e);
        }
        return value;
    }

    /**
     * Gets all surfaces from the server and returns null on failure.
     */
    public List<Surface> getSurfaces() {

        // Null signals failure; an empty list means the server sent an empty array.
        List<Surface> surfaces = null;

        try {
            Response response = get(BeaconLastSeen.decode(""));
            if (response != null && response.code() == 200 && response.body() != null) {
                String body = response.body().string();
                // The reply must be a top-level JSON array; an object there throws JSONException
                // and the result stays null.
                JSONArray array = new JSONArray(body);
                response.close();
                surfaces = new ArrayList<>();
                // surfaces is already non-null here, so an exception on a later entry is caught
                // outside the loop and the list built so far is returned.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    // Each field sits in its own nested object and is read as a string. Numeric
                    // fields are converted with parseDouble or parseInt, which throw
                    // NumberFormatException on text that is not a number.
                    String id = obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""));
                    String value = obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""));
                    // Optional numbers fall back when their key is absent: positions to 0.0,
                    // rotation and filter sigma to 1.0, and floor, filter bounds and the beacon
                    // and outdoor coordinates to null.
                    double xPos = obj.has(ApiConfig.decode("")) ? Double.parseDouble(obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode(""))) : 0.0;
                    double yPos = obj.has(BeaconLastSeen.decode("")) ? Double.parseDouble(obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""))) : 0.0;
                    String apiKey = this.appKey;
                    Integer floor = obj.has(ApiConfig.decode("")) ? Integer.valueOf(Integer.parseInt(obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode("")))) : null;
                    // An absent key means false rather than an error.
                    boolean major = obj.has(BeaconLastSeen.decode("")) && obj.getJSONObject(ApiConfig.decode("")).getBoolean(BeaconLastSeen.decode(""));
                    Double rotation = obj.has(ApiConfig.decode("")) ? Double.parseDouble(obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode(""))) : 1.0;
                    Double filterSigma = obj.has(BeaconLastSeen.decode("")) ? Double.parseDouble(obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""))) : 1.0;
                    // The filter type falls back to a fixed string when its key is absent.
                    String filterType = obj.has(ApiConfig.decode("")) ? obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode("")) : BeaconLastSeen.decode("");
                    Integer filterMin = obj.has(ApiConfig.decode("")) ? Integer.valueOf(Integer.parseInt(obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode(""))))  : null;;
                    Integer filterMax = obj.has(BeaconLastSeen.decode("")) ? Integer.valueOf(Integer.parseInt(obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode("")))) : null;

                    Double beaconX = obj.has(ApiConfig.decode("")) ? Double.parseDouble(obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode(""))) : null;
                    Double beaconY = obj.has(BeaconLastSeen.decode("")) ? Double.parseDouble(obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""))) : null;
                    Double outdoorX = obj.has(ApiConfig.decode("")) ? Double.parseDouble(obj.getJSONObject(BeaconLastSeen.decode("")).getString(ApiConfig.decode(""))) : null;
                    Double outdoorY = obj.has(BeaconLastSeen.decode("")) ? Double.parseDouble(obj.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""))) : null;

                    // Arguments are positional, so their order must match the Surface constructor
                    // exactly.
                    Surface surface = new Surface(id, value, xPos, yPos, apiKey, floor, major, rotation, filterSigma, filterType, filterMin, filterMax, beaconX, beaconY, outdoorX, outdoorY);

                    surfaces.add(surface);
                }
            } else {
                Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""));
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
        }

        return surfaces;
    }

    /**
     * Gets all of the beacons from the server and returns null on failure.
     */
    public List<Beacon> getBeacons() {

        // Null signals failure; an empty list means no beacon entry could be used.
        List<Beacon> beacons = null;

        try {
            Response response = get(ApiConfig.decode(""));
            if (response != null && response.code() == 200 && response.body() != null) {
                String body = response.body().string();
                JSONArray array = new JSONArray(body);
                response.close();
                beacons = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject beacon = array.getJSONObject(i);
                    // A missing type key leaves beaconType null, and BeaconType.valueOf(null) then
                    // throws NullPointerException, which is handled below.
                    String beaconType = beacon.has(BeaconLastSeen.decode("")) ? beacon.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode("")) : null;
                    BeaconType type;
                    try {
                        // valueOf needs an exact, case-sensitive constant name; an unknown name
                        // hits continue, so only that beacon is dropped.
                        type = BeaconType.valueOf(beaconType);
                    } catch (IllegalArgumentException e) {
                        // Unknown beacon types are skipped
                        Log.w(ApiConfig.decode(""), BeaconLastSeen.decode(""));
                        continue;
                    } catch (NullPointerException e) {
                        Log.w(ApiConfig.decode(""), BeaconLastSeen.decode(""));
                        // Entries without a type are kept and treated as IBEACON rather than
                        // skipped.
                        type = BeaconType.IBEACON;
                    }

                    // A missing field throws JSONException, which is caught per entry so only this
                    // beacon is dropped. A NumberFormatException from parseInt is not a
                    // JSONException, so it reaches the outer catch and the list built so far is
                    // returned.
                    try {
                        beacons.add(
                                new Beacon(
                                        beacon.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode("")),
                                        beacon.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode("")),
                                        beacon.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode("")),
                                        Integer.parseInt(beacon.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode(""))),
                                        beacon.getJSONObject(ApiConfig.decode("")).getString(BeaconLastSeen.decode("")),
                                        type
                                )
                        );
                    } catch (JSONException exp) {
                        Log.w(ApiConfig.decode(""), BeaconLastSeen.decode(""));
                    }
                }
            } else {
                Log.e(BeaconLastSeen.decode(""), ApiConfig.decode(""));
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            Log.e(BeaconLastSeen.decode(""), ApiConfig.decode(""), e);
        }

        return beacons;
    }

    /**
     * Registers the device using model number & OS version.
     *
     */
    public boolean registerDevice(String model, String osVersion) {

        // Registration needs a non-empty identity; null or an empty string fails at once without
        // any request.
        String identity = identityProvider.getIdentity(context);
        if (identity == null || identity.equalsIgnoreCase("")) {
            // No identity available, so registration fails
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""));
            return false;
        } else {

            // Two separate posts are tracked independently, and both must return 200 for the
            // method to return true.
            boolean registered = false;
            boolean positioned = false;

            try {
                JSONObject initialBody = new JSONObject();

                // The first body carries app key, identity, model and OS version.
                initialBody.put(ApiConfig.decode(""), this.appKey);
                initialBody.put(BeaconLastSeen.decode(""), identity);
                initialBody.put(ApiConfig.decode(""), model);
                initialBody.put(BeaconLastSeen.decode(""), osVersion);

                Response response = post(ApiConfig.decode(""), initialBody);

                // Only the status code is checked here; the body is never read.
                if (response != null && response.code() == 200) {
                    registered = true;
                } else {
                    Log.e(BeaconLastSeen.decode(""), new StringBuilder().insert(0, ApiConfig.decode("")).append(response).toString());
                }

                if (response != null) {
                    response.close();
                }

                // The second post is sent whatever the first one returned.
                JSONObject positionObject = new JSONObject();
                // Joins identity, model, OS version and app key, with separators between them,
                // into one string under a single key.
                positionObject.put(BeaconLastSeen.decode(""), new StringBuilder().insert(0, identity).append(ApiConfig.decode("")).append(model).append(BeaconLastSeen.decode("")).append(osVersion).append(ApiConfig.decode("")).append(this.appKey).toString());

                response = post(BeaconLastSeen.decode(""), positionObject);
                if (response != null && response.code() == 200) {
                    positioned = true;
                } else {
                    Log.e(ApiConfig.decode(""), new StringBuilder().insert(0, BeaconLastSeen.decode("")).append(response).toString());
                }
                if (response != null) {
                    response.close();
                }
            } catch (JSONException e) {
                Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
            } catch (IOException e) {
                Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
            }

            // An exception before the second post leaves positioned false, so the result is false.
            // Only JSONException and IOException are caught; other unchecked exceptions reach the
            // caller.
            return registered && positioned;
        }
    }

    /**
     * Low level get request
     * NB: IOException is passed to the calling function
     */
    private Response get(String endpoint) throws IOException {

        // The token is read fresh for each request.
        String token = tokenProvider.getToken();
        if (token == null) {
            return null; // do not make a request when we don't have a valid token
        }
        // The URL is a fixed base followed by the endpoint, and the token travels in a request
        // header.
        Request request = new Request.Builder().url(new StringBuilder().insert(0, ApiConfig.decode("")).append(endpoint).toString()).header(BeaconLastSeen.decode(""), token).build();

        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes during the call.
        long requestStartTime = SystemClock.elapsedRealtime();
        Response response = httpClient.newCall(request).execute();
        long requestMillis = SystemClock.elapsedRealtime() - requestStartTime;

        // Runs for every completed response whatever its status; header returns null if the server
        // left that header out.
        timeHandler.processAPITime(response.header(ApiConfig.decode("")), requestMillis);

        // The caller owns the response and must close it.
        return response;
    }

    /**
     * Sends battery levels to the server in batches of 500
     */
    public void sendBatteryLevels(List<BeaconBatteryLevel> items) {

        // The whole upload is skipped when the last fetched settings turned this flag off.
        if (sendBeaconBatteryLevel) {
            String identity = identityProvider.getIdentity(context);

            JSONArray beaconLevelArray = new JSONArray();
            int i = 0;
            // Each item becomes one string of identity, separator, the item's toString, separator
            // and app key.
            for (BeaconBatteryLevel beaconBatteryLevel : items) {
                beaconLevelArray.put(
                        new StringBuilder().insert(0, identity).append(ApiConfig.decode(""))
                                .append(beaconBatteryLevel).append(BeaconLastSeen.decode("")).append(this.appKey).toString()
                );

                // Flushes every 500 items; e.g. 1,200 items post 500, then 500, then the final 200
                // below.
                if (++i == 500) {
                    i = 0;
                    postArray(ApiConfig.decode(""), beaconLevelArray);
                    beaconLevelArray = new JSONArray();
                }
            }

            // Posts the remainder. This also runs for an empty list or an exact multiple of 500,
            // and then sends an empty array. postArray's result is ignored, so failures are only
            // logged.
            postArray(BeaconLastSeen.decode(""), beaconLevelArray);
        }
    }

    /**
     * Low level post request
     * NB: IOException is passed to the calling function
     */
    private Response post(String endpoint, JSONObject body) throws IOException {
        // Same token rule as get: without a token, no request is made and null is returned.
        String token = tokenProvider.getToken();
        if (token == null) {
            return null; // do not make a request when we don't have a valid token
        }
        // The body is the JSON object's text sent with the shared media type, and the token again
        // goes in a header.
        Request request = new Request.Builder().url(new StringBuilder().insert(0, BeaconLastSeen.decode("")).append(endpoint).toString()).header(ApiConfig.decode(""), token)
                .post(RequestBody.create(body.toString(), mediaType)).build();
        long requestStartTime = SystemClock.elapsedRealtime();
        Response response = httpClient.newCall(request).execute();
        long requestMillis = SystemClock.elapsedRealtime() - requestStartTime;

        // Timing is reported for every completed response, exactly as in get.
        timeHandler.processAPITime(response.header(BeaconLastSeen.decode("")), requestMillis);

        return response;
    }

    /**
     * Check if this device is still accepted by the server
     */
    public DeviceStatus getDeviceStatus() {
        try {
            JSONObject body = new JSONObject();
            // Identity is sent together with the current BSSID.
            String identity = identityProvider.getIdentity(context);
            body.put(ApiConfig.decode(""), identity);

            // The BSSID is optional and is added only when getBssid could read one.
            String bssid = getBssid();
            if (bssid != null) {
                body.put(BeaconLastSeen.decode(""), bssid);
            }

            Response response = post(ApiConfig.decode(""), body);
            if (response != null && response.code() == 200 && response.body() != null) {
                JSONObject object = new JSONObject(response.body().string());
                // All three fields are required; a missing one throws JSONException and the method
                // returns null.
                boolean registered = object.getBoolean(BeaconLastSeen.decode(""));
                boolean authorised = object.getBoolean(ApiConfig.decode(""));
                // The status is stamped with the TimeHandler's current time at the moment the
                // reply is parsed.
                return new DeviceStatus(object.getInt(BeaconLastSeen.decode("")), registered, authorised, timeHandler.getCurrentTime());
            } else {
                Log.e(BeaconLastSeen.decode(""), ApiConfig.decode(""));
                if (response != null) {
                    response.close();
                }
            }
        } catch (IOException | JSONException e) {
            // Only IOException and JSONException are caught here, unlike the other fetch methods;
            // other runtime exceptions reach the caller.
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
        }


        return null;
    }

    /**
     * Gets all geo-zones from the server
     *
     * @return null on failure
     */
    public List<GeoZone> getGeoZones() {
        try {
            Response response = get(ApiConfig.decode(""));
            if (response != null && response.code() == 200 && response.body() != null) {
                JSONObject object = new JSONObject(response.body().string());
                // Zones sit in an array under a key of a root object, unlike surfaces and beacons,
                // which arrive as top-level arrays.
                JSONArray array = object.getJSONArray(BeaconLastSeen.decode(""));
                response.close();

                List<GeoZone> geoZones = new ArrayList<>();
                // Every field is required; any missing field sends control to the catch and the
                // method returns null, discarding zones already parsed.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    geoZones.add(new GeoZone(
                            obj.getString(ApiConfig.decode("")),
                            this.appKey,
                            obj.getDouble(BeaconLastSeen.decode("")),
                            obj.getDouble(ApiConfig.decode("")),
                            obj.getInt(BeaconLastSeen.decode("")),
                            obj.getInt(ApiConfig.decode(""))
                    ));
                }
                return geoZones;
            } else {
                Log.e(BeaconLastSeen.decode(""), ApiConfig.decode(""));
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
        }

        return null;
    }

    /**
     * Helper function for uploading sequenced items.
     */
    private List<Integer> sendSequenced(List<? extends SequencedItem> items, String endpoint) {
        // Identity is read once and shared by every item in the batch.
        String identity = identityProvider.getIdentity(context);

        // A list of all sequence number of the messages that have been successfully sent to the server
        List<Integer> successful = new ArrayList<>();

        // The function only supports 500 messages at a time, if there are more then 500 in the list pass back without uploading.
        if (items.size() <= 500) {

            // Build the JSONArray of all the messages
            JSONArray array = new JSONArray();
            for (SequencedItem item : items) {
                // Append each item to the JSON array
                array.put(new StringBuilder().insert(0, identity).append(ApiConfig.decode(""))
                        .append(item).append(BeaconLastSeen.decode("")).append(this.appKey).toString());

                //Add the sequence number to the success list as we will clear it if it fails.
                successful.add(item.getSequenceNumber());
            }

            // All or nothing: one success flag decides for the whole batch. E.g. items numbered 7,
            // 8 and 9 return [7, 8, 9] on success and an empty list otherwise.
            if (!postArray(endpoint, array)) {
                // If we weren't successful then clear the successful list so nothing is cleared.
                successful.clear();
            }
        } else {
            // More than 500 items returns an empty list with nothing sent, so larger lists must be
            // split before calling.
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""));
        }

        // Return the list of all of the successful sequence numbers.
        return successful;
    }

    /**
     * Helper function for sending beacon last seen notifications.
     */
    public void sendBeaconLastSeen(List<BeaconLastSeen> items) {

        // Checks the same sendBeaconBatteryLevel flag as sendBatteryLevels, so that server setting
        // controls these uploads too.
        if (sendBeaconBatteryLevel) {
            String identity = identityProvider.getIdentity(context);

            JSONArray beaconLastSeenArray = new JSONArray();
            int i = 0;
            for (BeaconLastSeen beaconLastSeen : items) {
                // Item strings use the same identity, item text and app key layout as battery
                // levels.
                beaconLastSeenArray.put(
                        new StringBuilder().insert(0, identity).append(ApiConfig.decode(""))
                                .append(beaconLastSeen).append(BeaconLastSeen.decode("")).append(this.appKey).toString()
                );

                // Flushes every 500 items, as in sendBatteryLevels; e.g. 501 items post 500 and
                // then 1.
                if (++i == 500) {
                    i = 0;
                    postArray(ApiConfig.decode(""), beaconLastSeenArray);
                    beaconLastSeenArray = new JSONArray();
                }
            }

            // Posts the remainder even when it is empty, and ignores the result.
            postArray(BeaconLastSeen.decode(""), beaconLastSeenArray);
        }
    }

    /**
     * Helper function for posting a JSON array to an endpoint
     *
     * @return true if the server accepted the array
     */
    private boolean postArray(String endpoint, JSONArray array) {

        // True only for a 200 with a body; a null token, any other status or any exception gives
        // false.
        boolean result = false;
        Response response = null;
        try {
            JSONObject body = new JSONObject();
            // Wraps the array in an object under one key, because post only accepts a JSONObject.
            body.put(ApiConfig.decode(""), array);
            response = post(endpoint, body);
            if (response != null && response.code() == 200 && response.body() != null) {
                result = true;
            } else {
                Log.e(BeaconLastSeen.decode(""), new StringBuilder().insert(0, ApiConfig.decode("")).append(endpoint).toString());
            }
        } catch (Exception e) {
            Log.e(BeaconLastSeen.decode(""), new StringBuilder().insert(0, ApiConfig.decode("")).append(endpoint).toString(), e);
        } finally {
            // The finally block closes the response on every path, so callers never have to.
            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    /**
     * Reads the BSSID of the connected Wi-Fi access point through the application context; any
     * failure, such as a missing service or connection info, is logged and yields null.
     */
    private String getBssid() {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(BeaconLastSeen.decode(""));
            return wifi.getConnectionInfo().getBSSID();
        } catch (Exception e) {
            Log.e(ApiConfig.decode(""), BeaconLastSeen.decode(""), e);
        }

        return null;
    }
}
