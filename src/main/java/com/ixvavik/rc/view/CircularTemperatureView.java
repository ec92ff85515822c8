/*
 * Draws a temperature dial: a background image, a full track arc, a gradient progress arc whose
 * sweep is proportional to an integer temperature between 16 and 30, a center image, the
 * temperature and room-name text, and a thumb circle at the end of the progress arc. onSizeChanged
 * sets the drawable bounds and the shared centers and arcRect, then rebuilds the gradient; onDraw
 * and the touch handler read those fields, so they only line up once the view has been sized. A
 * touch inside the arc's angular span becomes a temperature that is applied and reported to the
 * listener. setHotMode and setGrayed swap images, colors and color filters, and setHotMode carries
 * the gray filter over by reading it back from progressPaint.
 */
package com.ixvavik.rc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvavik.rc.AppResources;

public class CircularTemperatureView extends View {
    public final Paint progressPaint;
    public final Paint thumbPaint;
    public final Paint temperaturePaint;
    public final Paint roomNamePaint;
    public final RectF arcRect;
    /**
     * Drawn with a ℃ unit and kept within minTemperature..maxTemperature by setTemperature; a
     * direct write to this public field skips that clamp.
     */
    public int temperature = 26;
    /**
     * The 14-degree span from 16 to 30 is spread evenly over progressAngleRange.
     */
    public final int minTemperature = 16;
    public final int maxTemperature = 30;
    public OnTemperatureChangeListener temperatureListener;
    public String roomName;
    /**
     * Horizontal middle of the view, set in onSizeChanged and used to center both images.
     */
    public float centerX;

    /**
     * Set in onSizeChanged only when centerDrawable exists; the text baselines are placed from it,
     * and touch angles are measured around it.
     */
    public float centerY;

    public final Paint thumbCenterPaint;

    /**
     * Angles follow Canvas: degrees clockwise from 3 o'clock. Start 130 plus range 280 ends at
     * 410, which is 50°, leaving an 80° gap at the bottom.
     */
    public float progressAngleRange = 280f; // default value
    /**
     * In dp, like progressRadius; both are multiplied by density before drawing.
     */
    public final float thumbRadius = 14f;
    public float progressStartAngle = 130f; // default value
    public float progressRadius = 96f;

    public float getProgressAngleRange() {
        return progressAngleRange;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public float getProgressStartAngle() {
        return progressStartAngle;
    }


    public int getTemperature() {
        return temperature;
    }

    /**
     * Equals centerX after layout; the x for both text lines and the x origin for touch angles.
     */
    public float textCenterX = 0;

    public boolean hotMode = false;
    public Drawable backgroundDrawable,centerDrawable;

    /**
     * The arc center sits 6 raw pixels below centerY, so drawing and touch use slightly different
     * centers.
     */
    public float arcCenterX = 0,arcCenterY = 0;

    public interface OnTemperatureChangeListener {
        void onTemperatureChanged(int temp);
    }

    public final Paint trackPaint;

    public CircularTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        // 10dp in pixels, e.g. 30px at density 3; track and progress share it so the progress arc
        // exactly covers the track.
        float strokeWidth = 10f * getResources().getDisplayMetrics().density;
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Track paint (background)
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#FFFFFF"));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.parseColor("#CCCCCC"));
        thumbCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbCenterPaint.setStyle(Paint.Style.FILL);
        thumbCenterPaint.setColor(Color.parseColor("#FFFFFF"));
        temperaturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        temperaturePaint.setColor(Color.parseColor("#FFFFFF"));
        temperaturePaint.setTextSize(36f * getResources().getDisplayMetrics().density);
        // DIN 字体，加粗
        temperaturePaint.setTypeface(Typeface.create("DIN", Typeface.BOLD));
        temperaturePaint.setTextAlign(Paint.Align.CENTER);
        roomNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roomNamePaint.setColor(Color.parseColor("#FFFFFF"));
        roomNamePaint.setTextSize(14f * getResources().getDisplayMetrics().density);
        roomNamePaint.setTextAlign(Paint.Align.CENTER);
        arcRect = new RectF();
        // The cold-mode images, matching the default hotMode of false.
        backgroundDrawable = ContextCompat.getDrawable(getContext(), AppResources.mipmap.bg_ac_control);
        centerDrawable = ContextCompat.getDrawable(getContext(), AppResources.mipmap.bg_ac_control_center);
    }

    private float getProgressAngle() {
        // Linear map from temperature to sweep: 26 gives (10/14)*280 = 200°, 16 gives 0 and 30
        // gives the full 280.
        return (temperature - minTemperature) / (float)(maxTemperature - minTemperature) * progressAngleRange;
    }

    private float[] getThumbPosition() {
        // Absolute angle of the arc's end, e.g. 130 + 200 = 330° at 26, converted because Math.cos
        // and Math.sin take radians.
        double angle = Math.toRadians(progressStartAngle + getProgressAngle());
        // 使用固定的progressRadius，与arcRect保持一致
        float radius = progressRadius * getResources().getDisplayMetrics().density;
        // y adds the sine because screen y grows downward, matching Canvas's clockwise angles; at
        // 330° with radius 96px the thumb is about 83px right of and 48px above the arc center.
        float x = arcCenterX + (float)(radius * Math.cos(angle));
        float y = arcCenterY + (float)(radius * Math.sin(angle));
        return new float[]{x, y};
    }

    /**
     * Reads arcRect and arcCenterY, so it must run after either changes; onSizeChanged,
     * setProgressRadius and setHotMode call it.
     */
    public final void updateShader() {
        RectF colorRect = arcRect;
        float[] positions = new float[]{0f, 1f};
        int[] colors;
        if (hotMode) {
            // 热模式：从上到下 #FE8168 → #262C38
            colors = new int[]{Color.parseColor("#FE8168"), Color.parseColor("#262C38")};
        } else {
            // 冷模式：从上到下 #4B7BC8 → #262C38
            colors = new int[]{Color.parseColor("#4B7BC8"), Color.parseColor("#262C38")};
        }
        // A vertical gradient across the arc rect, from the mode color at the top to #262C38 at
        // the bottom, with CLAMP holding the end colors beyond it; the color along the arc
        // therefore depends on height, not on progress.
        Shader gradient = new LinearGradient(
            arcCenterX, arcCenterY - colorRect.height() / 2,
            arcCenterX, arcCenterY + colorRect.height() / 2,
            colors, positions, Shader.TileMode.CLAMP
        );
        // The shader replaces the paint's plain color for the progress arc.
        progressPaint.setShader(gradient);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Paint order sets layering: background, track, progress over track, center image over the
        // arcs, text, then the thumb last so it stays on top.
        super.onDraw(canvas);
        if(backgroundDrawable != null){
            backgroundDrawable.draw(canvas);
        }
        canvas.drawArc(arcRect, progressStartAngle, progressAngleRange, false, trackPaint);
        float sweep = getProgressAngle();
        canvas.drawArc(arcRect, progressStartAngle, sweep, false, progressPaint);
        if(centerDrawable != null){
            centerDrawable.draw(canvas);
        }
        // 圆环中间显示文字
        String tempString = String.valueOf(temperature);
        String tempUnit = "℃";
        // Moving the baseline down by a third of the text size roughly centers the digits on
        // centerY, then 25 raw pixels raise it: at 72px text the baseline is centerY + 24 - 25.
        float textY = centerY + temperaturePaint.getTextSize() / 3 - 25;
        canvas.drawText(tempString + tempUnit, textCenterX, textY, temperaturePaint);

        //房间名
        float nameTextY = centerY+80;
        canvas.drawText(roomName + "温度", textCenterX, nameTextY, roomNamePaint);

        float[] thumb = getThumbPosition();
        // 14dp outer radius; the inner dot below is 60% of that, 8.4dp.
        float thumbRadiusPx = thumbRadius * getResources().getDisplayMetrics().density;
        canvas.drawCircle(thumb[0], thumb[1], thumbRadiusPx, thumbPaint);
        // 白色小圆点
        canvas.drawCircle(thumb[0], thumb[1], thumbRadiusPx * 0.6f, thumbCenterPaint);

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2f;
        float circleDiameter = Math.min(w, h);

        if(backgroundDrawable != null){
            // 背景图尺寸 258x216dp，中心位于视图垂直中心上方 5dp
            float drawableScale = getResources().getDisplayMetrics().density;
            // A 258x216dp box centered horizontally; at density 2 in a 600x500 view it spans
            // 42..558 by 24..456, its center 10px above the middle.
            float bgWidth = 258 * drawableScale ;
            float bgHeight = 216 * drawableScale;
            float verticalOffset = 5f * drawableScale; // 向上移动5dp
            float bgCenterY = h / 2f - verticalOffset; // 向上移动5dp
            float bgCenterX = centerX  + 0 * drawableScale;
            int bgLeft = (int) (bgCenterX - bgWidth / 2f);
            int bgRight = (int) (bgCenterX + bgWidth / 2f);
            int bgTop = (int)(bgCenterY  - bgHeight / 2f);
            int bgBottom = (int)(bgCenterY  + bgHeight / 2f);
            backgroundDrawable.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        }
        if(centerDrawable != null){
            // 中心图尺寸 200x200dp，上边缘距视图顶部 60dp
            float drawableScale = getResources().getDisplayMetrics().density;
            float centerWidth = 200 * drawableScale ;
            float centerHeight = 200 * drawableScale;
            float colorRingRadius = progressRadius * drawableScale;
            // Top edge fixed at 60dp, truncated to whole pixels, so the center lies a further
            // 100dp down: 120 + 200 = 320px at density 2.
            float bgCenterY = (int)(60*drawableScale)+centerWidth/ 2f;
            float bgCenterX = centerX  + 0 * drawableScale;
            textCenterX    = bgCenterX;
            arcCenterX    = textCenterX - 0 ;
            centerY      = bgCenterY;
            arcCenterY    = bgCenterY+6;
            int bgLeft = (int) (bgCenterX - centerWidth / 2f);
            int bgRight = (int) (bgCenterX + centerWidth / 2f);
            int bgTop = (int)(60*drawableScale);
            int bgBottom = (int)(bgTop+centerHeight);
            centerDrawable.setBounds(bgLeft, bgTop, bgRight, bgBottom);

            // A square of side twice the pixel radius around the arc center, e.g. 384px for 96dp
            // at density 2.
            arcRect.set(arcCenterX - colorRingRadius, arcCenterY - colorRingRadius,
                    arcCenterX + colorRingRadius, arcCenterY + colorRingRadius);
        }
        // Must follow the arcRect update, since the gradient endpoints are taken from it.
        updateShader();

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed; setGrayed disables the view, so a grayed
        // dial ignores touches.
        if (!isEnabled()) return false;
        // Only press and drag change the value; other actions go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float touchX = event.getX();
            float touchY = event.getY();
            // atan2 on screen coordinates yields -180..180 degrees clockwise from 3 o'clock, the
            // same frame as the drawn arc; the next line maps it to 0..360.
            float angle = (float) Math.toDegrees(Math.atan2(touchY - centerY, touchX - textCenterX));
            if (angle < 0) angle += 360;
            float startAngle = progressStartAngle;
            float sweepAngle = progressAngleRange;
            // With the defaults, 410 % 360 = 50.
            float endAngle = (startAngle + sweepAngle) % 360;
            float relativeAngle;
            boolean inArc = false;
            // If the arc stays below 360° a plain range test works; otherwise it wraps past 0° and
            // a touch counts when at or after the start or at or before the wrapped end.
            if (startAngle + sweepAngle <= 360) {
                inArc = (angle >= startAngle && angle <= startAngle + sweepAngle);
                relativeAngle = angle - startAngle;
            } else {
                inArc = (angle >= startAngle || angle <= endAngle);
                if (angle >= startAngle) relativeAngle = angle - startAngle;
                else relativeAngle = 360 - startAngle + angle;
            }
            if (inArc) {
                // A relative angle of 250 gives 16 + 250/280*14 = 28.5, which Math.round makes 29;
                // touches in the bottom gap leave the value unchanged.
                int newTemp = (int)Math.round(minTemperature + (relativeAngle / sweepAngle) * (maxTemperature - minTemperature));
                newTemp = Math.max(minTemperature, Math.min(maxTemperature, newTemp));
                // The listener hears only real changes, and gets the clamped value after the
                // redraw is requested.
                if (temperature != newTemp) {
                    setTemperature(newTemp);
                    if (temperatureListener != null) {
                        temperatureListener.onTemperatureChanged(newTemp);
                    }
                }
            }
            // Consumed whether or not the touch hit the arc, so later MOVE events keep arriving
            // during the drag.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps both ways, e.g. 35 becomes 30 and 10 becomes 16, and does not call the listener, so
     * only touch changes are reported.
     */
    public void setTemperature(int temp) {
        temperature = Math.min(maxTemperature, temp);
        temperature = Math.max(minTemperature, temperature);
        invalidate();
    }

    /**
     * Only a redraw is needed: arcRect and the shader do not depend on angles, and touch mapping
     * reads these fields live.
     */
    public void setProgressStartAngle(float angle) {
        progressStartAngle = angle;
        invalidate();
    }

    public void setProgressAngleRange(float range) {
        progressAngleRange = range;
        invalidate();
    }

    /**
     * The radius is in dp; arcRect and the gradient are rebuilt here around the current arc center.
     */
    public void setProgressRadius(float radius) {
        // Uses the arc center from the last onSizeChanged, which is 0,0 before the first layout.
        progressRadius = radius;
        float radiusPx = radius * getResources().getDisplayMetrics().density;
        arcRect.set(arcCenterX - radiusPx, arcCenterY - radiusPx,
                arcCenterX + radiusPx, arcCenterY + radiusPx);
        updateShader();
        requestLayout();
        invalidate();
    }

    public void setOnTemperatureChangeListener(OnTemperatureChangeListener listener) {
        this.temperatureListener = listener;
    }

    /**
     * Saturation 0 turns colors to grayscale; one filter instance is shared by every paint and
     * both images, and null removes it.
     */
    public void setGrayed(boolean grayed) {
        ColorMatrixColorFilter filter;
        if (grayed) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            filter = new ColorMatrixColorFilter(matrix);
            setAlpha(0.5f);
        } else {
            filter = null;
            setAlpha(1.0f);
        }
        // Apply to all paints and drawables
        progressPaint.setColorFilter(filter);
        trackPaint.setColorFilter(filter);
        thumbPaint.setColorFilter(filter);
        thumbCenterPaint.setColorFilter(filter);
        temperaturePaint.setColorFilter(filter);
        roomNamePaint.setColorFilter(filter);
        // mutate() gives the drawable its own state so the filter does not reach other drawables
        // loaded from the same resource.
        if (backgroundDrawable != null) backgroundDrawable.mutate().setColorFilter(filter);
        if (centerDrawable != null) centerDrawable.mutate().setColorFilter(filter);
        // Disabling makes onTouchEvent return false while grayed.
        setEnabled(!grayed);
        invalidate();
    }

    public void setRoomName(String room) {
        roomName = room;
        invalidate();
    }


    /**
     * Freshly loaded drawables have empty bounds, so the bounds below are recomputed from centerX,
     * textCenterX and the height from the last layout, using the same sizes as onSizeChanged.
     */
    public void setHotMode(boolean hotMode) {
        this.hotMode = hotMode;
        if(hotMode){
            backgroundDrawable = ContextCompat.getDrawable(getContext(), AppResources.mipmap.bg_ac_control_hot);
            centerDrawable = ContextCompat.getDrawable(getContext(), AppResources.mipmap.bg_ac_control_center_hot);
        }else{
            backgroundDrawable = ContextCompat.getDrawable(getContext(), AppResources.mipmap.bg_ac_control);
            centerDrawable = ContextCompat.getDrawable(getContext(), AppResources.mipmap.bg_ac_control_center);
        }
        // Keep the gray filter set by setGrayed on the new drawables.
        ColorFilter filter = progressPaint.getColorFilter();
        if (backgroundDrawable != null) backgroundDrawable.mutate().setColorFilter(filter);
        if (centerDrawable != null) centerDrawable.mutate().setColorFilter(filter);
        temperaturePaint.setColor(Color.parseColor("#FFFFFF"));
        roomNamePaint.setColor(Color.parseColor("#FFFFFF"));
        if(hotMode) {
            // A warmer track color in hot mode; the text colors stay white in both modes.
            trackPaint.setColor(Color.parseColor("#DBCBBB"));
        }else{
            trackPaint.setColor(Color.parseColor("#FFFFFF"));
        }
        // Update bounds for background drawable
        if(backgroundDrawable != null){
            float drawableScale = getResources().getDisplayMetrics().density;
            float bgWidth = 258 * drawableScale;
            float bgHeight = 216 * drawableScale;
            float verticalOffset = 5f * drawableScale;
            float bgCenterY = getHeight() / 2f - verticalOffset;
            float bgCenterX = centerX;
            int bgLeft = (int) (bgCenterX - bgWidth / 2f);
            int bgRight = (int) (bgCenterX + bgWidth / 2f);
            int bgTop = (int)(bgCenterY - bgHeight / 2f);
            int bgBottom = (int)(bgCenterY + bgHeight / 2f);
            backgroundDrawable.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        }
        // Update bounds for center drawable
        if(centerDrawable != null){
            float drawableScale = getResources().getDisplayMetrics().density;
            float centerWidth = 200 * drawableScale;
            float centerHeight = 200 * drawableScale;
            float bgCenterX = textCenterX;
            int bgLeft = (int) (bgCenterX - centerWidth / 2f);
            int bgRight = (int) (bgCenterX + centerWidth / 2f);
            int bgTop = (int)(60 * drawableScale);
            int bgBottom = (int)(bgTop + centerHeight);
            centerDrawable.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        }
        // The gradient colors depend on hotMode, so the shader is rebuilt.
        updateShader();
        invalidate();
    }
}
