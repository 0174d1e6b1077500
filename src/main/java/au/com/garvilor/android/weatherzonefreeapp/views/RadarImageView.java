/*
 * Draws a location marker over a zoomable radar image at the user's position inside the image's
 * geographic domain. setAnimatorDomain and setUserLocation each recompute whether the stored
 * position lies in the domain rectangle. onDraw draws the marker only when it is shown, set, in
 * bounds and an image drawable exists. drawIndicator turns the ZoomImageView scroll position into
 * a domain-space centre and derives pixels per domain unit from the image matrix. It then converts
 * the position's offset from the visible area's top-left corner into canvas pixels, anchored by
 * the gravity fields.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import au.com.garvilor.android.weatherzonefreeapp.utils.Bounds;
import au.com.garvilor.android.weatherzonefreeapp.utils.CoordinatePoint;
import au.com.garvilor.android.weatherzonefreeapp.utils.Coordinates;
import au.com.garvilor.weatherzonewebservice.model.animator.Domain;

public class RadarImageView extends ZoomImageView {
    private Domain animatorDomain;
    private Drawable locationIndicator;
    /**
     * The default bottom-centre anchoring puts the marker's bottom edge, centred, on the location,
     * pin style.
     */
    private int horizontalGravity=Gravity.CENTER_HORIZONTAL;
    private int verticalGravity=Gravity.BOTTOM;
    private CoordinatePoint touchPoint=new CoordinatePoint();
    private boolean indicatorVisible = false;
    private boolean indicatorInBounds = false;
    private CoordinatePoint animatorPoint = new CoordinatePoint();
    /**
     * maxX and maxY hold the visible width and height in domain units, while minX and minY hold
     * the visible area's left and top edges.
     */
    private Bounds indicatorRect=new Bounds();
    private Coordinates indicatorOffset=new Coordinates();
    private Coordinates scaledOffset=new Coordinates();
    private Point indicatorPoint = new Point();
    private Rect drawableBounds;
    private Matrix imageMatrix;
    private float[] matrixValues;
    private PointF scrollPosition;
    private int canvasWidth, canvasHeight;
    private double scaledWidth;
    private double scale;

    public RadarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrixValues();
    }

    /**
     * Both edges are inclusive. An unset domain or invalid point counts as out of bounds, so a
     * true flag means the domain was non-null at the last update.
     */
    private void updateInBounds() {
        if (animatorDomain != null && touchPoint != null && touchPoint.isValid()) {
            // Checks for touch position with animator bounds
            if ((touchPoint.getX() >= animatorDomain.getX()) && (touchPoint.getX() <= (animatorDomain.getX() + animatorDomain.getW())) && (touchPoint.getY() >= animatorDomain.getY()) && (touchPoint.getY() <= (animatorDomain.getY() + animatorDomain.getH()))) {
                indicatorInBounds=true;
            }
            else {
                indicatorInBounds=false;
            }
        }
        else {
            indicatorInBounds = false;
        }
    }

    private void drawIndicator(Canvas canvas) {
        double x, y;
        int drawWidth, drawHeight;

        scrollPosition=getScrollPosition();
        getCurrentZoom();
        canvasWidth=canvas.getWidth();
        canvasHeight=canvas.getHeight();

        // Scroll position is read as a fraction of the image. y is flipped so that scroll y 0
        // gives the domain's top edge Y+H, matching minY being the top below.
        x=animatorDomain.getX()+(animatorDomain.getW()*scrollPosition.x);
        y = animatorDomain.getY()+animatorDomain.getH()-(animatorDomain.getH()*scrollPosition.y);

        animatorPoint.set(y, x);

        // getValues needs a nine-element array, allocated once in initMatrixValues and reused on
        // every draw.
        drawableBounds=getDrawable().getBounds();
        imageMatrix=getImageMatrix();
        imageMatrix.getValues(matrixValues);


        drawWidth=drawableBounds.width();
        drawHeight=drawableBounds.height();
        // For example, a drawable 500 wide at matrix scale 2 is 1000 px; over a domain width of 10
        // that gives 100 px per unit.
        scaledWidth=drawWidth*matrixValues[Matrix.MSCALE_X];
        // Pixels per domain unit at the current zoom
        scale=scaledWidth/animatorDomain.getW();


        // With a canvas 800 wide and 100 px per unit, 8 units are visible; a centre x of 5 puts
        // the left edge at 1.
        indicatorRect.setMaxX(canvasWidth / scale);
        indicatorRect.setMinX(animatorPoint.getX() - (indicatorRect.maxX / 2));
        indicatorRect.setMaxY(canvasHeight / scale);
        indicatorRect.setMinY(animatorPoint.getY() + (indicatorRect.maxY / 2));

        // Offsets run right from the left edge and down from the top edge. A touch x of 3 gives 2
        // units, scaled to 200 px.
        indicatorOffset.latitude = touchPoint.getX() - indicatorRect.minX;
        indicatorOffset.longitude = indicatorRect.minY - touchPoint.getY();

        scaledOffset.latitude = indicatorOffset.latitude * scale;
        scaledOffset.longitude = indicatorOffset.longitude * scale;

        // Continuing the example, a 40 px wide marker centred horizontally lands at x 180. Any
        // horizontal gravity other than these throws.
        switch (horizontalGravity) {
            case Gravity.LEFT:
                indicatorPoint.x = (int) scaledOffset.latitude;
                break;
            case Gravity.RIGHT:
                indicatorPoint.x = (int) scaledOffset.latitude - locationIndicator.getIntrinsicWidth();
                break;
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:
                indicatorPoint.x = (int) scaledOffset.latitude - (locationIndicator.getIntrinsicWidth() / 2);
                break;
            default:
                throw new IllegalStateException("Invalid gravity for location indicator horizontal position");
        }

        switch (verticalGravity) {
            case Gravity.TOP:
                indicatorPoint.y = (int) scaledOffset.longitude;
                break;
            case Gravity.BOTTOM:
                indicatorPoint.y = (int) scaledOffset.longitude - locationIndicator.getIntrinsicHeight();
                break;
            case Gravity.CENTER_VERTICAL:
            case Gravity.CENTER:
                indicatorPoint.y = (int) scaledOffset.longitude - (locationIndicator.getIntrinsicHeight() / 2);
                break;
        }
        // Bounds use the marker's intrinsic size, so it is drawn unscaled regardless of zoom.
        locationIndicator.setBounds(indicatorPoint.x, indicatorPoint.y, indicatorPoint.x + locationIndicator.getIntrinsicWidth(), indicatorPoint.y + locationIndicator.getIntrinsicHeight());
        locationIndicator.draw(canvas);
    }

    private void initMatrixValues() {
        matrixValues = new float[9];
    }

    /**
     * The bounds flag is refreshed immediately, so the next onDraw uses the new position.
     */
    public void setUserLocation(double lat, double lon) {
        touchPoint.set(lat,lon);
        updateInBounds();
    }

    public Domain getAnimatorDomain() {
        return animatorDomain;
    }

    public Drawable getLocationIndicator() {
        return locationIndicator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorVisible && locationIndicator != null && indicatorInBounds && getDrawable() != null) drawIndicator(canvas);
    }

    public void setAnimatorDomain(Domain animatorDomain) {
        this.animatorDomain = animatorDomain;
        updateInBounds();
    }

    public void setLocationIndicator(Drawable locationIndicator) {
        this.locationIndicator = locationIndicator;
    }

    /**
     * The flag is only stored here and is read at the next onDraw.
     */
    public void setLocationIndicatorVisible(boolean isVisible) {
        indicatorVisible = isVisible;
    }
}
