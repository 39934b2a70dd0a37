/*
 * Connects the app's billing interface to Google Play in-app billing through IabHelper. initialize
 * creates the helper and starts asynchronous setup. When setup succeeds it queries the inventory
 * for the SKU of every Feature. The inventory callback stores ownership and prices in
 * BillingState, consumes owned consumables and then reports initialization. purchaseFeature
 * launches a purchase flow whose result comes back once the activity forwards it to
 * handleActivityResult; consumables are consumed before success is reported. The three listener
 * fields at the bottom receive all these results and share the pending-consume counter.
 */
package com.sytetor.pokerboss.billing.google;

import android.app.Activity;
import android.content.Intent;

import com.sytetor.pokerboss.billing.BillingInterface;
import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.billing.OnFeaturePurchasedListener;
import com.sytetor.pokerboss.billing.OnInitializationCompleteListener;
import com.sytetor.pokerboss.billing.PurchaseResult;

import java.util.ArrayList;

public class GoogleBilling implements BillingInterface
{
    private Activity mActivity;
    /**
     * Null until initialize and again after onDestroy; handleActivityResult and purchaseFeature
     * use it, so initialize must run first.
     */
    private IabHelper mHelper;
    private OnInitializationCompleteListener mInitializationListener;
    private OnFeaturePurchasedListener mPurchaseListener;
    /**
     * Request code handed to every purchase flow; nothing here changes it, so each purchase uses
     * 1.
     */
    private static int sRequestId = 1;
    private String mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Consumes started while loading the inventory that have not yet finished successfully;
     * initialization is reported complete only once this reaches zero. Example: two owned
     * consumables raise it to 2, the first successful consume brings it to 1 and the second to 0,
     * which fires onInitializationComplete(true).
     */
    private int mConsumablePendingCount = 0;

    public GoogleBilling()
    {
    }
    
    /**
     * Setup runs asynchronously, so the initialization listener should be set before setup can
     * finish, or its result is not delivered.
     */
    public void initialize(Activity activity)
    {
        this.mActivity = activity;
        
        mHelper = new IabHelper(mActivity,
                mBase64EncodedPublicKey);

        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            // On failure the listener hears false and no inventory query starts; on success the
            // SKUs of every Feature are collected so one query covers them all.
            public void onIabSetupFinished(IabResult result)
            {
                // Oh noes, there was a problem.
                if (!result.isSuccess())
                {
                    if(mInitializationListener != null)
                        mInitializationListener.onInitializationComplete(false);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.

                ArrayList<String> skuList = new ArrayList<String>();
                for(Feature feature : Feature.values())
                {
                    skuList.add(feature.getSku());
                }
                mHelper.queryInventoryAsync(true, skuList,
                        mGotInventoryListener);
            }
        });
    }

    @Override
    public void setOnInitializationCompleteListener(
            OnInitializationCompleteListener listener)
    {
        mInitializationListener = listener;
    }

    /**
     * With both listeners dropped, callbacks that arrive later find null listeners and notify
     * nobody.
     */
    @Override
    public void onDestroy()
    {
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
        
        mInitializationListener = null;
        mPurchaseListener = null;
    }

    /**
     * The activity must forward its results here so the helper can complete flows started by
     * purchaseFeature; the return value tells whether the helper handled this request.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Answers from BillingState, which the inventory callback fills for non-consumables; until
     * that query finishes it reflects whatever BillingState already holds.
     */
    @Override
    public boolean isFeaturePurchased(Feature feature)
    {
        return BillingState.isFeaturePurchased(feature);
    }

    /**
     * Any exception while launching is reported as FAILURE for this feature instead of
     * propagating, including the NullPointerException from calling before initialize.
     */
    @Override
    public void purchaseFeature(Feature feature)
    {
        try
        {
            mHelper.launchPurchaseFlow(mActivity, feature.getSku(), sRequestId,
                    mPurchaseFinishedListener);
        }
        catch(Exception e)
        {
            if(mPurchaseListener != null)
                mPurchaseListener.onFeaturePurchased(feature, PurchaseResult.FAILURE);
        }
    }

    @Override
    public void setOnPurchaseFeatureListener(
            OnFeaturePurchasedListener listener)
    {
        mPurchaseListener = listener;
    }

    /**
     * On a failed query the initialization listener hears false. Otherwise each feature is handled
     * in turn. An owned consumable is consumed and counted, but only when a purchase listener is
     * set. A non-consumable has its owned flag stored. The price is stored whenever details came
     * back.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory)
        {
            // Is it a failure?
            if (result.isFailure())
            {
                if(mInitializationListener != null)
                    mInitializationListener.onInitializationComplete(false);
                return;
            }
            
            for(Feature feature : Feature.values())
            {
                if(feature.isConsumable())
                {
                    if(inventory.hasPurchase(feature.getSku()))
                    {
                        if (mPurchaseListener != null)
                        {
                            ++mConsumablePendingCount;
                            mHelper.consumeAsync(
                                    inventory.getPurchase(feature.getSku()),
                                    mConsumableFinishedListener);
                        }
                    }
                }
                else
                    BillingState.setFeaturePurchased(feature, inventory.getAllOwnedSkus().contains(feature.getSku()));
                
                if(inventory.hasDetails(feature.getSku()))
                    BillingState.setFeaturePrice(feature,
                            inventory.getSkuDetails(feature.getSku()).mPrice);
            }

            // With no consumes pending, for example when no consumable was owned, initialization
            // completes here; otherwise the consume callback reports it when the count drops to
            // zero.
            if (mInitializationListener != null
                    && mConsumablePendingCount <= 0)
            {
                mInitializationListener.onInitializationComplete(true);
            }
        }
    };

    /**
     * The feature comes from the purchase's SKU and stays null when no purchase info is given.
     * Failures are mapped to a PurchaseResult. A successful consumable is consumed first, so the
     * consume callback reports its SUCCESS, while a non-consumable reports SUCCESS at once.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {

        @Override
        public void onIabPurchaseFinished(IabResult result,
                Purchase info)
        {
            Feature feature = null;
            if (info != null)
                feature = Feature.getFeature(info.mSku);
            
            if (result.isFailure())
            {
                PurchaseResult status;

                // 1: user canceled, -1005: helper-side cancel, 7: item already owned
                switch (result.getResponse())
                {
                    case 1:
                    case -1005:
                        status = PurchaseResult.USER_CANCELLED;
                        break;
                    case 7:
                        status = PurchaseResult.ALREADY_OWNED;
                        break;
                    default:
                        status = PurchaseResult.FAILURE;
                }
                
                if (mPurchaseListener != null)
                    mPurchaseListener.onFeaturePurchased(feature, status);
            }
            else
            {
                // If feature is consumable, consume it.
                if(feature.isConsumable())
                    mHelper.consumeAsync(info, mConsumableFinishedListener);
                else if (mPurchaseListener != null)
                    mPurchaseListener.onFeaturePurchased(feature, PurchaseResult.SUCCESS);
            }
        }
    };

    /**
     * Serves both the consumes started while loading the inventory and the consumes of new
     * purchases. Failures map to a PurchaseResult as in the purchase callback. Each success also
     * reports SUCCESS for its feature, so leftover consumables found at startup reach the purchase
     * listener too.
     */
    IabHelper.OnConsumeFinishedListener mConsumableFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {

        @Override
        public void onConsumeFinished(Purchase info, IabResult result)
        {
            Feature feature = null;
            if(info != null)
                feature = Feature.getFeature(info.mSku);
            
            if (result.isFailure())
            {
                PurchaseResult status;

                // 1: user canceled, -1005: helper-side cancel, 7: item already owned
                switch (result.getResponse())
                {
                    case 1:
                    case -1005:
                        status = PurchaseResult.USER_CANCELLED;
                        break;
                    case 7:
                        status = PurchaseResult.ALREADY_OWNED;
                        break;
                    default:
                        status = PurchaseResult.FAILURE;
                }

                if (mPurchaseListener != null)
                    mPurchaseListener.onFeaturePurchased(feature, status);
            }
            else
            {
                // The guard keeps the count at zero when a fresh purchase is consumed after
                // initialization, so only startup consumes can complete initialization.
                if(mConsumablePendingCount > 0)
                {
                    --mConsumablePendingCount;
                    
                    // Notify that initialization is complete if there are no more
                    // pending purchases
                    if (mConsumablePendingCount <= 0 && mInitializationListener != null)
                    {
                        mInitializationListener.onInitializationComplete(true);
                    }
                }
                
                if(mPurchaseListener != null)
                    mPurchaseListener.onFeaturePurchased(feature, PurchaseResult.SUCCESS);
            }
        }
    };
}
