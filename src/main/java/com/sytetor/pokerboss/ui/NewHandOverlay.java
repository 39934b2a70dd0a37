/*
 * Inflates the overlay_new_hand layout into itself and wires its two buttons to one listener. The
 * positive button calls onNewHand and the negative one calls onNewHandDismissed. All three
 * constructors run the same init, so the view behaves the same whether it is built in code or from
 * XML. A press neither hides the overlay nor changes its state; that is left to the listener.
 */
package com.sytetor.pokerboss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sytetor.pokerboss.R;

/**
 * NewHandOverlay
 *  An overlay with buttons to start a new hand or dismiss the prompt.
 */
public class NewHandOverlay extends FrameLayout
{
	/**
	 * While this is null, presses on either button do nothing.
	 */
	private NewHandOverlayListener mListener = null;

	/* Listener interface for callbacks */
	public interface NewHandOverlayListener
	{
		void onNewHand();
		void onNewHandDismissed();
	}

	/* Sets the listener notified when either button is pressed. */
	public void setOnNewHandOverlayListener( NewHandOverlayListener listener )
	{
		// This can be called at any time after construction, because the click handlers read
		// mListener when pressed rather than capturing it.
		mListener = listener;
	}

    public NewHandOverlay( Context context )
    {
        super( context );
        init( context );
    }

    public NewHandOverlay( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }

    public NewHandOverlay( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init( context );
    }

    private void init( Context context )
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Attaching to this makes the layout's views children of the overlay, which lets the
        // findViewById calls below find the buttons.
        inflater.inflate( R.layout.overlay_new_hand, this );

        Button yesButton = (Button)findViewById( R.id.btn_positive_ovr );
        Button noButton = (Button)findViewById( R.id.btn_negative_ovr );

        yesButton.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View arg0 )
            {
                if ( mListener != null )
                {
                	mListener.onNewHand();
                }
            }
        } );

        noButton.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View arg0 )
            {
                if ( mListener != null )
                {
                	mListener.onNewHandDismissed();
                }
            }
        } );
    }
}
