/*
 * A button that keeps a checked flag and exposes it as the platform's state_checked drawable
 * state, so state-list backgrounds or text colors can style it. setChecked and toggle update the
 * flag and ask the view to rebuild its drawable state, which calls onCreateDrawableState. The flag
 * survives configuration changes through SavedState, which wraps the parent's saved state and adds
 * a single int.
 */
package eu.oblalix.toolkit.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

public class CheckableButton extends AppCompatButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked;

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking the parent for one extra slot leaves room for state_checked. mergeDrawableStates
        // copies it into the first free (zero) slot.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (checked) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States this class did not produce, such as the parent's own, are passed through
        // unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        checked = savedState.checked;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        SavedState savedState = new SavedState(parcelable);
        savedState.checked = checked;

        return savedState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        // Going through isChecked and setChecked means the drawable state is refreshed as well.
        setChecked(!isChecked());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    static class SavedState extends View.BaseSavedState {
        boolean checked;

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The flag is stored as an int: true writes 1, and on reading any nonzero value
            // becomes true. The Parcel constructor must read in the same order: the superclass
            // data first, then this int.
            out.writeInt(checked ? 1 : 0);
        }

        /**
         * Parcelable requires a static CREATOR so the system can rebuild the state when restoring.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            checked = in.readInt() != 0;
        }
    }
}
