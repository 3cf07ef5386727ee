/*
 * Defines a contract for setting the launcher icon's badge count and for naming the launcher
 * classes it supports.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;

import com.onesignal.shortcutbadger.ShortcutBadgeException;

import java.util.List;

public interface BadgeProvider {
    void applyBadgeCount(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    List<String> getLauncherClassNames();
}
