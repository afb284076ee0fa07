/*
 * Holds a vector image and renders its tree: a root VectorGroup of nested groups and paths, a
 * viewport size that maps path coordinates to pixels, and a root alpha. drawGroup walks the tree
 * depth-first and composes each group's local matrix onto its parent's. Each path then either
 * narrows the canvas clip or is filled and stroked. One renderPath, clipPath, baseMatrix,
 * PathMeasure and pair of paints are reused for every path in turn, so their contents are only
 * meaningful while the current path is being drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorDrawableState {
    public static final Matrix IDENTITY_MATRIX = new Matrix();
    /**
     * Scratch matrix holding the full path-to-canvas transform for the path being drawn.
     */
    public final Matrix baseMatrix = new Matrix();
    public int rootAlpha = 255;
    /**
     * The paints and pathMeasure are created on first use; the copy constructor leaves them null,
     * so a copy creates its own.
     */
    public Paint strokePaint;
    public Paint fillPaint;
    public PathMeasure pathMeasure;
    public float baseWidth = 0.0f;
    public float baseHeight = 0.0f;
    /**
     * Both viewport sizes are divisors in drawGroup, so they must be set to nonzero values before
     * drawing.
     */
    public float viewportWidth = 0.0f;
    public float viewportHeight = 0.0f;

    public String name = null;
    public Boolean autoMirrored = null;
    /**
     * Passed to the copied group tree, and also holds this state under its own name when it has
     * one.
     */
    public final ArrayMap namedChildren = new ArrayMap(0);
    public final Path renderPath;
    public final VectorGroup rootGroup;
    public final Path clipPath;

    public VectorDrawableState(VectorDrawableState copy) {
        // The group tree is copied against this state's own namedChildren map rather than the
        // source's map.
        this.rootGroup = new VectorGroup(copy.rootGroup, this.namedChildren);
        this.renderPath = new Path(copy.renderPath);
        this.clipPath = new Path(copy.clipPath);
        this.baseWidth = copy.baseWidth;
        this.baseHeight = copy.baseHeight;
        this.viewportWidth = copy.viewportWidth;
        this.viewportHeight = copy.viewportHeight;
        this.rootAlpha = copy.rootAlpha;
        this.name = copy.name;
        if (this.name != null) {
            this.namedChildren.put(copy.name, this);
        }
        this.autoMirrored = copy.autoMirrored;
    }

    public final void drawGroup(VectorGroup currentGroup, Matrix currentMatrix, Canvas canvas, int w, int h) {
        VectorGroup vectorGroup = currentGroup;
        ArrayList children = vectorGroup.children;
        // Computes parent times local through preConcat, so a group's own transform applies to its
        // contents before any ancestor's.
        currentGroup.stackedMatrix.set(currentMatrix);
        vectorGroup.stackedMatrix.preConcat(vectorGroup.localMatrix);
        // The save/restore pair bounds clips from clip paths: a clip affects the later children of
        // this group, including nested groups, but not what is drawn after this group returns.
        canvas.save();
        for (int i = 0; i < children.size(); i++) {
            OptionalFeature drawable = (OptionalFeature) children.get(i);
            if (drawable instanceof VectorGroup) {
                drawGroup((VectorGroup) drawable, vectorGroup.stackedMatrix, canvas, w, h);
            } else if (drawable instanceof PathBase) {
                PathBase path = (PathBase) drawable;
                // Scale from viewport to pixels per axis; for example, w of 96 over a viewport
                // width of 24 gives 4. The smaller of the two axis scales is later applied to
                // stroke width.
                float scaleX = ((float) w) / this.viewportWidth;
                float scaleY = ((float) h) / this.viewportHeight;
                float minScale = Math.min(scaleX, scaleY);
                Matrix pathMatrix = this.baseMatrix;
                // The path transform is the group matrix followed by the viewport scale.
                pathMatrix.set(vectorGroup.stackedMatrix);
                pathMatrix.postScale(scaleX, scaleY);
                // Scale factor of the group matrix, applied to the stroke width
                float[] unitVectors = {0.0f, 1.0f, 1.0f, 0.0f};
                vectorGroup.stackedMatrix.mapVectors(unitVectors);
                // matrixScale is the absolute determinant divided by the longer mapped unit
                // vector. For a uniform scale of 2, the vectors map to (0,2) and (2,0), the cross
                // product is -4, and the result is 4 / 2 = 2.
                float scaleA = (float) Math.hypot(unitVectors[0], unitVectors[1]);
                float scaleB = (float) Math.hypot(unitVectors[2], unitVectors[3]);
                float crossProduct = unitVectors[0] * unitVectors[3] - unitVectors[1] * unitVectors[2];
                float maxScale = Math.max(scaleA, scaleB);
                float matrixScale;
                if (maxScale > 0.0f) {
                    matrixScale = Math.abs(crossProduct) / maxScale;
                } else {
                    matrixScale = 0.0f;
                }
                // A degenerate group matrix (scale 0) skips the path entirely, with no clipping
                // and no drawing.
                if (matrixScale != 0.0f) {
                    Path renderPath = this.renderPath;
                    renderPath.reset();
                    PathNode[] nodes = path.nodes;
                    // A path without nodes leaves renderPath empty.
                    if (nodes != null) {
                        GraphicsUtils.nodesToPath(nodes, renderPath);
                    }
                    Path clipPath = this.clipPath;
                    clipPath.reset();
                    // For a clip path, fillRule 0 means WINDING and any other value EVEN_ODD; the
                    // transformed path narrows the canvas clip instead of being drawn.
                    if (path instanceof ClipPathData) {
                        int i2 = path.fillRule;
                        Path.FillType fillType = Path.FillType.WINDING;
                        if (i2 != 0) {
                            fillType = Path.FillType.EVEN_ODD;
                        }
                        clipPath.setFillType(fillType);
                        clipPath.addPath(renderPath, pathMatrix);
                        canvas.clipPath(clipPath);
                    } else {
                        FullPath fullPath = (FullPath) path;
                        // Trimming runs unless the window covers the whole path (start 0, end 1).
                        // Start and end are shifted by the offset and wrapped with % 1. When start
                        // lands past end, the kept part wraps around the path's end: start 0.5,
                        // end 1.0 and offset 0.25 give 0.75 and 0.25, so segments 0.75L to L and 0
                        // to 0.25L are joined.
                        if (!(fullPath.trimPathStart == 0.0f && fullPath.trimPathEnd == 1.0f)) {
                            float start = (fullPath.trimPathStart + fullPath.trimPathOffset) % 1.0f;
                            float end = (fullPath.trimPathEnd + fullPath.trimPathOffset) % 1.0f;
                            PathMeasure pm = this.pathMeasure;
                            if (pm == null) {
                                PathMeasure pm2 = new PathMeasure();
                                this.pathMeasure = pm2;
                                pm = pm2;
                            }
                            // The untrimmed path is measured first; renderPath is then reset and
                            // refilled with only the kept segments.
                            pm.setPath(renderPath, false);
                            float len = this.pathMeasure.getLength();
                            float start2 = start * len;
                            float end2 = end * len;
                            renderPath.reset();
                            if (start2 > end2) {
                                this.pathMeasure.getSegment(start2, len, renderPath, true);
                                this.pathMeasure.getSegment(0.0f, end2, renderPath, true);
                            } else {
                                this.pathMeasure.getSegment(start2, end2, renderPath, true);
                            }
                            renderPath.rLineTo(0.0f, 0.0f);
                        }
                        // Here clipPath is simply the transformed path, drawn by both the fill and
                        // the stroke.
                        clipPath.addPath(renderPath, pathMatrix);
                        GradientColorHolder fillColors = fullPath.fillColor;
                        // Fill is skipped when there is neither a shader nor a nonzero color.
                        if (!(((Shader) fillColors.shader) == null && fillColors.color == 0)) {
                            if (this.fillPaint == null) {
                                this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                this.fillPaint.setStyle(Paint.Style.FILL);
                            }
                            Paint fillPaint2 = this.fillPaint;
                            Shader fillShader = (Shader) fillColors.shader;
                            if (fillShader != null) {
                                // A gradient gets the path transform as its local matrix so it
                                // moves with the path, and its opacity comes from the paint alpha.
                                fillShader.setLocalMatrix(pathMatrix);
                                fillPaint2.setShader(fillShader);
                                fillPaint2.setAlpha(Math.round(fullPath.fillAlpha * 255.0f));
                            } else {
                                fillPaint2.setShader((Shader) null);
                                fillPaint2.setAlpha(255);
                                int fillColor = fillColors.color;
                                float fillAlpha = fullPath.fillAlpha;
                                PorterDuff.Mode tintMode = VectorDrawableImpl.defaultTintMode;
                                // A plain color keeps its RGB and has its alpha multiplied by
                                // fillAlpha. For example, 0x80FF0000 with fillAlpha 0.5 gives
                                // alpha 64, which is 0x40FF0000; stroke colors below follow the
                                // same rule.
                                fillPaint2.setColor(fillColor & 0xffffff | (int) (Color.alpha(fillColor) * fillAlpha) << 24);
                            }
                            fillPaint2.setColorFilter(null);
                            Path.FillType fillType2 = Path.FillType.WINDING;
                            if (fullPath.fillRule != 0) {
                                fillType2 = Path.FillType.EVEN_ODD;
                            }
                            clipPath.setFillType(fillType2);
                            canvas.drawPath(clipPath, fillPaint2);
                        }
                        GradientColorHolder strokeColors = fullPath.strokeColor;
                        if (!(((Shader) strokeColors.shader) == null && strokeColors.color == 0)) {
                            if (this.strokePaint == null) {
                                this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                this.strokePaint.setStyle(Paint.Style.STROKE);
                            }
                            Paint strokePaint2 = this.strokePaint;
                            Paint.Join join = fullPath.strokeLineJoin;
                            // A null join or cap leaves whatever value the shared stroke paint
                            // already holds.
                            if (join != null) {
                                strokePaint2.setStrokeJoin(join);
                            }
                            Paint.Cap cap = fullPath.strokeLineCap;
                            if (cap != null) {
                                strokePaint2.setStrokeCap(cap);
                            }
                            strokePaint2.setStrokeMiter(fullPath.strokeMiterLimit);
                            Shader strokeShader = (Shader) strokeColors.shader;
                            if (strokeShader != null) {
                                strokeShader.setLocalMatrix(pathMatrix);
                                strokePaint2.setShader(strokeShader);
                                strokePaint2.setAlpha(Math.round(fullPath.strokeAlpha * 255.0f));
                            } else {
                                strokePaint2.setShader((Shader) null);
                                strokePaint2.setAlpha(255);
                                int strokeColor = strokeColors.color;
                                float strokeAlpha = fullPath.strokeAlpha;
                                PorterDuff.Mode tintMode = VectorDrawableImpl.defaultTintMode;
                                strokePaint2.setColor(strokeColor & 0xffffff | (int) (Color.alpha(strokeColor) * strokeAlpha) << 24);
                            }
                            strokePaint2.setColorFilter(null);
                            // Stroke width scales with both the viewport and the group matrix; for
                            // example, width 1 with minScale 4 and matrixScale 2 draws 8 pixels
                            // wide.
                            strokePaint2.setStrokeWidth(fullPath.strokeWidth * (minScale * matrixScale));
                            canvas.drawPath(clipPath, strokePaint2);
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    public float getAlpha() {
        // Alpha as a fraction: 255 gives 1.0 and 128 gives about 0.5.
        return ((float) getRootAlpha()) / 255.0f;
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    public void setAlpha(float alpha) {
        // The cast truncates, so 0.5 becomes 127 rather than 128; values outside 0 to 1 are not
        // clamped.
        setRootAlpha((int) (255.0f * alpha));
    }

    public void setRootAlpha(int alpha) {
        this.rootAlpha = alpha;
    }

    /**
     * A fresh state has an empty root group, empty scratch paths, zero sizes and no name.
     */
    public VectorDrawableState() {
        this.rootGroup = new VectorGroup();
        this.renderPath = new Path();
        this.clipPath = new Path();
    }
}
