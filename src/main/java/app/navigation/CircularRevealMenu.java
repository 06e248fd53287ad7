/*
 * A full-size overlay menu that reveals itself through a growing circular clip and lists tabs
 * inflated from a menu resource. open() and close() animate a shared revealProgress from 0 to 1 or
 * back over 420 ms. Each frame updates the nav icon, notifies subclasses through
 * onRevealProgressChanged and redraws, while the tab rows slide and fade with staggered delays.
 * The animating flag makes open, close and toggle ignore calls until the running animation ends.
 * Tab clicks go to an OnMenuTabClickListener, which decides whether the selection moves.
 * setTargetToolbar should run before open() so the close button can be placed over the toolbar's
 * first image button.
 */
package app.navigation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import eu.oblalix.budafokteteny.bornegyed.R;

import androidx.core.content.ContextCompat;
import android.animation.AnimatorListenerAdapter;
import drawable.MenuArrowDrawable;

public abstract class CircularRevealMenu extends FrameLayout {

  /**
   * Gives this view an empty, fully transparent outline, so it casts no elevation shadow.
   */
  public static class EmptyOutlineProvider extends ViewOutlineProvider {

    @Override
    public void getOutline(View view, Outline outline) {
      outline.setEmpty();
      outline.setAlpha(0.0f);
    }
  }

  /**
   * Receives tab clicks: onTabSelected returns whether the selection should move to that item, and
   * onTabReselected fires when the already selected tab is clicked.
   */
  public static interface OnMenuTabClickListener {

    boolean onTabSelected(int itemId);

    void onTabReselected(int itemId);
  }

  private OnMenuTabClickListener tabListener;
  /**
   * Reveal state, from 0 (nothing drawn, touches passed on) to 1 (fully open); only the animation
   * updates write it.
   */
  private float revealProgress;
  private ValueAnimator animator;
  /**
   * True from the start of open() or close() until its animator ends; it blocks overlapping open,
   * close and toggle calls.
   */
  private boolean animating;

  private LinearLayout tabContainer;
  private View anchorView;
  private ImageButton closeButton;

  private MenuArrowDrawable navIcon;

  /**
   * Id of the highlighted tab; it stays 0 until setSelectedItemId or an accepted click sets it.
   */
  private int selectedItemId;

  private View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Each tab's tag is the MenuItem stored by populateMenu. Without a listener the click is
      // ignored; clicking the selected tab reports a reselect, and another tab becomes selected
      // only when onTabSelected returns true.
      MenuItem item = (MenuItem) v.getTag();
      if (tabListener != null) {
        final int itemId = item.getItemId();
        if (selectedItemId == itemId) {
          tabListener.onTabReselected(itemId);
        } else {
          if (tabListener.onTabSelected(itemId)) {
            setSelectedItemId(itemId);
          }
        }
      }
    }
  };

  public CircularRevealMenu(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  /**
   * Replaces all rows with one inflated row per menu item, showing its icon above its title, then
   * reapplies the selected styling.
   */
  private void populateMenu(Menu menu) {
    tabContainer.removeAllViews();
    LayoutInflater inf = LayoutInflater.from(getContext());
    for (int i = 0; i < menu.size(); ++i) {
      MenuItem item = menu.getItem(i);

      TextView tab = (TextView) inf.inflate(R.layout.row_navigation_item, this, false);

      tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
      tab.setText(item.getTitle());
      tab.setTag(item);
      tab.setOnClickListener(tabClickListener);
      tabContainer.addView(tab);
    }

    updateTabStates();
  }

  private void init(Context context) {
    tabContainer = new LinearLayout(context);
    // The tab column fills the view but keeps 80dp clear at the bottom, e.g. 80 * 2.75 density =
    // 220 px; it stays invisible until open or close shows it.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.bottomMargin = Math.round(80 * context.getResources().getDisplayMetrics().density);
    tabContainer.setLayoutParams(layoutParams);
    tabContainer.setOrientation(LinearLayout.VERTICAL);
    tabContainer.setGravity(Gravity.CENTER);
    addView(tabContainer);
    tabContainer.setVisibility(View.INVISIBLE);

    final float dp = context.getResources().getDisplayMetrics().density;

    navIcon = new MenuArrowDrawable(context);
    navIcon.setProgress(0f);
    navIcon.setTintList(ContextCompat.getColorStateList(getContext(), R.color.white_text));

    TypedArray typedArray = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.actionBarItemBackground});
    Drawable actionBarItemBackground = typedArray.getDrawable(0);
    typedArray.recycle();

    closeButton = new ImageButton(context);
    // The button starts 36dp square in the top-left corner; open() later moves and resizes it over
    // the anchor.
    closeButton.setLayoutParams(new FrameLayout.LayoutParams((int) Math.ceil(36 * dp), (int) Math.ceil(36 * dp)));
    closeButton.setPadding(0, 0, 0, 0);
    closeButton.setBackground(actionBarItemBackground);
    closeButton.setImageDrawable(navIcon);
    closeButton.setContentDescription(closeButton.getContext().getString(R.string.cd_close_navigation));
    closeButton.setOnClickListener(v -> onCloseButtonClick(v));
    addView(closeButton);
    closeButton.setVisibility(View.INVISIBLE);


    // Without this a FrameLayout with no background may skip draw(), which is where the circular
    // clip is applied.
    setWillNotDraw(false);
    setOutlineProvider(new EmptyOutlineProvider());
  }

  /**
   * Subclass hook called on every frame of the open and close animations, with the current
   * progress between 0 and 1.
   */
  protected abstract void onRevealProgressChanged(float val);

  /**
   * Per-frame step for close: store the progress, move the nav icon to match, notify the subclass
   * and redraw with the new clip radius.
   */
  private void onCloseAnimationUpdate(ValueAnimator animation) {
    revealProgress = (float) animation.getAnimatedValue();
    navIcon.setProgress(revealProgress);
    onRevealProgressChanged(revealProgress);
    invalidate();
  }

  private void onCloseButtonClick(View v) {
    close();
  }

  /**
   * Same per-frame step as the close update, driven by the 0 to 1 animator.
   */
  private void onOpenAnimationUpdate(ValueAnimator animation) {
    revealProgress = (float) animation.getAnimatedValue();
    navIcon.setProgress(revealProgress);
    onRevealProgressChanged(revealProgress);
    invalidate();
  }

  /**
   * Compares each row's MenuItem id with selectedItemId: TextViews switch between bold and normal,
   * and other views are dimmed to 0.6 alpha when not selected.
   */
  private void updateTabStates() {
    final int count = tabContainer.getChildCount();
    for (int i = 0; i < count; ++i) {
      View v = tabContainer.getChildAt(i);
      MenuItem item = (MenuItem) v.getTag();
      if (v instanceof TextView) {
        ((TextView) v).setTypeface(null, selectedItemId == item.getItemId() ? Typeface.BOLD : Typeface.NORMAL);
      } else {
        v.setAlpha(selectedItemId == item.getItemId() ? 1.0f : 0.6f);
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // At progress 0 no children are drawn, so the menu stays hidden even though the tab container
    // is left VISIBLE after close.
    if (revealProgress == 0) {
      return;
    }

    super.dispatchDraw(canvas);
  }

  @Override
  public void draw(Canvas canvas) {

    // While the menu is fully closed nothing is drawn, background included.
    if (revealProgress > 0) {
      int w = getWidth();
      int h = getHeight();

      // r is the diagonal, e.g. 1080x1920 gives sqrt(4852800) ≈ 2202. At progress 1 the radius is
      // 1.25r, and the farthest corner lies at most about 1.17r from the centre, so the whole view
      // is shown.
      int r = (int) Math.sqrt(w * w + h * h);

      // Clip to a circle centered just outside the top-left corner that grows with the reveal progress
      Path clipPath = new Path();
      clipPath.addCircle(-0.075f * r, -0.150f * r, revealProgress * r * 1.25f, Path.Direction.CCW);

      canvas.clipPath(clipPath);
      super.draw(canvas);
    }
  }

  public int getSelectedItemId() {
    return selectedItemId;
  }

  public void close() {
    // Ignored while animating or unless fully open.
    if (isAnimating()) return;
    if (!isOpen()) return;

    animating = true;
    final AccelerateDecelerateInterpolator animInterpolator = new AccelerateDecelerateInterpolator();
    final int count = tabContainer.getChildCount();

    animator = ValueAnimator.ofFloat(1f, 0f);
    animator.setInterpolator(animInterpolator);
    // Rows fade out bottom-up with delays 50 * (count - i), so with 4 rows the last row starts at
    // 50 ms and the first at 200 ms. The clip starts shrinking after count * 50 ms, matching the
    // first row's delay.
    animator.setStartDelay(count * 50);
    animator.setDuration(420);
    animator.addUpdateListener(animation -> onCloseAnimationUpdate(animation));
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        tabContainer.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        animating = false;
      }
    });
    animator.start();

    final int height = getContext().getResources().getDisplayMetrics().heightPixels;

    // Rows end shifted up and transparent; open() resets both before animating them in.
    tabContainer.setVisibility(View.VISIBLE);
    for (int i = 0; i < count; ++i) {
      View v = tabContainer.getChildAt(i);
      v.clearAnimation();
      v.animate()
          .setInterpolator(animInterpolator)
          .setStartDelay(50 + 50 * (count - i - 1))
          .translationY(-height / 12)
          .alpha(0);
    }
  }

  public boolean isAnimating() {
    return animating;
  }

  public boolean isOpen() {
    // Exact comparison: true only once the open animator's final frame has set progress to 1, so
    // the menu does not count as open while it is still opening.
    return revealProgress == 1;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While any part of the reveal shows, touches not taken by a tab or the close button are
    // consumed here and do not reach views underneath.
    if (revealProgress > 0) {
      return true;
    }

    return super.onTouchEvent(event);
  }

  public void open() {
    if (isAnimating()) return;
    if (isOpen()) return;

    animating = true;

    // Moves the close button onto the anchor by adding the difference in window position to its
    // current translation, e.g. anchor at x 0 and button at x 40 shifts translationX by -40, then
    // matches the anchor's size. Without an anchor the button stays hidden.
    if (anchorView != null) {
      int[] anchorLoc = new int[2];
      int[] closeButtonLoc = new int[2];

      anchorView.getLocationInWindow(anchorLoc);
      closeButton.getLocationInWindow(closeButtonLoc);

      closeButton.setTranslationX(closeButton.getTranslationX() + anchorLoc[0] - closeButtonLoc[0]);
      closeButton.setTranslationY(closeButton.getTranslationY() + anchorLoc[1] - closeButtonLoc[1]);

      ViewGroup.LayoutParams params = closeButton.getLayoutParams();
      params.width = anchorView.getWidth();
      params.height = anchorView.getHeight();
      closeButton.setLayoutParams(params);

      closeButton.setVisibility(View.VISIBLE);
    }

    final AccelerateDecelerateInterpolator animInterpolator = new AccelerateDecelerateInterpolator();


    // The reveal starts at once, while the rows fade in top-down with delays of 50 + 50 * i ms.
    animator = ValueAnimator.ofFloat(0, 1);
    animator.setInterpolator(animInterpolator);
    animator.setDuration(420);
    animator.addUpdateListener(animation -> onOpenAnimationUpdate(animation));
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
      }
    });
    animator.start();

    final int height = getContext().getResources().getDisplayMetrics().heightPixels;

    tabContainer.setVisibility(View.VISIBLE);
    final int count = tabContainer.getChildCount();
    for (int i = 0; i < count; ++i) {
      View v = tabContainer.getChildAt(i);
      v.clearAnimation();
      // Rows start a twelfth of the display height above their place; integer division gives -160
      // px on a 1920 px display.
      v.setTranslationY(-height / 12);
      v.setAlpha(0f);
      v.animate()
          .setInterpolator(animInterpolator)
          .setStartDelay(50 + 50 * i)
          .translationY(0)
          .alpha(1);
    }
  }

  /**
   * Does nothing mid-animation; otherwise closes when progress is exactly 1 and opens in every
   * other case.
   */
  public void toggle() {
    if (isAnimating()) return;
    if (isOpen()) {
      close();
    } else {
      open();
    }
  }

  /**
   * Inflates the menu resource into a standalone MenuBuilder and rebuilds the rows from it;
   * selectedItemId is kept.
   */
  public void setItems(int resId) {
    Menu menu = new MenuBuilder(getContext());
    MenuInflater inf = new MenuInflater(getContext());
    inf.inflate(resId, menu);
    populateMenu(menu);
  }

  public void setOnMenuTabClickListener(OnMenuTabClickListener listener) {
    tabListener = listener;
  }

  /**
   * Only restyles the existing rows; the listener is not notified.
   */
  public void setSelectedItemId(int itemId) {
    selectedItemId = itemId;
    updateTabStates();
  }

  public void setTargetToolbar(final Toolbar toolbar) {
    // Runs once, at the next global layout when the toolbar has its children, and takes its first
    // ImageButton child as the anchor for open(). If there is none, the previous anchor is kept.
    toolbar.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            toolbar.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
            int count = toolbar.getChildCount();
            for (int i = 0; i < count; ++i) {
              View v = toolbar.getChildAt(i);

              if (v instanceof ImageButton) {
                anchorView = v;
                break;
              }
            }
          }
        });
  }
}
