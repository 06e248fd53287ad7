/*
 * Switches a placeholder area between four mutually exclusive states: nothing, a progress spinner,
 * an empty-list message, or an error panel. ButterKnife injects the views in setup, so every show
 * method relies on the constructor having already bound them. Each show call goes through
 * showState, which sets the visibility of all three views at once. The text overloads then fill in
 * the view that is now visible. Retry clicks reach onRetryClick through the binding's click
 * handler and are forwarded to whichever listener is currently set.
 */
package eu.oblalix.toolkit.ui.views;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eu.oblalix.budafokteteny.bornegyed.R;

import tint.TextViewTintHelper;

public class EmptyViewHolder {

    public static final int STATE_NONE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    @BindView(R.id.act_empty_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.act_empty_text)
    TextView emptyText;

    @BindView(R.id.act_error_container)
    View errorContainer;

    @BindView(R.id.act_error_text)
    TextView errorText;

    @BindView(R.id.act_btn_retry)
    Button retryButton;

    private OnRetryClickListener retryListener;

    public EmptyViewHolder(View v) {
        setup(v);
    }

    public EmptyViewHolder(View v, OnRetryClickListener listener) {
        this.retryListener = listener;
        setup(v);
    }

    /**
     * Binding has to run before the tint, because errorText is null until ButterKnife fills it.
     * The tint is applied only below API 23 (M).
     */
    private void setup(View v) {
        ButterKnife.bind(this, v);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TextViewTintHelper.applyTint(errorText, androidx.appcompat.R.attr.colorPrimary);
        }
    }

    public void setRetryListener(OnRetryClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * The int overloads take a string resource id, not a literal number to display.
     */
    public void showEmpty(int text) {
        showState(STATE_EMPTY);
        emptyText.setText(text);
    }

    public void showEmpty(CharSequence text) {
        showState(STATE_EMPTY);
        emptyText.setText(text);
    }

    public void showError(int text) {
        showState(STATE_ERROR);
        errorText.setText(text);
    }

    public void showError(CharSequence text) {
        showState(STATE_ERROR);
        errorText.setText(text);
    }

    public void showProgress() {
        showState(STATE_PROGRESS);
    }

    public void hideAll() {
        showState(STATE_NONE);
    }

    /**
     * Each view is visible only when state equals its own constant, so at most one of them shows.
     * STATE_NONE, or any value outside 1–3, hides all three.
     */
    public void showState(int state) {
        progressBar.setVisibility(state == STATE_PROGRESS ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorContainer.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
    }

    /**
     * If no listener is set, a retry click is silently ignored.
     */
    @OnClick(R.id.act_btn_retry)
    public void onRetryClick(View v) {
        if (retryListener != null) {
            retryListener.onRetryClick(v);
        }
    }

    public interface OnRetryClickListener {
        void onRetryClick(View v);
    }
}
