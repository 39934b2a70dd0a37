/*
 * Tests the main screen's New Hand flow. The button opens a NewHandDialog: No keeps the dealt
 * cards, while Yes clears the model and every card slot and sends a tracker hit labelled with the
 * current page. Each new hand also advances ad_counter in the default preferences; the fourth
 * shows the loaded interstitial and resets the count. The full version neither counts nor creates
 * the ad manager. Hits are read back from the application's tracker to check which page each new
 * hand came from.
 */
package com.sytetor.pokerboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sytetor.pokerboss.billing.BillingState;
import com.sytetor.pokerboss.billing.Feature;
import com.sytetor.pokerboss.model.PokerModel;
import com.sytetor.pokerboss.ui.NewHandDialog;
import com.sytetor.pokerboss.ui.PokerBossDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewHandTest extends PokerBossTestCase {

    /**
     * Presses the new-hand button and answers the prompt with the given button.
     */
    private Dialog newHand(PokerBossMainActivity activity, int answer) {
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the button by its visible text and uses the first match.
        activity.getWindow().getDecorView().findViewsWithText(buttons,
                activity.getString(R.string.label_new_hand), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Dialog prompt = latestDialog();
        assertTrue(prompt instanceof NewHandDialog);
        assertEquals(activity.getString(R.string.new_hand_message),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        // answer is the id of the dialog button to press, btn_positive or btn_negative.
        prompt.findViewById(answer).performClick();
        settle();
        return prompt;
    }

    private List<String> newHandLabels(PokerBossMainActivity activity) {
        List<String> labels = new ArrayList<>();
        PokerBossApplication app = (PokerBossApplication) activity.getApplication();
        for (Map<String, String> hit : app.getTracker().getSentHits()) {
            // Keeps only hits whose "&ec" is App and whose "&ea" is New Hand, collecting their
            // "&el" values in send order.
            if ("App".equals(hit.get("&ec")) && "New Hand".equals(hit.get("&ea"))) {
                labels.add(hit.get("&el"));
            }
        }
        return labels;
    }

    @Test
    public void yesClearsTheHandAndNoKeepsIt() {
        PokerBossMainActivity activity = startReturningUser();
        PokerModel model = ((PokerBossApplication) activity.getApplication()).getPokerModel();
        // Two cards are dealt into slots 0 and 1, which leaves the model in PRE_FLOP, the round No
        // must keep.
        deal(activity, 0, "As", "Ks");

        // No closes the dialog and keeps the round, card 1 and its king-of-spades image, and sends
        // no hit.
        assertFalse(newHand(activity, R.id.btn_negative).isShowing());
        assertEquals(PokerModel.Round.PRE_FLOP, model.getRound());
        assertTrue(model.getCard(1).isValid());
        assertEquals(R.drawable.king_spades, shadowOf(
                ((ImageButton) activity.findViewById(R.id.hand2Button)).getDrawable()).getCreatedFromResId());
        assertTrue(newHandLabels(activity).isEmpty());

        // Yes resets the round to GAME_STARTED and empties every slot back to the empty
        // background.
        assertFalse(newHand(activity, R.id.btn_positive).isShowing());
        assertEquals(PokerModel.Round.GAME_STARTED, model.getRound());
        for (int i = 0; i < SLOTS.length; i++) {
            ImageButton slot = activity.findViewById(SLOTS[i]);
            assertFalse(model.getCard(i).isValid());
            assertNull(slot.getDrawable());
            assertEquals(R.drawable.card_empty_background,
                    shadowOf(slot.getBackground()).getCreatedFromResId());
        }
        // With no cards left, the first flop slot is disabled and the recommendation text waits on
        // cards.
        assertFalse(activity.findViewById(R.id.flop1Button).isEnabled());
        assertEquals(activity.getString(R.string.waiting_on_cards),
                ((TextView) activity.findViewById(R.id.raise_recommendation_text)).getText().toString());
        assertEquals(List.of("Trainer"), newHandLabels(activity));
        // One new hand advances ad_counter from 0 to 1.
        assertEquals(1, defaultPrefs().getInt("ad_counter", 0));
    }

    @Test
    public void dialogBuildersShowATitleGivenAsAStringResource() {
        PokerBossMainActivity activity = startReturningUser();
        // Both builders accept a string resource id for the title and show it in a visible
        // tv_title.
        Dialog[] dialogs = { new NewHandDialog.Builder(activity).setTitle(R.string.label_new_hand).show(),
                new PokerBossDialog.Builder(activity).setTitle(R.string.label_new_hand).show() };
        for (Dialog dialog : dialogs) {
            TextView title = dialog.findViewById(R.id.tv_title);
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(activity.getString(R.string.label_new_hand), title.getText().toString());
        }
    }

    @Test
    public void everyFourthNewHandShowsTheInterstitialAndTheEventNamesThePage() {
        PokerBossMainActivity activity = startReturningUser();
        ViewPager pager = activity.findViewById(R.id.scroll_screen);

        // Labels follow the pager: the start page gives Trainer, page 2 gives Stats and page 0
        // gives Options. Over these three hands the counter goes 1, 2, 3.
        newHand(activity, R.id.btn_positive);
        pager.setCurrentItem(2);
        newHand(activity, R.id.btn_positive);
        pager.setCurrentItem(0);
        newHand(activity, R.id.btn_positive);
        assertEquals(3, defaultPrefs().getInt("ad_counter", 0));
        // After three hands an ad manager exists, so an interstitial is ready for the fourth.
        assertTrue(activity.mAdManager != null);

        // The loaded ad is shown, which starts the count again.
        newHand(activity, R.id.btn_positive);
        // The fourth hand shows the ad, and the counter drops from 3 to 0.
        assertEquals(0, defaultPrefs().getInt("ad_counter", 0));
        assertEquals(List.of("Trainer", "Stats", "Options", "Options"), newHandLabels(activity));
    }

    @Test
    public void theFullVersionDoesNotCountTowardTheInterstitial() {
        BillingState.setFeaturePurchased(Feature.FULL_VERSION, true);
        PokerBossMainActivity activity = startReturningUser();

        newHand(activity, R.id.btn_positive);
        // The full version creates no ad manager and leaves the counter at 0, yet the hit is still
        // sent.
        assertNull(activity.mAdManager);
        assertEquals(0, defaultPrefs().getInt("ad_counter", 0));
        assertEquals(List.of("Trainer"), newHandLabels(activity));
    }
}
