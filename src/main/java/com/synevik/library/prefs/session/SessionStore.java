/*
 * Holds the current session: user, authorization flag, device id, secret and chat ids.
 * DeviceAuthInterceptor reads the device id from here on every request.
 */
package com.synevik.library.prefs.session;

import com.synevik.library.core.models.user.HCUser;

public interface SessionStore {
    HCUser getUser();

    void setUser(HCUser hcUser);

    boolean isAuthorized();

    int getDeviceId();

    void setDeviceId(int deviceId);

    void setAuthorized(boolean authorized);

    String getToken();

    void setSecret(String secret);

    /**
     * The current chat id is a nullable Integer, so null means no chat is open, while
     * getLastChatId returns a primitive int.
     */
    Integer getCurrentChatId();

    void setCurrentChatId(Integer chatId);

    int getLastChatId();

    void setLastChatId(Integer chatId);

    void setPendingCount(int count);

    void clear();

    void reset();

    void persist();

    /**
     * Static helpers that clear a value by passing null to the matching setter; setLastChatId
     * takes an Integer, which is what allows this.
     */
    final class DefaultImpls {
        public static void clearLastChatId(SessionStore store) {
            store.setLastChatId(null);
        }

        public static void clearSecret(SessionStore store) {
            store.setSecret(null);
        }
    }
}
