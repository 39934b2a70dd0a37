/*
 * Shows a dialog-like panel inside the view hierarchy instead of in a window. The panel inflates
 * its layout into itself, and the caller fills in a title, a message or a custom view, plus up to
 * three buttons. show, dismiss and cancel only switch the panel's own visibility. Each button
 * click first reports to the caller's DialogInterface.OnClickListener, passing the panel itself as
 * the dialog, and then hides the panel.
 */
package com.sytetor.pokerboss.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytetor.pokerboss.R;

public class PokerBossOverlayDialog extends FrameLayout implements DialogInterface {
    /**
     * Kept from whichever constructor ran; init uses it to reach the layout inflater.
     */
    Context mContext;

    public PokerBossOverlayDialog(Context context) {
        super(context);
        init(context);
    }

    public PokerBossOverlayDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PokerBossOverlayDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here, so the child views that the setters look up by id exist as
     * soon as the object is built. Inflating with this as root attaches them directly under the
     * frame.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.overlay_poker_boss_dialog, this);
    }

    public void setTitle(String title) {
        TextView vTitle = (TextView) findViewById(R.id.tv_title_ovr);
        vTitle.setVisibility(View.VISIBLE);
        vTitle.setText(title);
    }

    public void setMessage(String message) {
        TextView vMessage = (TextView) findViewById(R.id.tv_message_ovr);
        vMessage.setText(message);
    }

    /**
     * The custom view is appended to the message container and the plain message text is hidden.
     * Calling this twice leaves both custom views in the container.
     */
    public void setView(View view) {
        findViewById(R.id.tv_message_ovr).setVisibility(View.GONE);
        ViewGroup vMessageContainer = (ViewGroup) findViewById(R.id.message_ovr);
        vMessageContainer.addView(view);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden progress bar takes no room in the layout.
     */
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.pb_ovr).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pb_ovr).setVisibility(View.GONE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        setVisibility(View.GONE);
    }

    /**
     * Has the same effect as dismiss: only visibility changes, and no listener is told.
     */
    @Override
    public void cancel() {
        setVisibility(View.GONE);
    }

    /**
     * Calling this again replaces the earlier listener on the same button. On click the listener
     * runs while the panel is still shown, receiving BUTTON1, which has the same value as
     * DialogInterface.BUTTON_POSITIVE. The panel hides afterwards even when listener is null. The
     * negative and neutral setters follow the same steps with BUTTON2 and BUTTON3.
     */
    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        Button positive = (Button) findViewById(R.id.btn_positive_ovr);
        positive.setVisibility(View.VISIBLE);
        positive.setText(text);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(PokerBossOverlayDialog.this, BUTTON1);
                }
                dismiss();
            }
        });
    }

    public void setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
        Button negative = (Button) findViewById(R.id.btn_negative_ovr);
        negative.setVisibility(View.VISIBLE);
        negative.setText(text);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(PokerBossOverlayDialog.this, BUTTON2);
                }
                dismiss();
            }
        });
    }

    public void setNeutralButton(String text, final DialogInterface.OnClickListener listener) {
        Button neutral = (Button) findViewById(R.id.btn_neutral_ovr);
        neutral.setVisibility(View.VISIBLE);
        neutral.setText(text);
        neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(PokerBossOverlayDialog.this, BUTTON3);
                }
                dismiss();
            }
        });
    }
}
