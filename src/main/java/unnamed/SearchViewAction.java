/*
 * A Runnable that performs one of five actions on a SearchView, chosen by a byte tag given at
 * construction: three static SearchView helpers, show, or requesting focus with the keyboard. One
 * class serves all these actions.
 */
package unnamed;

import com.google.android.material.search.SearchView;

public final class SearchViewAction implements Runnable {
    public final byte action;

    public final SearchView view;

    public SearchViewAction(SearchView searchView, byte action) {
        this.action = action;
        this.view = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte action = this.action;
        SearchView searchView = this.view;
        switch (action) {
            case 0:
                SearchView.h(searchView);
                return;
            case 1:
                SearchView.g(searchView);
                return;
            case 2:
                SearchView.k(searchView);
                return;
            case 3:
                searchView.show();
                return;
            // Negative tags and tags of 4 or more all reach this branch.
            default:
                searchView.requestFocusAndShowKeyboardIfNeeded();
                return;
        }
    }
}
