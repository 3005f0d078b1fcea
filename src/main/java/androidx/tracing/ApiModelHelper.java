/*
 * Static helpers, each wrapping exactly one platform or library call: constructing a framework
 * object, reading or setting one value on a view or editor, or forwarding a view callback
 * unchanged. The methods share no state, need no call order and add no checks, so each result or
 * side effect is the wrapped call's own.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.autofill.AutofillId;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

/**
 * Final, with only static members, so it is never subclassed and holds no instance state.
 */
public final class ApiModelHelper {

    public static Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * The raw Map goes straight to the constructor with no copying or validation here.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map targetMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }

    /**
     * The parameter is a TextInputLayout despite its name, and the result is that view's own
     * autofill id.
     */
    public static AutofillId getAutofillId(TextInputLayout editText) {
        return editText.getAutofillId();
    }

    public static DelegateLastClassLoader createDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    /**
     * Empty body: returns at once with no effect.
     */
    public static void noop() {
    }

    public static void setContentMimeTypes(EditorInfo info, String[] value) {
        // Stores the caller's array reference itself, so later edits to that array show through
        // the field, and null is stored as given.
        info.contentMimeTypes = value;
    }

    public static void saveAttributeDataForStyleable(RecyclerView view, Context context, int[] attrs, AttributeSet attrset, TypedArray a, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, attrs, attrset, a, defStyleAttr, defStyleRes);
    }

    /**
     * Same forwarding as the RecyclerView overload, with overload resolution picking this one by
     * the view's static type.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 view, Context context, int[] attrs, AttributeSet attrset, TypedArray a, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, attrs, attrset, a, defStyleAttr, defStyleRes);
    }

    public static void setKeyboardNavigationCluster(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }

    public static void onProvideAutofillStructure(TextInputLayout textInputLayout, ViewStructure structure, int flags) {
        textInputLayout.onProvideAutofillStructure(structure, flags);
    }

    public static void onProvideAutofillVirtualStructure(TextInputLayout textInputLayout, ViewStructure structure, int flags) {
        textInputLayout.onProvideAutofillVirtualStructure(structure, flags);
    }
}
