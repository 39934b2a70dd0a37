/*
 * Provides a themed dialog built from the new_hand_dialog layout. Its title, message, image,
 * custom content and up to three buttons are filled in through setters once the constructor has
 * set the layout. Each button setter shows its button, sets the text and installs a handler. That
 * handler calls the caller's DialogInterface listener, if one was given, with the matching BUTTON_
 * constant, then dismisses. The nested Builder creates one dialog up front, forwards each call to
 * it and returns itself for chaining. show, safeShow and create all return that same instance.
 */
package com.sytetor.pokerboss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetor.pokerboss.R;

public class NewHandDialog extends Dialog
{
	/**
	 * The layout must be set here because every setter finds its views in it with findViewById.
	 */
	public NewHandDialog( Context context )
	{
		super( context, R.style.PokerBossDialog );
		setContentView( R.layout.new_hand_dialog );
	}

	/**
	 * This overload is picked for String arguments. It writes to the layout's own tv_title view
	 * and unhides it, rather than setting the window title.
	 */
	public void setTitle( String title )
	{
        TextView titleView = (TextView)findViewById( R.id.tv_title );
        titleView.setVisibility( View.VISIBLE );
        titleView.setText( title );
	}

	public void setMessage( String message )
	{
        ((TextView)findViewById( R.id.tv_message )).setText( message );
	}

	public void setUnderlyingImageResource( int resourceId )
	{
		ImageView underlyingImage = (ImageView)findViewById( R.id.dialog_underlying_image );
		// Zero means no image, so the view is set to GONE and takes no space. For a nonzero id
		// whose drawable comes back null, the visibility is left as it was.
		if ( resourceId == 0 )
		{
			underlyingImage.setVisibility( View.GONE );
		}
		else if ( getContext().getResources().getDrawable( resourceId ) != null )
		{
			underlyingImage.setVisibility( View.VISIBLE );
			underlyingImage.setImageResource( resourceId );
		}

	}

	/**
	 * The text message is hidden and the caller's view is added into the message container. Each
	 * call adds one more view, so two calls show both views.
	 */
	public void setView( View contentView )
	{
        /* hide the text message */
        findViewById( R.id.tv_message ).setVisibility( View.GONE );
        ViewGroup customPanel = (ViewGroup)findViewById( R.id.message );
        customPanel.addView( contentView );
	}

    public void setPositiveButton( String text, final DialogInterface.OnClickListener onClickListener )
    {
        Button btn = (Button) findViewById( R.id.btn_positive );
        btn.setVisibility( View.VISIBLE );
        btn.setText( text );
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // A null listener is allowed, and the button then just dismisses.
                if ( onClickListener != null )
                {
                    onClickListener.onClick( NewHandDialog.this, DialogInterface.BUTTON_POSITIVE );
                }
                // dismiss() comes after the listener, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
    }

    public void setNegativeButton( String text, final DialogInterface.OnClickListener onClickListener )
    {
        Button btn = (Button) findViewById( R.id.btn_negative );
        btn.setVisibility( View.VISIBLE );
        btn.setText( text );
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if ( onClickListener != null )
                {
                    onClickListener.onClick( NewHandDialog.this, DialogInterface.BUTTON_NEGATIVE );
                }
                dismiss();
            }
        });
    }

	public void setNeutralButton( String text, final DialogInterface.OnClickListener onClickListener )
	{
		Button btn = (Button)findViewById( R.id.btn_neutral );
		btn.setVisibility( View.VISIBLE );
		btn.setText( text );
		btn.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if ( onClickListener != null )
					{
						onClickListener.onClick( NewHandDialog.this, DialogInterface.BUTTON_NEUTRAL );
					}

					dismiss();
				}
			} );
	}

	/**
	 * The dialog exists from the moment the Builder is constructed, so each setter changes it at
	 * once. Repeated show or create calls hand back the same instance.
	 */
	public static class Builder
	{
		private NewHandDialog dialog;

		public Builder( Context context )
		{
			dialog = new NewHandDialog( context );
		}

		public Builder setTitle( int titleId )
		{
			// The id is resolved through the dialog's context, then the String path is used.
			dialog.setTitle( dialog.getContext().getString( titleId ) );
			return this;
		}

		public Builder setTitle( String title )
		{
			dialog.setTitle( title );
			return this;
		}

		public Builder setMessage( int messageId )
		{
			dialog.setMessage( dialog.getContext().getString( messageId ) );
			return this;
		}

		public Builder setMessage( String message )
		{
			dialog.setMessage( message );
			return this;
		}

		public Builder setView( View contentView )
		{
			dialog.setView( contentView );
			return this;
		}

		public Builder setUnderlyingImageResource( int imageResourceId )
		{
			dialog.setUnderlyingImageResource( imageResourceId );
			return this;
		}

        public Builder setPositiveButton( int textId, final DialogInterface.OnClickListener listener )
        {
            dialog.setPositiveButton( dialog.getContext().getString( textId ), listener );
            return this;
        }

        public Builder setPositiveButton( String text, final DialogInterface.OnClickListener listener )
        {
            dialog.setPositiveButton( text, listener );
            return this;
        }

        public Builder setNegativeButton( int textId, final DialogInterface.OnClickListener listener )
        {
            dialog.setNegativeButton( dialog.getContext().getString( textId ), listener );
            return this;
        }

        public Builder setNegativeButton( String text, final DialogInterface.OnClickListener listener )
        {
            dialog.setNegativeButton( text, listener );
            return this;
        }

		public Builder setCancelable( boolean isCancelable )
		{
			dialog.setCancelable( isCancelable );
			return this;
		}

		/**
		 * Show the dialog, but only if the activity is still running (isFinishing
		 * is false).
		 */
		public NewHandDialog safeShow( Activity activity )
		{
			// When the activity is finishing, show() is skipped but the dialog is still returned,
			// so callers cannot assume it is visible.
			if ( !activity.isFinishing() )
			{
				dialog.show();
			}

			return dialog;
		}

		public NewHandDialog show()
		{
			dialog.show();
			return dialog;
		}

		/**
		 * Returns the configured dialog without showing it.
		 */
		public NewHandDialog create()
		{
			return dialog;
		}
	}
}
