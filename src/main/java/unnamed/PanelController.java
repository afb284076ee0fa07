/*
 * A presenter that calls prepare on the snapshot's impl once, in its one-argument constructor.
 * update does nothing, and setInsets passes straight to the base class. The no-argument
 * constructor skips the prepare step.
 */
package unnamed;

public class PanelController extends BasePresenter {
    public PanelController(InsetsSnapshot insetsSnapshot) {
        super(insetsSnapshot);
        insetsSnapshot.impl.prepare();
    }

    @Override // unnamed.BasePresenter
    public void update(InsetsSnapshot insetsSnapshot) {
    }

    @Override // unnamed.BasePresenter
    public void setInsets(int i, InsetsCompat insetsCompat) {
        super.setInsets(i, insetsCompat);
    }

    public PanelController() {
    }
}
