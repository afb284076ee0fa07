/*
 * Implements an action mode shown inside an ActionBarContextView: the title, subtitle and custom
 * view are passed on to that view, while the lifecycle steps call the callback object's
 * prepareActionMode and destroyActionMode. The menu reports item selections and mode changes back
 * through the MenuBuilderCallback methods, which lead either to the callback's delegate or to a
 * fresh prepare step.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionModeBase implements MenuBuilderCallback {
    /**
     * Held weakly so the mode does not keep a custom view alive; null when no custom view is set.
     */
    public WeakReference contentRef;
    public ActionBarContextView contextView;
    public GradientColors callback;
    public boolean finished;
    public Context context;
    public OptionsMenu menu;

    @Override
    public final void finish() {
        // The finished flag makes finish idempotent, so destroyActionMode runs at most once for
        // each mode.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.destroyActionMode(this);
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.contentRef;
        if (weakReference == null) {
            return null;
        }
        return (View)weakReference.get();
    }

    @Override
    public final OptionsMenu getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A new inflater is created on every call, using the context view's context.
        return new ActionMenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        // Invalidation runs the callback's prepare step again against the same menu.
        this.callback.prepareActionMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.contextView.x;
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        WeakReference<View> weakReference;
        if (view != null) {
            weakReference = new WeakReference<View>(view);
        } else {
            weakReference = null;
        }
        this.contentRef = weakReference;
    }

    @Override
    public final void setSubtitle(int resId) {
        this.setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        // The hint is stored in the base class field and also passed to the context view.
        this.titleOptionalHint = titleOptional;
        this.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final boolean onMenuItemSelected(OptionsMenu menuBuilder, MenuItem menuItem) {
        // Item clicks skip the callback object itself and go to its delegate, which must be a
        // ModeCallback or the cast throws.
        return ((ModeCallback) this.callback.delegate).onItemClicked((ActionModeBase)this, menuItem);
    }

    @Override
    public final void onMenuModeChange(OptionsMenu menuBuilder) {
        // After a menu mode change the menu is prepared again, and the overflow is shown only when
        // a presenter exists.
        this.invalidate();
        MenuPresenter presenter = this.contextView.i;
        if (presenter != null) {
            presenter.showOverflow();
        }
    }
}
