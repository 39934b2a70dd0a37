/*
 * Shows an upgrade screen with buy and cancel buttons and drives a purchase of the full-version
 * feature through whichever store backend BillingFactory returns. Tapping buy shows a wait dialog,
 * records the pending feature and asks the backend to purchase it. The backend later calls
 * mPurchaseListener, which closes the dialog, reports the outcome and stores ownership in
 * BillingState. On Amazon builds the already-owned and failure notices are not shown.
 */
package com.sytetor.pokerboss.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytetor.pokerboss.Constants;
import com.sytetor.pokerboss.R;

public class BillingActivity extends Activity {

    // The helper object
    private BillingInterface mBillingInterface;
    // Pending purchase
    private Feature mPendingPurchase = Feature.FULL_VERSION;
    // A progress dialogue
    private ProgressDialog mProgressDialog;

    // Listener Callback for purchases
    private OnFeaturePurchasedListener mPurchaseListener =
            new OnFeaturePurchasedListener() {
                public void onFeaturePurchased(Feature feature, PurchaseResult purchaseResult) {
                    // Runs first for every result, including cancellation, so the wait dialog
                    // raised by onUpgradeAppButtonClicked is always closed once the backend
                    // answers.
                    setWaitScreen(false);
                    // Feature.getFeature returns null for an unknown SKU, and the Amazon observer
                    // passes that result straight through, so a null feature can arrive here.
                    if (feature == null) { // fall back to the purchase we started
                        feature = mPendingPurchase;
                    }

                    switch(purchaseResult) {
                        case SUCCESS:
                            alert("Thank you for upgrading to the Full Version!");
                            // Everything worked!
                            BillingState.setFeaturePurchased(feature, true);
                            break;

                        // Handled like SUCCESS as far as storage goes: ownership is recorded in
                        // both cases, and only the message differs.
                        case ALREADY_OWNED:
                            // Only tell the user if we're not Amazon
                            if (Constants.VERSION != Constants.Version.AMAZON) {
                                complain("Product already owned.");
                            }

                            BillingState.setFeaturePurchased(feature, true);
                            break;

                        case USER_CANCELLED:
                            // We don't want to complain about the user canceling
                            break;

                        // Any result not listed above also lands here and gets the same handling
                        // as FAILURE.
                        case FAILURE:
                        default:
                            // Only complain for non-Amazon installs
                            if (Constants.VERSION != Constants.Version.AMAZON) {
                                complain("Error purchasing upgrade");
                            }

                            break;

                    }
                }
            };

    // BILLING IMPLEMENTATION
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);

        // The listener is set before initialize because initialization can already produce
        // purchase callbacks. For example, the Amazon observer reports consumable receipts during
        // its purchase-update pass.
        mBillingInterface = BillingFactory.makeBillingInterface();
        mBillingInterface.setOnPurchaseFeatureListener(mPurchaseListener);
        mBillingInterface.initialize(this);

        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /***** Overrides and destructor *****/

    @Override
    protected void onDestroy() {
        // Releases the backend's listeners before the activity goes away. The Amazon backend sets
        // them to null, and its observer checks for null before every callback.
        mBillingInterface.onDestroy();
        super.onDestroy();
    }

    /**
     * Pass activity results to the billing helper first.  Not used for Amazon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mBillingInterface.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // We're being asked to buy the app
    public void onUpgradeAppButtonClicked(){
        setWaitScreen(true);
        // Chooses by build: an Amazon build sends the SKU com.sytetor.pokerboss.full_version, and
        // any other build sends full_version.
        mPendingPurchase = Feature.getFullVersionFeature();
        mBillingInterface.purchaseFeature(mPendingPurchase);
    }

    // When we are waiting for billing callbacks, we want a waiting dialog
    void setWaitScreen(boolean set) {
        // Any existing dialog is dismissed first, so two buy taps in a row leave a single dialog,
        // and setWaitScreen(false) just closes the current one.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if(set){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.show();
        }
    }

    // The purchase failed in some weird way
    void complain(String message) {
        alert(message);
    }

    // Shows a simple message dialog
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // No managed dialogs are used; every dialog is built directly in alert and setWaitScreen.
        return null;
    }

}
