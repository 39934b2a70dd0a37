/*
 * Supplies the three main-screen fragments to a ViewPager and gives the trainer and stats pages
 * the process-wide PokerModel. The constructor gives the model to fragments the fragment manager
 * restored, and getItem gives it to newly made ones. getFragment finds a live page by the tag that
 * FragmentPagerAdapter assigns.
 */
package com.sytetor.pokerboss;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytetor.pokerboss.model.PokerModel;

/**
 * The main screen's pages: 0 options, 1 trainer and 2 stats.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Must agree with the positions getItem handles and with the PAGE_INDEX constants.
     */
    private static final int PAGE_COUNT = 3;
    private PokerModel mPokerModel;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mPokerModel = ((PokerBossApplication) context.getApplicationContext()).getPokerModel();
        // After a recreate the fragment manager restores the pages itself and the pager reuses
        // them without getItem, so they get the model here, before their views are made.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof TrainerFragment) {
                ((TrainerFragment) fragment).setPokerModel(mPokerModel);
            } else if (fragment instanceof StatsFragment) {
                ((StatsFragment) fragment).setPokerModel(mPokerModel);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            // Using PAGE_INDEX as case labels requires those fields to be compile-time constants.
            case TrainerFragment.PAGE_INDEX:
                // The model must be set before the fragment's view is made.
                TrainerFragment trainerFragment = new TrainerFragment();
                trainerFragment.setPokerModel(mPokerModel);
                return trainerFragment;

            case StatsFragment.PAGE_INDEX:
                StatsFragment statsFragment = new StatsFragment();
                statsFragment.setPokerModel(mPokerModel);
                return statsFragment;

            // Every other position, including 0, gets the options page.
            default:
                return new OptionsFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Returns the fragment that the pager with the given view id holds at the given position, or
     * null when it was never made. FragmentPagerAdapter tags each fragment with the pager's view
     * id and the item's id, which is its position.
     */
    public static Fragment getFragment(FragmentManager fm, int pagerViewId, int position) {
        // For a pager with view id 7 at position 2, the tag looked up is android:switcher:7:2.
        return fm.findFragmentByTag("android:switcher:" + pagerViewId + ":" + position);
    }
}
