/*
 * Menu click listener with two modes chosen by kind. Kind 0 calls a reflected Method held in
 * target on listener with the item, returning its result when the method returns boolean and true
 * otherwise; reflection failures are rethrown as RuntimeException. Kind 1 passes the item through
 * the wrapper's wrapItem before delegating to the wrapped listener.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickDispatcher implements android.view.MenuItem.OnMenuItemClickListener {

	public final byte kind;

	public Object target;

	public Object listener;

	public MenuItemClickDispatcher(MenuItemWrapper menuItemWrapper,
								   android.view.MenuItem.OnMenuItemClickListener listener) {
		this.kind = 1;
		this.target = menuItemWrapper;
		this.listener = listener;
	}

	/**
	 * This form leaves target and listener null; they must be set to a Method and its receiver
	 * before a click arrives.
	 */
	public MenuItemClickDispatcher() {
		this.kind = 0;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		switch (kind) {

			case 0: {
                Method method = (Method) target;
                boolean handled = true;
                try {
                    if (method.getReturnType() == Boolean.TYPE) {
                        handled = (Boolean) method.invoke(listener, item);
                    } else {
                        method.invoke(listener, item);
                    }
                    return handled;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
			default: {
				MenuItemWrapper wrapper = (MenuItemWrapper) target;
				android.view.MenuItem.OnMenuItemClickListener clickListener = (android.view.MenuItem.OnMenuItemClickListener) listener;
				return clickListener.onMenuItemClick(wrapper.wrapItem(item));
            }
		}

	}

	public static final Class[] PARAMETER_TYPES = new Class[]{MenuItem.class};

}
