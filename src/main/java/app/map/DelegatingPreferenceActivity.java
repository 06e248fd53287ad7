package app.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.f_2;

/**
 * A {@link PreferenceActivity} that forwards content, menu and lifecycle calls to an AppCompat delegate,
 * which also provides the support action bar (see {@link #getSupportActionBar()}).
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    private f_2 delegate;

    /**
     * Created lazily, so any overridden method, even one called before onCreate, gets the same
     * delegate.
     */
    private f_2 getDelegate() {
        if (delegate == null)
            delegate = f_2.h(this, null);
        return delegate;
    }

    /**
     * Content, menu and action-bar calls go only to the delegate, not to PreferenceActivity's own
     * implementation.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().e(view, params);
    }

    public androidx.appcompat.app.a_2 getSupportActionBar() {
        return getDelegate().r();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().p();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().t();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The other lifecycle overrides run super first and then forward to the delegate; only
        // onCreate reverses this.
        super.onConfigurationChanged(newConfig);
        getDelegate().w(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both delegate calls must precede super.onCreate, in this order.
        getDelegate().s();
        getDelegate().x(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().y();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().z(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().A();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().D();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().N(title);
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().H(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().I(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().J(view, params);
    }

}
