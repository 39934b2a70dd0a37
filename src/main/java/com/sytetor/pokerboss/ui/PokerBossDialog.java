/*
 * Custom-themed dialog built on a fixed layout. Setters fill in or reveal its title, message,
 * progress bar and three buttons. A nested Builder wraps one dialog instance, forwards each setter
 * and resolves string resource ids through the dialog's context. Each button setter makes its
 * button visible; a click calls the given listener, if any, with the matching BUTTON_ constant and
 * then dismisses the dialog.
 */
package com.sytetor.pokerboss.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytetor.pokerboss.R;

/**
 * The content view is set in the constructor, so every setter can look up its views as soon as the
 * dialog exists.
 */
public class PokerBossDialog extends Dialog {

    /**
     * Each setter changes the wrapped dialog at once and returns this. create returns that same
     * instance without showing it, so builder calls made after show change the dialog already on
     * screen.
     */
    public static class Builder {
        private PokerBossDialog dialog;

        public Builder(Context context) {
            this.dialog = new PokerBossDialog(context);
        }

        public Builder setTitle(int resId) {
            // Resolves the string and calls the String overload, not Dialog.setTitle(int), so the
            // custom title view is used.
            this.dialog.setTitle(this.dialog.getContext().getString(resId));
            return this;
        }

        public Builder setTitle(String title) {
            this.dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(int resId) {
            this.dialog.setMessage(this.dialog.getContext().getString(resId));
            return this;
        }

        public Builder setMessage(String message) {
            this.dialog.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            this.dialog.setView(view);
            return this;
        }

        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.dialog.setPositiveButton(this.dialog.getContext().getString(resId), listener);
            return this;
        }

        public Builder setPositiveButton(String title, OnClickListener listener) {
            this.dialog.setPositiveButton(title, listener);
            return this;
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            this.dialog.setNegativeButton(this.dialog.getContext().getString(resId), listener);
            return this;
        }

        public Builder setNegativeButton(String title, OnClickListener listener) {
            this.dialog.setNegativeButton(title, listener);
            return this;
        }

        public Builder setNeutralButton(int resId, OnClickListener listener) {
            this.dialog.setNeutralButton(this.dialog.getContext().getString(resId), listener);
            return this;
        }

        public Builder setNeutralButton(String title, OnClickListener listener) {
            this.dialog.setNeutralButton(title, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * When the activity is finishing, nothing is shown, but the unshown dialog is still
         * returned.
         */
        public PokerBossDialog safeShow(Activity activity) {
            if (!activity.isFinishing()) {
                this.dialog.show();
            }
            return dialog;
        }

        public PokerBossDialog show() {
            this.dialog.show();
            return dialog;
        }

        public PokerBossDialog create() {
            return dialog;
        }

    }

    public PokerBossDialog(Context context) {
        super(context, R.style.PokerBossDialog);
        setContentView(R.layout.poker_boss_dialog);
    }

    /**
     * Calls made with a String pick this overload over Dialog.setTitle(CharSequence), which a
     * non-String CharSequence would still reach.
     */
    public void setTitle(String title) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    public void setMessage(String message) {
        TextView tv = findViewById(R.id.tv_message);
        tv.setText(message);
    }

    /**
     * Hides the text message and appends the view to the message container; a second call adds a
     * second view beside the first.
     */
    public void setView(View view) {
        findViewById(R.id.tv_message).setVisibility(View.GONE);
        ViewGroup vg = findViewById(R.id.message);
        vg.addView(view);
    }

    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.pb).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pb).setVisibility(View.GONE);
        }
    }

    /**
     * dismiss runs after the listener whether or not one is given, so a listener cannot keep the
     * dialog open.
     */
    public void setPositiveButton(String title, final OnClickListener listener) {
        Button btn = (Button) findViewById(R.id.btn_positive);
        btn.setVisibility(View.VISIBLE);
        btn.setText(title);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onClick(PokerBossDialog.this, BUTTON_POSITIVE);
                }
                PokerBossDialog.this.dismiss();
            }
        });
    }

    public void setNegativeButton(String title, final OnClickListener listener) {
        Button btn = (Button) findViewById(R.id.btn_negative);
        btn.setVisibility(View.VISIBLE);
        btn.setText(title);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onClick(PokerBossDialog.this, BUTTON_NEGATIVE);
                }
                PokerBossDialog.this.dismiss();
            }
        });
    }

    public void setNeutralButton(String title, final OnClickListener listener) {
        Button btn = (Button) findViewById(R.id.btn_neutral);
        btn.setVisibility(View.VISIBLE);
        btn.setText(title);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onClick(PokerBossDialog.this, BUTTON_NEUTRAL);
                }
                PokerBossDialog.this.dismiss();
            }
        });
    }
}
