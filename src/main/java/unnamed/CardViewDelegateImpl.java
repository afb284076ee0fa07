/*
 * Keeps a card view's rounded background drawable and its shadow padding in step with the card's
 * elevation, compat-padding and corner-overlap settings. setMaxElevation copies the three settings
 * into the drawable and recomputes bounds only when one changed, then always calls updatePadding.
 * updatePadding derives the padding from the values the drawable now stores.
 */
package unnamed;

public final class CardViewDelegateImpl implements CardShadowImpl {
    public final void setMaxElevation(CardDelegate delegate, float maxElevation) {
        GradientColors colors = (GradientColors) delegate;
        RoundedBackgroundDrawable background = (RoundedBackgroundDrawable) colors.background;
        boolean useCompatPadding = ((CompatCardView) colors.cardView).getUseCompatPadding();
        boolean preventCornerOverlap = ((CompatCardView) ((GradientColors) delegate).cardView).getPreventCornerOverlap();
        // Skipping unchanged values avoids a needless bounds update and redraw.
        if (maxElevation != background.padding || background.insetForPadding != useCompatPadding
                || background.insetForRadius != preventCornerOverlap) {
            background.padding = maxElevation;
            background.insetForPadding = useCompatPadding;
            background.insetForRadius = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        updatePadding(delegate);
    }

    public final void updatePadding(CardDelegate delegate) {
        // Without compat padding the shadow takes no padding at all.
        if (!((CompatCardView) ((GradientColors) delegate).cardView).getUseCompatPadding()) {
            ((GradientColors) delegate).setShadowPadding(0, 0, 0, 0);
            return;
        }
        RoundedBackgroundDrawable background = (RoundedBackgroundDrawable) ((GradientColors) delegate).background;
        float padding = background.padding;
        float radius = background.radius;
        CompatCardView cardView = (CompatCardView) ((GradientColors) delegate).cardView;
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        int i = ShadowDrawable.shadowFlags;
        // 0.2928932188134524 is 1 - cos(45°)
        int ceil = (int) Math.ceil(preventCornerOverlap ? (float) (radius * 0.2928932188134524 + padding) : padding);
        int ceil2 = (int) Math.ceil(cardView.getPreventCornerOverlap()
                ? (float) (0.2928932188134524 * radius + padding * 1.5F) : padding * 1.5F);
        ((GradientColors) delegate).setShadowPadding(ceil, ceil2, ceil, ceil2);
    }
}
