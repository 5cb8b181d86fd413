/*
 * Builds the quit dialog from its layout, taking every drawable and the cancel behaviour from the
 * adapter and routing clicks to the listener. The middle button is chosen once, in onCreate, from
 * the shared cache. If an app to promote exists, the button opens that app's store page itself.
 * Otherwise the button reports to the listener as Share.
 */
package com.service.promotion.ui.quitpromote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.service.promotion.R;
import com.service.promotion.business.impl.acrosspromote.AcrossPromoteAdStore;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;

/**
 * The game's quit dialog: Quit (left), Top apps (right), and in the middle Install for the
 * across-promote spec's first app that is not installed, or the reserve button (Share) when there
 * is none. Each click closes the dialog.
 */
public class GameQuitDialog extends Dialog {

    /** The drawables of the dialog and whether it can be cancelled. */
    public interface GameQuitDialogResouceAdapter {
        /**
         * Picture for the centre ad slot, whose clicks go to onCenterAdsReserveClick.
         */
        int getDefaultAdResourceId();

        int getRightButtonBgResId();

        /**
         * Background of the middle button when there is no app to promote and it shows Share.
         */
        int getMiddleButtonReserveBgResId();

        /**
         * Background of the middle button when it links an app to install.
         */
        int getMiddleButtonBgResId();

        int getLeftButtonBgResId();

        int getHeadLogoResId();

        int getCenterPanelBgResId();

        /**
         * cancelable lets Back close the dialog; outsidecancelable lets a touch outside it do so.
         */
        boolean cancelable();

        boolean outsidecancelable();
    }

    private final Activity mActivity;
    private final GameQuitDialogResouceAdapter mAdapter;
    private final QuitDialogClickListener mListener;

    /**
     * The activity serves both as the dialog's context and as the starter of the promoted app's
     * store page.
     */
    public GameQuitDialog(Activity activity, GameQuitDialogResouceAdapter adapter, QuitDialogClickListener listener) {
        super(activity);
        mActivity = activity;
        mAdapter = adapter;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_quit_promote_dialog_game);
        setCancelable(mAdapter.cancelable());
        setCanceledOnTouchOutside(mAdapter.outsidecancelable());

        ((ImageView) findViewById(R.id.quit_dialog_head_logo)).setImageResource(mAdapter.getHeadLogoResId());
        findViewById(R.id.quit_dialog_content_panel).setBackgroundResource(mAdapter.getCenterPanelBgResId());
        // The centre picture is always the adapter's drawable, never the promoted app's.
        ImageView centerAd = findViewById(R.id.quit_promote_ads_static_iamge);
        centerAd.setImageResource(mAdapter.getDefaultAdResourceId());
        centerAd.setOnClickListener(new ClickHandler() {
            void onClick() {
                mListener.onCenterAdsReserveClick();
            }
        });

        Button left = findViewById(R.id.quit_promote_left_btn);
        left.setBackgroundResource(mAdapter.getLeftButtonBgResId());
        left.setOnClickListener(new ClickHandler() {
            void onClick() {
                mListener.onLeftBtnClick();
            }
        });

        Button right = findViewById(R.id.quit_promote_right_btn);
        right.setBackgroundResource(mAdapter.getRightButtonBgResId());
        right.setOnClickListener(new ClickHandler() {
            void onClick() {
                mListener.onRightBtnClick();
            }
        });

        Button middle = findViewById(R.id.quit_promote_middle_btn);
        // Read from the shared cache on each onCreate, so the choice reflects installs made since
        // the dialog was last built. It does not change while the dialog is open.
        final AcrossPromoteSpec.PromoteApp app = AcrossPromoteAdStore.getFirstUninstalledApp(mActivity);
        // No cached spec, an unreadable one, or one whose apps are all installed all fall back to
        // the reserve button.
        if (app == null) {
            middle.setBackgroundResource(mAdapter.getMiddleButtonReserveBgResId());
            middle.setText(R.string.quit_promote_btn_share);
            middle.setOnClickListener(new ClickHandler() {
                void onClick() {
                    mListener.onMiddleReserveClick();
                }
            });
        } else {
            middle.setBackgroundResource(mAdapter.getMiddleButtonBgResId());
            middle.setText(R.string.quit_promote_btn_install);
            middle.setOnClickListener(new ClickHandler() {
                void onClick() {
                    // This path calls no listener method; it starts the spec's store URL from the
                    // activity directly.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
                }
            });
        }
    }

    /** Closes the dialog, then does the button's work. */
    private abstract class ClickHandler implements View.OnClickListener {
        /**
         * Subclasses implement this no-argument overload; the View overload is the one Android
         * calls.
         */
        abstract void onClick();

        public void onClick(View v) {
            // Dismissing first means the dialog is gone before the action starts an activity or
            // calls back.
            dismiss();
            onClick();
        }
    }
}
