/*
 * Builds the outline of a rectangle with four shaped corners into a caller's Path, and can also
 * record shadow operations for each corner and edge. buildShapePath first places every corner.
 * Corner i is drawn by its treatment in local space, then moved to its rectangle corner and turned
 * by a quarter turn per index. A second transform is anchored at that corner's end point for the
 * edge that follows. It then walks the corners in order, joining each to the next by a straight
 * edge whose length is the gap between them; edges that cross a corner, as tested by
 * overlapsCorner, are gathered into a side path and unioned in at the end. The working paths,
 * points and matrices are instance fields reused on every call, so one instance serves one build
 * at a time.
 */
package app.support2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.internal.measurement.y4_2;

import app.corner.CornerTreatment;

import java.util.ArrayList;
import java.util.BitSet;

public final class CornerPathBuilder {

    /**
     * Indexed by corner: 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left, which is also the
     * order in which the outline is traced.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    /**
     * edgeTransforms[i] places the edge that leaves corner i, with its origin at that corner's
     * mapped end point.
     */
    public final Matrix[] edgeTransforms = new Matrix[4];

    public final PointF tmpPoint = new PointF();
    public final Path overlappedEdgePath = new Path();
    public final Path boundsPath = new Path();
    public final ShapePath edgeShapePath;
    public final float[] tmpPoints;
    public final float[] tmpPoints2;
    public final Path edgePath = new Path();
    public final Path cornerPath = new Path();

    public final boolean edgeIntersectionCheckEnabled = true;

    public CornerPathBuilder() {
        edgeShapePath = new ShapePath();
        tmpPoints = new float[2];
        tmpPoints2 = new float[2];
        for (int i = 0; i < 4; ++i) {
            cornerPaths[i] = new ShapePath();
            cornerTransforms[i] = new Matrix();
            edgeTransforms[i] = new Matrix();
        }
    }

    public final void buildShapePath(ShapeAppearance shapeAppearance, float interpolation, RectF bounds, y4_2 op, Path path) {
        path.rewind();
        Path overlappedEdgePath = this.overlappedEdgePath;
        overlappedEdgePath.rewind();
        Path boundsPath = this.boundsPath;
        boundsPath.rewind();
        boundsPath.addRect(bounds, Path.Direction.CW);

        for (int i = 0; i < 4; ++i) {
            // Picks the size and treatment for corner i in the index order above; i = 0 takes the
            // top-right values.
            CornerSize size = i != 1 ? (i != 2 ? (i != 3 ? shapeAppearance.topRightSize : shapeAppearance.topLeftSize) : shapeAppearance.bottomLeftSize) : shapeAppearance.bottomRightSize;

            CornerTreatment treatment = i != 1 ? (i != 2 ? (i != 3 ? shapeAppearance.topRightCorner : shapeAppearance.topLeftCorner) : shapeAppearance.bottomLeftCorner) : shapeAppearance.bottomRightCorner;

            ShapePath corner = cornerPaths[i];
            treatment.getClass();
            float sizeValue = size.getSize(bounds);
            treatment.getCornerPath(interpolation, sizeValue, corner);

            // Rotation is 90 degrees times the next index: corner 0 turns 90, 1 turns 180, 2 turns
            // 270 and 3 turns 0, so the top-left corner is drawn unrotated and each later corner
            // is the previous one turned a further quarter.
            int nextIndex = (i + 1) % 4;
            float angleOffset = 90 * nextIndex;

            cornerTransforms[i].reset();

            PointF tmpPt = tmpPoint;
            float x, y;
            if (i != 1) {
                if (i != 2) {
                    x = (i != 3) ? bounds.right : bounds.left;
                    y = bounds.top;
                } else {
                    x = bounds.left;
                    y = bounds.bottom;
                }
            } else {
                x = bounds.right;
                y = bounds.bottom;
            }
            tmpPt.set(x, y);

            // Translating, then pre-rotating, turns the corner about its local origin and places
            // that origin on the rectangle corner; for example, i = 1 lands at (right, bottom)
            // with a 180-degree turn.
            cornerTransforms[i].setTranslate(tmpPt.x, tmpPt.y);
            cornerTransforms[i].preRotate(angleOffset);

            ShapePath cornerI = cornerPaths[i];
            tmpPoints[0] = cornerI.endX;
            tmpPoints[1] = cornerI.endY;
            cornerTransforms[i].mapPoints(tmpPoints);

            // The edge frame shares the corner's rotation but starts where the corner path ends,
            // so an edge drawn along local +x leaves the corner in the direction of travel.
            edgeTransforms[i].reset();
            edgeTransforms[i].setTranslate(tmpPoints[0], tmpPoints[1]);
            edgeTransforms[i].preRotate(angleOffset);
        }

        // This second pass must follow the first because edge i reads the transform of corner i +
        // 1, and edge 3 wraps around to corner 0.
        for (int i = 0; i < 4; ++i) {
            ShapePath cornerI = cornerPaths[i];
            tmpPoints[0] = cornerI.startX;
            tmpPoints[1] = cornerI.startY;
            cornerTransforms[i].mapPoints(tmpPoints);

            // The first corner's start opens the contour; each later start is joined by a straight
            // line from the previous edge's end.
            if (i == 0) {
                path.moveTo(tmpPoints[0], tmpPoints[1]);
            } else {
                path.lineTo(tmpPoints[0], tmpPoints[1]);
            }

            cornerPaths[i].applyToPath(cornerTransforms[i], path);
            // Clears the corner's bit in the incompatible set and stores copies of its shadow
            // operations and matrix, so the shared fields can be reused on the next call without
            // altering what was recorded.
            if (op != null) {
                ShapePath shapePath = cornerPaths[i];
                Matrix matrix = cornerTransforms[i];
                BitSet bitSet = ((ShapeShadowState) op.y).incompatibleShadowOps;
                shapePath.getClass();
                bitSet.set(i, false);
                ShadowOperation[] shadowSegments = ((ShapeShadowState) op.y).cornerShadowOperations;
                shapePath.connectShadowTo(shapePath.endShadowAngle);
                Matrix mat = new Matrix(matrix);
                ArrayList shadows = new ArrayList<>(shapePath.shadowOperations);
                shadowSegments[i] = new OutputAdapter(shadows, mat);
            }

            int nextIndex = (i + 1) % 4;

            ShapePath cornerI2 = cornerPaths[i];
            tmpPoints[0] = cornerI2.endX;
            tmpPoints[1] = cornerI2.endY;
            cornerTransforms[i].mapPoints(tmpPoints);

            ShapePath nextCorner = cornerPaths[nextIndex];
            tmpPoints2[0] = nextCorner.startX;
            tmpPoints2[1] = nextCorner.startY;
            cornerTransforms[nextIndex].mapPoints(tmpPoints2);

            float dx = tmpPoints[0] - tmpPoints2[0];
            float dy = tmpPoints[1] - tmpPoints2[1];
            // Edge length is the gap from this corner's end to the next corner's start, shortened
            // by 0.001 and clamped at zero: a gap of 80 gives 79.999, and touching corners give 0.
            float distance = (float) Math.hypot(dx, dy) - 0.001f;

            distance = Math.max(distance, 0.0f);

            ShapePath cornerI3 = cornerPaths[i];
            tmpPoints[0] = cornerI3.endX;
            tmpPoints[1] = cornerI3.endY;
            cornerTransforms[i].mapPoints(tmpPoints);

            float center = (i == 1 || i == 3) ? bounds.centerX() : bounds.centerY();
            float coord = (i == 1 || i == 3) ? tmpPoints[0] : tmpPoints[1];
            Math.abs(center - coord);

            ShapePath edgeShapePath = this.edgeShapePath;
            // Resets the edge to start at the local origin, then draws one straight segment of the
            // computed length along local +x.
            edgeShapePath.reset(0.0f, 270.0f, 0.0f);

            (i != 1 ? (i != 2 ? (i != 3 ? shapeAppearance.rightEdge : shapeAppearance.topEdge) : shapeAppearance.leftEdge) : shapeAppearance.bottomEdge).getClass();
            edgeShapePath.lineTo(distance, 0.0f);

            Path cp = edgePath;
            cp.reset();
            edgeShapePath.applyToPath(edgeTransforms[i], cp);

            // overlapsCorner replaces cp with its intersection, so the second test runs on what is
            // left after the first. An edge that crosses a neighbouring corner goes into overlappedEdgePath
            // as its own subpath instead of the main contour.
            if (edgeIntersectionCheckEnabled && (overlapsCorner(cp, i) || overlapsCorner(cp, nextIndex))) {
                cp.op(cp, boundsPath, Path.Op.DIFFERENCE);

                tmpPoints[0] = edgeShapePath.startX;
                tmpPoints[1] = edgeShapePath.startY;
                edgeTransforms[i].mapPoints(tmpPoints);
                overlappedEdgePath.moveTo(tmpPoints[0], tmpPoints[1]);
                edgeShapePath.applyToPath(edgeTransforms[i], overlappedEdgePath);
            } else {
                edgeShapePath.applyToPath(edgeTransforms[i], path);
            }

            // Edge shadows use bits 4 to 7, after the four corner bits, and are copied the same
            // way as corner shadows.
            if (op != null) {
                Matrix matrix = edgeTransforms[i];
                ((ShapeShadowState) op.y).incompatibleShadowOps.set(i + 4, false);
                ShadowOperation[] corners = ((ShapeShadowState) op.y).edgeShadowOperations;
                edgeShapePath.connectShadowTo(edgeShapePath.endShadowAngle);
                Matrix mat = new Matrix(matrix);
                ArrayList shapeElements = new ArrayList<>(edgeShapePath.shadowOperations);
                corners[i] = new OutputAdapter(shapeElements, mat);
            }
        }

        // Closing joins the last edge back to the start of corner 0.
        path.close();
        overlappedEdgePath.close();

        // The union runs only when at least one edge was routed into overlappedEdgePath.
        if (!overlappedEdgePath.isEmpty()) {
            path.op(overlappedEdgePath, Path.Op.UNION);
        }
    }

    // Intersects the given path with the corner path at index i; true when something remains.
    public final boolean overlapsCorner(Path path, int i) {
        // Uses the shared cornerPath field as scratch, so the corner drawn here holds only until
        // the next call.
        Path tp = cornerPath;
        tp.reset();
        cornerPaths[i].applyToPath(cornerTransforms[i], tp);
        RectF region = new RectF();
        path.computeBounds(region, true);
        tp.computeBounds(region, true);
        path.op(tp, Path.Op.INTERSECT);
        path.computeBounds(region, true);
        return !region.isEmpty() || (region.width() > 1.0f && region.height() > 1.0f);
    }
}
