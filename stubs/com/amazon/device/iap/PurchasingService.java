/* Stand-in for the Amazon in-app purchasing SDK's PurchasingService: behaves as on a device
 * without the Amazon store. Every request is answered NOT_SUPPORTED on the registered listener
 * (posted on the main thread); nothing is ever reported as purchased. */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;

import java.util.Collections;
import java.util.Set;

public class PurchasingService {

    private static PurchasingListener sPurchasingListener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        sPurchasingListener = purchasingListener;
    }

    public static RequestId getProductData(Set<String> skus) {
        final PurchasingListener listener = sPurchasingListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProductDataResponse(new ProductDataResponse(
                            ProductDataResponse.RequestStatus.NOT_SUPPORTED,
                            Collections.<String, Product>emptyMap()));
                }
            });
        }
        return new RequestId();
    }

    /**
     * reset is ignored in this stub. In the Amazon SDK, true asks for every receipt from the start
     * and false only for those since the last call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final PurchasingListener listener = sPurchasingListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                            PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED,
                            Collections.<Receipt>emptyList(), false));
                }
            });
        }
        return new RequestId();
    }

    public static RequestId purchase(String sku) {
        final PurchasingListener listener = sPurchasingListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseResponse(new PurchaseResponse(
                            PurchaseResponse.RequestStatus.NOT_SUPPORTED, null));
                }
            });
        }
        return new RequestId();
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        // Nothing to tell without the store.
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
