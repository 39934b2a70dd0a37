package com.sytetor.pokerboss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sytetor.pokerboss.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Dialog for showing the user the End User License Agreement (EULA)
 *  Displays a text area containing the text of the EULA,
 *  and asks the user to agree or disagree.
 *
 * The text of the EULA is read from the raw resource "eula".
 */
public class EulaDialog extends Dialog
{
    private TextView mEulaText;

    /**
     * Constructor
     *
     * @param activity The activity that is invoking this dialog. If the user disagrees,
     *                 we'll call activity.finish().
     */
    public EulaDialog( final Activity activity )
    {
        super( activity, R.style.PokerBossDialog );
        // The dialog is not cancelable, so back or an outside touch cannot skip the choice. The
        // user must press agree or disagree.
        setCancelable( false );

        setContentView( R.layout.eula_dialog );

        getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT,
                               WindowManager.LayoutParams.WRAP_CONTENT );

        mEulaText = (TextView)findViewById( R.id.eula_text );

        Button agreeButton = (Button)findViewById( R.id.eula_dialog_agree_button );
        Button disagreeButton = (Button)findViewById( R.id.eula_dialog_disagree_button );

        setEulaText();

        agreeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Agreeing only closes the dialog. Nothing here records the choice.
                dismiss();
            }
        } );

        disagreeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Disagreeing finishes the calling activity without dismissing this dialog first.
                activity.finish();
            }
        } );
    }

    /**
     * Reads the raw resource line by line and ends every line with '\n', including the last one.
     */
    private void setEulaText()
    {
        InputStream inputStream = getContext().getResources().openRawResource( R.raw.eula );
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);

        StringBuilder text = new StringBuilder(); String line;
        try {
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            // Text read before the failure is kept, and this message is appended after it.
            text.append("Error reading EULA File");
        }

        mEulaText.setText( text.toString() );
    }
}
