/*
 * Static one-call wrappers for newer platform APIs: view inspection property mapping, a window
 * status bar setting, WebView force dark and TLS session tickets. Each mapping method registers
 * one attribute name with a PropertyMapper and returns its ID. Under the InspectionCompanion
 * contract those IDs come from mapProperties and are used later in readProperties to write each
 * value, so the mapper method chosen for a name must match the reader call made for its ID.
 */
package app.ui;

import android.net.ssl.SSLSockets;
import android.view.Window;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.webkit.WebSettings;

import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

/**
 * 视图属性检查、窗口、WebView 与 TLS 相关 API 的静态封装。
 */
public abstract class ViewPropertyHelper {

    /** 映射 autoSizeStepGranularity 属性。 */
    public static int mapAutoSizeStepGranularity(PropertyMapper mapper, int id) {
        // mapInt is for int-valued properties; the returned ID is what the matching int write on a
        // PropertyReader takes.
        return mapper.mapInt("autoSizeStepGranularity", id);
    }

    /** 映射 buttonTint 属性。 */
    public static int mapButtonTint(PropertyMapper mapper, int id) {
        // mapObject covers non-primitive values such as tint lists and blend modes, so tints and
        // their modes each get their own ID.
        return mapper.mapObject("buttonTint", id);
    }

    /** 映射 buttonTintMode 属性。 */
    public static int mapButtonTintMode(PropertyMapper mapper, int id) {
        return mapper.mapObject("buttonTintMode", id);
    }

    /** 映射 checkMarkTint 属性。 */
    public static int mapCheckMarkTint(PropertyMapper mapper, int id) {
        return mapper.mapObject("checkMarkTint", id);
    }

    /** 映射 backgroundTint 属性。 */
    public static int mapBackgroundTint(PropertyMapper mapper, int id) {
        return mapper.mapObject("backgroundTint", id);
    }

    /** 映射 autoSizeTextType 属性。 */
    public static int mapAutoSizeTextType(PropertyMapper mapper, int id,
                                          IntFunction autoSizeTextTypeGetter) {
        // mapIntEnum also takes a function that turns each int value into the name the inspector
        // shows for it.
        return mapper.mapIntEnum("autoSizeTextType", id, autoSizeTextTypeGetter);
    }

    /** 映射 backgroundTintMode 属性。 */
    public static int mapBackgroundTintMode(PropertyMapper mapper, int id) {
        return mapper.mapObject("backgroundTintMode", id);
    }

    /** 映射 checkMarkTintMode 属性。 */
    public static int mapCheckMarkTintMode(PropertyMapper mapper, int id) {
        return mapper.mapObject("checkMarkTintMode", id);
    }

    /** 创建 UninitializedPropertyMapException 异常。 */
    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedPropertyMapException() {
        // The exception is only created here, not thrown; InspectionCompanion uses this type when
        // readProperties is called before mapProperties.
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /** 禁用状态栏的对比度强制。 */
    public static void disableStatusBarContrastEnforcement(Window window) {
        // With enforcement off, the system doesn't add a contrast scrim behind the status bar when
        // its background is transparent.
        window.setStatusBarContrastEnforced(false);
    }

    /**
     * 启用强制深色模式（FORCE_DARK_ON）。
     */
    public static void enableForceDark(WebSettings settings) {
        // FORCE_DARK_ON renders the web content with a dark theme.
        settings.setForceDark(WebSettings.FORCE_DARK_ON);
    }

    /**
     * 启用 TLS Session Tickets。
     */
    public static void enableSessionTickets(SSLSocket socket) {
        // Session tickets let later handshakes resume a session; SSLSockets throws
        // IllegalArgumentException when the socket isn't one the platform TLS stack supports.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    /** 映射 tint 属性。 */
    public static int mapTint(PropertyMapper mapper, int id) {
        // The plain tint and tintMode names map the generic tint attribute, separate from the
        // button, check mark, background and drawable tints.
        return mapper.mapObject("tint", id);
    }

    /** 映射 tintMode 属性。 */
    public static int mapTintMode(PropertyMapper mapper, int id) {
        return mapper.mapObject("tintMode", id);
    }

    /** 映射 drawableTint 属性。 */
    public static int mapDrawableTint(PropertyMapper mapper, int id) {
        return mapper.mapObject("drawableTint", id);
    }

    /** 映射 drawableTintMode 属性。 */
    public static int mapDrawableTintMode(PropertyMapper mapper, int id) {
        return mapper.mapObject("drawableTintMode", id);
    }

    /** 映射 autoSizeMaxTextSize 属性。 */
    public static int mapAutoSizeMaxTextSize(PropertyMapper mapper, int id) {
        // The text size limits are mapped as ints, like the step granularity.
        return mapper.mapInt("autoSizeMaxTextSize", id);
    }

    /** 映射 autoSizeMinTextSize 属性。 */
    public static int mapAutoSizeMinTextSize(PropertyMapper mapper, int id) {
        return mapper.mapInt("autoSizeMinTextSize", id);
    }
}
