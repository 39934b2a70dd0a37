package com.sytetor.gdprmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * The GdprManager takes care of all details regarding the GDPR legislation.
 * It stores user consent responses in the shared preference object.  When setting a permission, it stores
 * the permission name/value pairs in 3 separate attributes:
 *
 * 1.  The name/value pair from the setting.  The name is the permission name, and the value is the
 * user choice.
 * 2. A LastModified value that holds the last time the any permission value was set.
 * 3. A String set that contains all of the set permissions. This is needed so that later, we have no
 * need to iterate overall the shared preference values to find out which ones were permissions.
 */
public class GdprManager {
    private final static String LOG_TAG = "GdprManager";
    private static final String HAS_NOT_SEEN_DIALOG_KEY = "HasNotSeenDialog";
    private static final String USER_COUNTRY_KEY = "UserCountry";
    private static final String LAST_MODIFIED_KEY = "LastModified";
    private static final String APPLICABLE_PERMISSIONS_KEY = "ApplicablePermissions";
    /**
     * A null queue means runQueuedTasks has already run. From then on addTaskToQueue runs tasks at
     * once instead of queuing them.
     */
    private static Queue<GdprTask> tasks = new LinkedList<>();
    public static final boolean OVERRIDE_GDPR_CHECKS_FOR_DEBUGGING = false;
    public static Date lastModified;
    /**
     * Static and shared by every instance. getSetPermissions returns this same map.
     */
    private static HashMap<String, Boolean> setPermissions = new HashMap<>();

    /**
     * List of country codes that are covered by GDPR legislation. "Unknown" is included so that users
     * whose country could not be determined are treated as covered.
     */
    private static final List<String> GDPR_APPLICABLE_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES",
            "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT",
            "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT",
            "RO", "SE", "SI", "SK", "Unknown");

    /**
     * Web service that returns the user's country code.
     */
    private static final String COUNTRY_CODE_WEBSERVICE_URL = "https://ws.company.example:8443/Mgmt/api/geo/get-country-code";
    private static final String UNKNOWN_COUNTRY = "Unknown";
    private static SharedPreferences sSharedPreferences;
    private GdprManagerListener mListener;
    private static Context sContext;
    private static final String ILLEGAL_STATE = "GdprManager must be initialized before being used";

    /**
     * Every static method needs this constructor to have run first, or it throws
     * IllegalStateException. The listener fires once the country is known: at once if it is
     * stored, otherwise after the SIM lookup or the asynchronous web lookup.
     */
    public GdprManager(SharedPreferences sharedPreferences, Context context, @Nullable GdprManagerListener gdprManagerListener) {
        sSharedPreferences = sharedPreferences;
        mListener = gdprManagerListener;
        sContext = context.getApplicationContext();

        // Load up the Settings that you've set.
        lastModified = new Date(sSharedPreferences.getLong(LAST_MODIFIED_KEY, 0));
        // On first run the set is empty, so no permissions are loaded.
        Set<String> permissions = sSharedPreferences.getStringSet(APPLICABLE_PERMISSIONS_KEY, new HashSet<String>());
        for (String permission : permissions) {
            // For users outside the covered countries, hasGivenConsentFor always returns true, so
            // these values are true whatever is stored.
            setPermissions.put(permission, hasGivenConsentFor(permission));
        }

        // If user country can't be determined from shared preferences, then fetch it from the sim or webservice.
        if (getUserCountry().equals(UNKNOWN_COUNTRY)) {
            fetchUserCountry(context);
        } else if (mListener != null) {
            mListener.onInitializationComplete();
        }
    }

    /**
     * Iterates through all the tasks passed in with addTaskToQueue and runs
     * the ones that have the users consent.
     */
    public static void runQueuedTasks() {
        // The queue runs at most once. A second call finds it null and does nothing, and a task
        // that a queued task adds runs at once.
        Queue<GdprTask> queued = tasks;
        tasks = null;
        if (queued != null) {
            for (GdprTask task: queued) {
                // Consent is checked when the queue runs, not when each task was added.
                if (hasGivenConsentFor(task.permissionKey))
                    task.runnable.run();
            }
        }
    }

    /**
     * This allows you to create a set of tasks that you can specify a permission value with.
     * When you call gdprManager.runQueuedTasks, the tasks that have a value of true for their
     * permissions will run, and the rest will not.  This has the nice benefit of allowing
     * you to structure the code just like you normally do, then when you have all the tasks
     * ready to be evaluated, you run runQueuedTasks() and the correct ones will be run.
     *
     * @param permissionKey The key name of the permission.
     * @param runnable The code that you want to have executed if the user has given permission for.
     */
    public static void addTaskToQueue(String permissionKey, Runnable runnable) {
        if (tasks == null) {
            // Queued tasks have already been run, so run this one right away if consent was given
            if (hasGivenConsentFor(permissionKey))
                runnable.run();
        } else {
            tasks.add(new GdprTask(runnable, permissionKey));
        }
    }

    // region Permissions and shared preferences
    public static boolean hasGivenConsentFor(String permission)
    {
        if (sSharedPreferences == null)
            throw new IllegalStateException(ILLEGAL_STATE);

        // Users outside the covered countries count as consenting to everything. Covered users
        // default to false for any permission never set.
        return !isCoveredUnderGdpr() || sSharedPreferences.getBoolean(permission, false);
    }

    public static void setConsentGiven(String permission, boolean consentGiven)
    {
        if (sSharedPreferences == null)
            throw new IllegalStateException(ILLEGAL_STATE);

        // Add permission to permissions hashmap
        setPermissions.put(permission, consentGiven);

        // Update last modified.
        lastModified = Calendar.getInstance().getTime();
        // Each apply() is a separate asynchronous write. The in-memory map and date are updated
        // before any of them.
        sSharedPreferences.edit().putBoolean(permission, consentGiven).apply();

        // Save off all of the permissions
        sSharedPreferences.edit().putStringSet(APPLICABLE_PERMISSIONS_KEY, setPermissions.keySet()).apply();

        // Save off the last modified date
        sSharedPreferences.edit().putLong(LAST_MODIFIED_KEY, lastModified.getTime()).apply();
    }

    /**
     * @return A list of the set permissions.  Note, the key wll be the name of the permission and the value
     * is the user choice.
     */
    public static HashMap<String, Boolean> getSetPermissions() { return setPermissions; }
    // endregion Permissions and shared preferences

    // region Needs to see GDPR
    public static boolean needsToSeeGdpr()
    {
        if (sSharedPreferences == null)
            throw new IllegalStateException(ILLEGAL_STATE);

        // The default is true, so a covered user who has never been through the dialog needs to
        // see it.
        return sSharedPreferences.getBoolean(HAS_NOT_SEEN_DIALOG_KEY, true) && isCoveredUnderGdpr();
    }

    public static void setHasNotSeenDialog(boolean hasNotSeenDialog)
    {
        if (sSharedPreferences == null)
            throw new IllegalStateException(ILLEGAL_STATE);

        // The argument is stored as-is under the has-not-seen key, so passing false is what stops
        // needsToSeeGdpr returning true.
        sSharedPreferences.edit().putBoolean(HAS_NOT_SEEN_DIALOG_KEY, hasNotSeenDialog).apply();
    }
    // endregion Needs to see GDPR

    // region User country
    /**
     * @return The ISO two-character country code of the users' detected country.
     */
    public static String getUserCountry()
    {
        if (sSharedPreferences == null)
            throw new IllegalStateException(ILLEGAL_STATE);

        return sSharedPreferences.getString(USER_COUNTRY_KEY, UNKNOWN_COUNTRY);
    }

    public static void setUserCountry(String country)
    {
        if (sSharedPreferences == null)
            throw new IllegalStateException(ILLEGAL_STATE);

        sSharedPreferences.edit().putString(USER_COUNTRY_KEY, country).apply();
    }

    public static boolean isCoveredUnderGdpr()
    {
        // The match is exact and case-sensitive. SIM codes are upper-cased, and trim() removes the
        // newline a web response ends with, so "DE\n" matches "DE" but "de" would not. "Unknown"
        // counts as covered.
        String country = getUserCountry().trim();
        boolean isCovered = false;

        for (String gdprCountry : GDPR_APPLICABLE_COUNTRIES) {
            if (country.equals(gdprCountry)) {
                isCovered = true;
                break;
            }
        }

        return isCovered;
    }
    // endregion User country

    // region Get Country by Service or phone settings

    /**
     * Finds out what country the user is in, first from the phone's sim or network information
     * and otherwise from the web service.
     */
    private void fetchUserCountry(Context context) {

        // First see if we can get the country info by the sim or other radio information on the phone.
        String countryCodeFromSim = getUserCountryFromSim(context).trim();
        Log.v(LOG_TAG, "Detected country code from sim as " + countryCodeFromSim);
        if (countryCodeFromSim.equals(UNKNOWN_COUNTRY))
            // The phone didn't tell us the country, so try to fetch it from the web service.
            getUserCountryFromWebService();
        else {
            setUserCountry(countryCodeFromSim);
            if (mListener != null)
                mListener.onInitializationComplete();
        }
    }

    private String getUserCountryFromSim(Context context) {
        String userCountry = UNKNOWN_COUNTRY;
        // Any Exceptions here are logged and "Unknown" is returned.
        try {
            // various techniques:
            // 1. based on sim card country.
            // 2. based on network country.
            TelephonyManager manager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
            String simCountry = manager.getSimCountryIso();
            // Only an exactly two-character code is accepted; anything else falls through to the
            // network country.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                userCountry = simCountry.toUpperCase(Locale.US);
            } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                String networkCountry = manager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    userCountry = networkCountry.toUpperCase(Locale.US);
                }
            }

        } catch(Exception ex) {
            Log.w(LOG_TAG, ex.getMessage());
        }

        return userCountry;
    }

    private void getUserCountryFromWebService() {

        new GetCountryCodeAsyncTask(mListener).execute();
    }

    /**
     * Static nested class, so it keeps only the listener and not the manager.
     */
    static class GetCountryCodeAsyncTask extends AsyncTask<Void, Void, String> {
        private GdprManagerListener mListener;

        GetCountryCodeAsyncTask(GdprManagerListener listener) {
            mListener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Fetch the country code from the web service
            // Any failure returns "Unknown", which onPostExecute stores, so the user is then
            // treated as covered.
            String response = UNKNOWN_COUNTRY;
            HttpsURLConnection urlConnection = null;

            try {
                URL url = new URL(COUNTRY_CODE_WEBSERVICE_URL);
                urlConnection = (HttpsURLConnection) url.openConnection();
                // Both timeouts are 2 s, so a failed lookup normally falls back to "Unknown"
                // within a few seconds.
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(2000);

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                response = convertStreamToString(in);
                in.close();
            } catch(Exception ex) {
                Log.w(LOG_TAG, ex.getMessage());
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v(LOG_TAG, "Detected country code from webservice as " + result);
            // This runs on the main thread and calls the listener even when the lookup failed.
            setUserCountry(result.trim());
            if (mListener != null)
                mListener.onInitializationComplete();
        }

        private static String convertStreamToString(InputStream is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Every line gets a trailing newline. The caller trims the result before
                    // storing it.
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

        @Override
        protected void onProgressUpdate(Void... voids) {}
    }
    // endregion Get Country by Service or phone settings
}
