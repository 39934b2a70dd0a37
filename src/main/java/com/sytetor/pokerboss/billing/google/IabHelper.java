/*
 * Wraps the billing service's binder calls in callbacks. startSetup must run first: its
 * ServiceConnection sets mService and, once isBillingSupported answers OK, sets mSetupDone, which
 * every later call checks. launchPurchaseFlow and handleActivityResult work as a pair joined by
 * mRequestCode and mPurchaseListener, with at most one flow pending. queryInventoryAsync and
 * consumeAsync take a snapshot of mService, work on a new thread and post results through
 * mMainHandler. There, mDisposed is checked again, so a result delivered after dispose becomes a
 * not-ready result. dispose unbinds and clears all of this state.
 */
package com.sytetor.pokerboss.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Google Play billing service (in-app billing API version 3, "inapp" items only).
 * The service is bound only when it resolves on the device; otherwise setup fails with billing
 * unavailable. Inventory queries and consumes run on a background thread and report on the main
 * thread. Failures reach the listeners as failure results; only launchPurchaseFlow throws, when
 * setup has not succeeded. Purchase signatures are not verified.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Response codes from the billing service
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also reused by the helper itself when the service cannot be resolved or bound.
     */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Response codes of the helper itself
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * The helper's own codes are negative, so they cannot collide with the service's codes, which
     * start at 0.
     */
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    private static final int IABHELPER_NOT_READY = -1011;

    /**
     * Keys of the Bundles and Intents exchanged with the billing service.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    private Context mContext;
    /**
     * Bound to the main looper, so results are delivered on the UI thread whichever thread made
     * the helper or ran the work.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    /**
     * Once set it is never cleared. Results already posted check it at delivery.
     */
    private boolean mDisposed = false;
    /**
     * True only when bindService succeeded; this decides whether dispose must unbind.
     */
    private boolean mBound = false;
    /**
     * Written by the connection callbacks and read once per async call into a local variable.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    // The purchase flow waiting for its activity result
    private int mRequestCode;
    /**
     * Non-null only while a purchase flow is waiting. handleActivityResult clears it before
     * calling out, so a second result with the same request code is ignored.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase info, IabResult result);
    }

    /** The key is accepted for the caller's sake but not used, since nothing is verified. */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so the helper holds no reference to an activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app items. The listener hears the
     * outcome at once when the service does not resolve, otherwise once the service connects.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package is set because binding a service through an implicit intent is not allowed
        // on newer Android releases.
        serviceIntent.setPackage("com.android.vending");

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, so a disposed helper never
                // reports setup.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                // asInterface returns null for a null binder.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(
                            BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                IabResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION,
                            mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // Only this path sets mSetupDone. Every other outcome leaves launch
                        // throwing, and queries and consumes reporting not ready.
                        mSetupDone = true;
                        result = new IabResult(response, "Setup successful.");
                    } else {
                        result = new IabResult(response, "In-app billing not supported.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // After a disconnect, new queries and consumes report not ready and
                // launchPurchaseFlow throws, even though mSetupDone stays true.
                mService = null;
            }
        };

        // Binding is tried only when the intent resolves. An empty result leaves mBound false.
        List<ResolveInfo> services =
                mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
        // Covers both cases, no matching service and bindService returning false. The listener is
        // then called synchronously, before startSetup returns.
        if (!mBound) {
            logDebug("Billing service unavailable on device.");
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service. The helper cannot be used afterwards. */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        // Only a connection that was actually bound is unbound, because unbindService throws for a
        // connection that is not registered.
        if (mBound && mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mBound = false;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Starts the store's purchase screen; its result must be passed to handleActivityResult.
     *
     * @throws IllegalStateException if setup has not succeeded or the helper was disposed
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        // Throws instead of reporting a failure result, unlike the other operations.
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        try {
            // The empty string is the developer payload, so no payload is attached to the
            // purchase.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(),
                    sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            // The buy intent is read only on an OK response, so a failure code is reported as
            // itself rather than as a missing intent.
            PendingIntent pendingIntent = (response == BILLING_RESPONSE_RESULT_OK)
                    ? (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT) : null;
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item.");
            } else if (pendingIntent == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent in response.");
            } else {
                // Stored before the screen starts, so handleActivityResult can match its result. A
                // second launch replaces the first flow's listener.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow.");
        }
        // Also drops any earlier pending flow, whose result will then no longer be handled here.
        mPurchaseListener = null;
        logDebug("Purchase flow failed: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Completes a purchase flow. Returns false when the result does not belong to the pending
     * purchase flow, so the caller handles it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results arriving when no flow is pending, are left
        // to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so the listener can start another flow.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // The checks run in order: a cancel wins over everything, then missing data, a bad service
        // code, an unexpected result code and missing purchase JSON. RESULT_OK with RESPONSE_CODE
        // 0 and valid JSON gives success, while RESULT_OK with code 7 reports 7.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result.");
        } else {
            // getExtras may be null, which getResponseCode turns into IABHELPER_BAD_RESPONSE.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode != Activity.RESULT_OK) {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "Unknown purchase response.");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data in result.");
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE,
                            "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Queries owned items and, if asked, the details of the given SKUs on a background thread.
     * The listener is called on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
            final QueryInventoryFinishedListener listener) {
        // A snapshot, so a disconnect or dispose during the query cannot null the reference that
        // the thread uses.
        final IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            // Even the not-ready outcome is posted, so the listener is always called later on the
            // main thread and never inside this call.
            postInventoryResult(listener, new IabResult(IABHELPER_NOT_READY,
                    "Billing helper not set up."), null);
            return;
        }
        final String packageName = mContext.getPackageName();
        new Thread(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(service, packageName, inv);
                    // SKU details are fetched only after the owned items succeed. The first
                    // failing step's result is the one delivered.
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(service, packageName, skus, inv);
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE,
                            "Error parsing JSON response while refreshing inventory.");
                }
                // The inventory is withheld on failure, so any result that is not a success comes
                // with a null inventory.
                postInventoryResult(listener, result, result.isSuccess() ? inv : null);
            }
        }, "IabHelper-inventory").start();
    }

    /** Consumes a purchase on a background thread. The listener is called on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            postConsumeResult(listener, purchase, new IabResult(IABHELPER_NOT_READY,
                    "Billing helper not set up."));
            return;
        }
        // A missing purchase or an empty token is rejected before any thread starts.
        if (purchase == null || purchase.mToken == null || purchase.mToken.length() == 0) {
            postConsumeResult(listener, purchase, new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "No purchase token to consume."));
            return;
        }
        final String packageName = mContext.getPackageName();
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The service's response code becomes the result's code directly, so any
                    // non-zero value counts as a failure.
                    int response = service.consumePurchase(API_VERSION, packageName,
                            purchase.mToken);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.mSku
                            : "Error consuming sku " + purchase.mSku);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "Remote exception while consuming.");
                }
                postConsumeResult(listener, purchase, result);
            }
        }, "IabHelper-consume").start();
    }

    // private methods

    private IabResult queryPurchases(IInAppBillingService service, String packageName,
            Inventory inv) throws RemoteException, JSONException {
        // A null continuation token asks for owned items from the start of the list.
        Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> purchaseDataList =
                owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
        // A missing list is treated as owning nothing.
        if (purchaseDataList != null) {
            for (String purchaseData : purchaseDataList) {
                // A malformed entry throws JSONException, which ends the whole query as a bad
                // response.
                inv.addPurchase(new Purchase(purchaseData));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(IInAppBillingService service, String packageName,
            List<String> skus, Inventory inv) throws RemoteException, JSONException {
        // An empty or null SKU list counts as success and leaves the inventory with purchases
        // only.
        if (skus == null || skus.isEmpty()) {
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "No SKUs to query.");
        }
        Bundle querySkus = new Bundle();
        // Copied into an ArrayList because the Bundle stores string lists of that type.
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
        Bundle skuDetails = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP,
                querySkus);
        int response = getResponseCode(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying prices).");
        }
        ArrayList<String> detailsList =
                skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (detailsList != null) {
            for (String details : detailsList) {
                inv.addSkuDetails(new SkuDetails(details));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private void postInventoryResult(final QueryInventoryFinishedListener listener,
            final IabResult result, final Inventory inv) {
        mMainHandler.post(new Runnable() {
            public void run() {
                // Disposal is checked at delivery, not when posting, so a result computed before
                // dispose still arrives as a disposed result with no inventory.
                IabResult delivered = mDisposed ? disposedResult() : result;
                logDebug("Inventory query finished: " + delivered);
                if (listener != null) {
                    listener.onQueryInventoryFinished(delivered, mDisposed ? null : inv);
                }
            }
        });
    }

    private void postConsumeResult(final OnConsumeFinishedListener listener,
            final Purchase purchase, final IabResult result) {
        mMainHandler.post(new Runnable() {
            public void run() {
                // Follows the same rule as postInventoryResult, but the purchase is passed back
                // either way.
                IabResult delivered = mDisposed ? disposedResult() : result;
                logDebug("Consume finished: " + delivered);
                if (listener != null) listener.onConsumeFinished(purchase, delivered);
            }
        });
    }

    private static IabResult disposedResult() {
        return new IabResult(IABHELPER_NOT_READY, "Billing helper was disposed.");
    }

    /** The service reports RESPONSE_CODE as an int or a long; a missing code means OK. */
    private static int getResponseCode(Bundle b) {
        // A null bundle gives IABHELPER_BAD_RESPONSE, while a bundle without the key gives OK.
        // Long values are narrowed, so 0L becomes 0; any other type, such as a String, is a bad
        // response.
        Object o = (b == null) ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return b == null ? IABHELPER_BAD_RESPONSE : BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkSetupDone(String operation) {
        // The service is checked too, so a disconnect after setup also throws.
        if (!mSetupDone || mService == null) {
            throw new IllegalStateException("IabHelper is not set up. Can't perform operation: "
                    + operation);
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
