/*
 * Supplies tint color lists and a layered progress drawable for drawables keyed by resource IDs.
 * getTintList maps an ID to a ColorStateList by loading one through ResourceLoader, reading a
 * theme attribute through ThemeColors, or assembling one from theme colors, and gives null for an
 * ID it does not handle. Several branches share createColorStateList, and ID groups are matched
 * with containsId. createProgressDrawable turns two loaded drawables into square bitmaps and
 * stacks them, and applyTintFilter puts a color filter on a mutated drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class DrawableTintHelper {
	/**
	 * Linear scan; an empty array gives false and a repeated value changes nothing.
	 */
	public static boolean containsId(int[] colors, int color) {
		for (int j : colors) {
			if (j == color) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ColorStateList takes the color of the first state set that matches, so this order fixes
	 * priority: disabled wins over pressed and focused, and the base color comes last. Pressed and
	 * focused both get the same composite of the theme's pressed color with the base color.
	 */
	public static ColorStateList createColorStateList(Context context, int color) {
		int[] colors = new int[4];
		int[][] states = new int[4][];
		int pressedColor = ThemeColors.getColor(context, 2130903325);
		int i = 0;

		colors[i] = ThemeColors.getDisabledColor(context, 2130903320);
		states[i] = ThemeColors.DISABLED_STATES;
		i++;
		colors[i] = Colors.composite(pressedColor, color);
		states[i] = ThemeColors.PRESSED_STATES;
		int i2 = i + 1;
		colors[i2] = Colors.composite(pressedColor, color);
		states[i2] = ThemeColors.FOCUSED_STATES;
		int i3 = i2 + 1;
		colors[i3] = color;
		states[i3] = ThemeColors.EMPTY_STATES;
		return new ColorStateList(states, colors);
	}

	/**
	 * Despite its name, themeAttr is read as a dimension resource, and its pixel size becomes the
	 * edge of every square bitmap built here.
	 */
	public static LayerDrawable createProgressDrawable(DrawableLoader drawableManager, Context context, int themeAttr) {
		int progressSize = context.getResources().getDimensionPixelSize(themeAttr);
		Drawable background = drawableManager.load(context, 2131165287);
		Drawable progressDrawable = drawableManager.load(context, 2131165288);
		BitmapDrawable backgroundDrawable2;
		BitmapDrawable tiledDrawable;
		// An existing bitmap is reused only when the drawable is already a BitmapDrawable of
		// exactly that size. Otherwise the drawable is drawn into a new ARGB_8888 bitmap, so with
		// a size of 16 a 24 by 24 image is scaled to 16 by 16 through setBounds.
		if ((background instanceof BitmapDrawable) && background.getIntrinsicWidth() == progressSize
				&& background.getIntrinsicHeight() == progressSize) {
			backgroundDrawable2 = (BitmapDrawable) background;
			// The tiled layer wraps the same bitmap in its own BitmapDrawable, so setting its tile
			// mode leaves the background layer as it was.
			tiledDrawable = new BitmapDrawable(backgroundDrawable2.getBitmap());
		} else {
			Bitmap bitmap = Bitmap.createBitmap(progressSize, progressSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			background.setBounds(0, 0, progressSize, progressSize);
			background.draw(canvas);
			backgroundDrawable2 = new BitmapDrawable(bitmap);
			tiledDrawable = new BitmapDrawable(bitmap);
		}

		tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
		BitmapDrawable progressDrawable2;
		if ((progressDrawable instanceof BitmapDrawable) && progressDrawable.getIntrinsicWidth() == progressSize
				&& progressDrawable.getIntrinsicHeight() == progressSize) {
			progressDrawable2 = (BitmapDrawable) progressDrawable;
		} else {
			Bitmap bitmap = Bitmap.createBitmap(progressSize, progressSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			progressDrawable.setBounds(0, 0, progressSize, progressSize);
			progressDrawable.draw(canvas);
			progressDrawable2 = new BitmapDrawable(bitmap);
		}

		// Layer 0 is the background, layer 1 the second image as secondary progress, and layer 2
		// the horizontally tiled copy of the background image as progress; setId lets a progress
		// view find each layer by its android.R.id.
		LayerDrawable progressLayerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable2, progressDrawable2, tiledDrawable});
		progressLayerDrawable.setId(0, android.R.id.background);
		progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
		progressLayerDrawable.setId(2, android.R.id.progress);
		return progressLayerDrawable;
		}

	public static void applyTintFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
		// mutate keeps the filter off the state this drawable shares with other drawables from the
		// same resource, and a null mode falls back to DrawableManager.tintMode.
		drawable = drawable.mutate();
		if (mode == null) {
			mode = DrawableManager.tintMode;
		}
		drawable.setColorFilter(DrawableManager.getColorFilter(color, mode));
	}

	public final int[] thumbIds = new int[]{
			2131165297,
			2131165299,
			2131165241,
			2131165293,
			2131165294,
			2131165295,
			2131165296
	};
	public final int[] trackIds = new int[]{
			2131165300,
			2131165298,
			2131165224
	};
	public final int[] buttonIds = new int[]{
			2131165248,
			2131165283,
			2131165255,
			2131165250,
			2131165251,
			2131165254,
			2131165253
	};
	public final int[] rippleIds = new int[]{
			2131165227,
			2131165233,
			2131165228,
			2131165234
	};
	public final int[] radioIds = new int[]{
			2131165273,
			2131165239,
			2131165272
	};
	public final int[] rangeIds = new int[]{
			2131165291,
			2131165301
	};
	/**
	 * Exact IDs are tested before the groups and the first match wins, so an ID listed in more
	 * than one place takes the earliest branch.
	 */
	public final ColorStateList getTintList(Context context, int resId) {
		if (resId == 2131165244) {
			return ResourceLoader.loadColorStateList(context, 2131034133);
		} else if (resId == 2131165290) {
			return ResourceLoader.loadColorStateList(context, 2131034136);
		} else if (resId == 2131165289) {
			int[][] states = new int[3][];
			int[] colors = new int[3];
			int i = 0;

			ColorStateList thumbColor = ThemeColors.getColorStateList(context, 2130903377);
			// A stateful theme list supplies its own disabled color, with 0 when no state matches;
			// otherwise ThemeColors derives it from the attribute. Both paths place the checked
			// color before the default.
			if (thumbColor != null && thumbColor.isStateful()) {
				states[i] = ThemeColors.DISABLED_STATES;
				colors[i] = thumbColor.getColorForState(states[i], 0);
				i++;

				states[i] = ThemeColors.CHECKED_STATES;
				colors[i] = ThemeColors.getColor(context, 2130903324);
				i++;

				states[i] = ThemeColors.EMPTY_STATES;
				colors[i] = thumbColor.getDefaultColor();
			} else {
				states[i] = ThemeColors.DISABLED_STATES;
				colors[i] = ThemeColors.getDisabledColor(context, 2130903377);
				i++;

				states[i] = ThemeColors.CHECKED_STATES;
				colors[i] = ThemeColors.getColor(context, 2130903324);
				i++;

				states[i] = ThemeColors.EMPTY_STATES;
				colors[i] = ThemeColors.getColor(context, 2130903377);
			}

			return new ColorStateList(states, colors);
		} else if (resId == 2131165232) {
			return createColorStateList(context, ThemeColors.getColor(context, 2130903320));
		} else if (resId == 2131165226) {
			// With a base of 0, the default state is fully transparent and pressed and focused get
			// the pressed color composited with 0.
			return createColorStateList(context, 0);
		} else if (resId == 2131165231) {
			return createColorStateList(context, ThemeColors.getColor(context, 2130903318));
		} else if (resId == 2131165285 || resId == 2131165286) {
			return ResourceLoader.loadColorStateList(context, 2131034135);
		} else if (containsId(buttonIds, resId)) {
			return ThemeColors.getColorStateList(context, 2130903326);
		} else if (containsId(rangeIds, resId)) {
			return ResourceLoader.loadColorStateList(context, 2131034132);
		} else if (containsId(rippleIds, resId)) {
			return ResourceLoader.loadColorStateList(context, 2131034131);
		} else if (resId == 2131165282) {
			return ResourceLoader.loadColorStateList(context, 2131034134);
		} else {
			return null;
		}
	}
}
