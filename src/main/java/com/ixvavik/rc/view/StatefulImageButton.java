package com.ixvavik.rc.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.ixvavik.rc.R;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * 支持选中状态（Checkable）的 ImageButton.
 *
 * 点击时切换选中状态，并为 checked 状态提供对应的 drawable state，
 * 另外支持置灰显示。
 *
 */
public class StatefulImageButton extends AppCompatImageButton implements Checkable {
    /** 使用 ImageButton 默认 style 构造 */
    public StatefulImageButton(Context context, AttributeSet attrs) {
        // The app's R carries AppCompat's attributes, so the default style comes from the
        // AppCompat imageButtonStyle theme attribute.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    /**
     * 完整构造函数，指定 style attr.
     */
    public StatefulImageButton(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every click flips the checked state. A later setOnClickListener call replaces this
        // listener and stops the toggling.
        setOnClickListener(v -> setChecked(!isChecked()));
    }

    // Checkable 接口实现 ===================================================


    // Checked state (Checkable).

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }

    /** Listener for checked state changes; currently declares no callbacks. */
    public interface OnCheckedChangeListener {
    }

    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * 动态修改 drawable state，添加 CHECKED 状态（如有需要）.
     */
    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public boolean checked = false;


    /** 设置置灰状态 */
    public void setGrayed(boolean grayed) {
        if (grayed) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            if (getDrawable() != null) {
                // mutate() keeps the gray filter on this button's copy instead of on drawables
                // shared through the same resource.
                getDrawable().mutate().setColorFilter(filter);
            }
            if (getBackground() != null) {
                getBackground().mutate().setColorFilter(filter);
            }
            setAlpha(0.5f);
        } else {
            if (getDrawable() != null) {
                getDrawable().mutate().clearColorFilter();
            }
            if (getBackground() != null) {
                getBackground().mutate().clearColorFilter();
            }
            setAlpha(1.0f);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Only an actual change calls refreshDrawableState, which re-runs onCreateDrawableState so
        // a state-list drawable can switch images.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }
    /** Accepts a checked state listener; the listener is currently not stored. */
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
    }

}
