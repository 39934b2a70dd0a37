/*
 * Shows an About dialog whose text is the installed package's version name followed by the
 * about_text string, with an OK button that closes it. All setup happens in the constructor, which
 * sets the layout before looking up its views so they can be found.
 */
package com.sytetor.pokerboss.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sytetor.pokerboss.R;

public class AboutDialog extends Dialog
    implements View.OnClickListener
{
    private Button mOkButton;
    private TextView mAboutText;

    public AboutDialog( Context context )
    {
        super( context, R.style.PokerBossDialog );

        setContentView( R.layout.about_dialog );

        // The width fills the parent so the dialog spans the screen instead of shrinking to its
        // text, while the height follows the content.
        getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT,
                               WindowManager.LayoutParams.WRAP_CONTENT );

        // This text is shown if the package lookup throws, because the exception is only logged.
        String version = "?.?.?";
        try
        {
            PackageInfo pi =
                context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            version = pi.versionName;
        }
        catch( PackageManager.NameNotFoundException nnfe )
        {
            Log.e( "AboutDialog", "Package name not found!" );
        }

        mAboutText = (TextView)findViewById( R.id.about_text );
        mOkButton = (Button)findViewById( R.id.about_dialog_ok_button );

        mAboutText.setText( "Version " + version + '\n' +
                            context.getString( R.string.about_text ) );

        mOkButton.setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        // Only the OK button registers this listener, so any other view is ignored.
        if ( v == mOkButton )
        {
            dismiss();
        }
    }
}
