/*
 * Static one-call wrappers around window cutout and text layout APIs; each method sets or creates
 * a single platform value and keeps no state, so calls can come in any order.
 */
package app.display;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 窗口与文本排版相关 API 的静态封装。
 */
public abstract class WindowDisplayHelper {

    /**
     * 设置窗口在所有情况下延伸到刘海/挖孔的显示区域内。
     * 对应 {@code WindowManager.LayoutParams}
     * {@code .layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS}。
     */
    public static void setCutoutAlways(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    /**
     * Returns an unbuilt builder seeded with the paint; the caller sets further options and calls
     * build() to get the params used to precompute text.
     */
    public static PrecomputedText.Params.Builder createPrecomputedParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    /**
     * 设置窗口在短边上延伸到刘海/挖孔区域。
     * 对应 {@code WindowManager.LayoutParams}
     * {@code .layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES}。
     */
    public static void setCutoutShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /** 禁用 fallback 行间距。 */
    public static void disableFallbackLineSpacing(TextView textView) {
        // With fallback spacing off, lines don't grow to fit the ascent and descent of fallback
        // fonts, so line height follows the primary font only.
        textView.setFallbackLineSpacing(false);
    }
}
