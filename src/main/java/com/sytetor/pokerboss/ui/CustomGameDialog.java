/*
 * Lets the user pick an installed launchable app to use as a custom game. The constructor asks the
 * package manager for activities matching a MAIN/LAUNCHER intent and sorts them by label. It then
 * gives that same list to an adapter that draws one icon-and-label row per app. Tapping a row
 * builds a CustomGame from that entry's label, icon and package name, stores it and dismisses. The
 * button cancels without storing anything. Callers read getCustomGame() once the dialog has
 * closed.
 */
package com.sytetor.pokerboss.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.pokerboss.CustomGame;
import com.sytetor.pokerboss.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomGameDialog extends Dialog
{
    /**
     * The sort comparator, the row click listener and the adapter all use this to load labels and
     * icons.
     */
    private PackageManager mPm;
    /**
     * This stays null until a row is tapped, and it is set before dismiss() runs.
     */
    private CustomGame mCustomGame;

    public CustomGameDialog( Context context )
    {
        super( context, R.style.PokerBossDialog );

        setContentView( R.layout.custom_game_dialog );

        ListView lv = (ListView)findViewById( R.id.custom_game_listview );
        Button button = (Button)findViewById( R.id.custom_game_button );
        mPm = context.getPackageManager();

        // List every launchable app so the user can pick one as a custom game
        Intent intent = new Intent( Intent.ACTION_MAIN, null );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );

        // Every later step uses this one list, so the sorted order the adapter shows is the order
        // the click handler reads by position.
        final List<ResolveInfo> appList = mPm.queryIntentActivities( intent, 0 );
        Collections.sort( appList, new Comparator<ResolveInfo>()
            {
                @Override
                public int compare( ResolveInfo a, ResolveInfo b )
                {
                    // Labels are loaded again on each comparison. compareTo is case-sensitive, so
                    // for example "Zebra" sorts before "apple" because 'Z' has a lower code than
                    // 'a'.
                    return a.loadLabel( mPm ).toString().compareTo( b.loadLabel( mPm ).toString() );
                }
            } );


        lv.setAdapter( new CustomGameListAdapter( context, appList ) );
        lv.setItemsCanFocus( false );

        lv.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                // The position maps straight into appList because the adapter holds this same list
                // object.
                String name = appList.get( position ).loadLabel( mPm ).toString();
                Drawable icon = appList.get(position).loadIcon( mPm );
                String packageName = appList.get( position ).activityInfo.packageName;

                mCustomGame = new CustomGame( name, icon, packageName );
                dismiss();
            }
        } );

        button.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // This closes the dialog without setting mCustomGame, so getCustomGame() stays
                // null.
                cancel();
            }
        } );
    }

    /**
     * Returns null unless a row was tapped before the dialog closed.
     */
    public CustomGame getCustomGame()
    {
        return mCustomGame;
    }

    /**
     * The adapter is an inner, non-static class so it can reach the outer mPm and getContext().
     */
    class CustomGameListAdapter extends BaseAdapter
    {
        private List<ResolveInfo> mGames;

        CustomGameListAdapter( Context context, List<ResolveInfo> games )
        {
            mGames = games;
        }

        @Override
        public boolean isEnabled( int position )
        {
            return true;
        }

        @Override
        public int getCount()
        {
            return mGames.size();
        }

        @Override
        public Object getItem( int position )
        {
            return mGames.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            LayoutInflater inflater =
                (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );


            // A recycled row is reused, and a new one is inflated only when the list has none to
            // hand over.
            if ( convertView == null )
            {
                convertView = inflater.inflate( R.layout.custom_game_row, parent, false );
            }

            ImageView iconV = (ImageView)convertView.findViewById( R.id.icon_imageview );
            TextView nameTv = (TextView)convertView.findViewById( R.id.app_name_textview );

            // The icon and label are set on every call, so a recycled row never keeps the previous
            // app's data.
            iconV.setImageDrawable( mGames.get( position ).loadIcon( mPm ) );
            nameTv.setText( mGames.get( position ).loadLabel( mPm ).toString() );

            return convertView;
        }

    }

}
