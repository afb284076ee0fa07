/*
 * A touch forwarder for a spinner's dropdown. It reports the dropdown as its popup, and when
 * forwarding starts it first shows the spinner's internal popup if needed, passing the spinner's
 * text direction and alignment.
 */
package unnamed;

public final class SpinnerDropdownPopup extends TouchForwarder {
    public final DropdownPopup forwardingListener;
    public final CompatSpinner spinner;

    public SpinnerDropdownPopup(CompatSpinner spinner, CompatSpinner host, DropdownPopup popup) {
        super(host);
        this.spinner = spinner;
        this.forwardingListener = popup;
    }

    @Override
    public final ShowablePopup getPopup() {
        return this.forwardingListener;
    }

    @Override
    public final boolean onForwardingStarted() {
        CompatSpinner spinner = this.spinner;
        if (!spinner.getInternalPopup().isShowing()) {
            spinner.popup.show(spinner.getTextDirection(), spinner.getTextAlignment());
        }
        // Returns true even when the popup was already showing, so forwarding goes ahead in both
        // cases.
        return true;
    }
}
