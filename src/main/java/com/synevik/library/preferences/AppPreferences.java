/*
 * Stores app-wide settings: attributes from the server, local options and on/off flags for the
 * whole feature, push, sound and typing. Clear resets these settings as a group.
 */
package com.synevik.library.preferences;

import com.synevik.library.core.options.HCOptions;
import com.synevik.library.repository.models.remote.application.AppAttributes;

public interface AppPreferences {
    void clear();

    AppAttributes getAttributes();

    HCOptions getOptions();

    boolean isEnabled();

    boolean isInitialized();

    boolean isPushEnabled();

    void setAttributes(AppAttributes appAttributes);

    void setNotificationsEnabled(boolean enabled);

    void setOptions(HCOptions options);

    void setSoundEnabled(boolean enabled);

    void setTypingEnabled(boolean enabled);
}
