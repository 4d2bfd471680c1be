/*
 * Eagerly created singleton that caches the current User and token in memory. Most of its fields
 * are filled by Otto @Subscribe handlers, which receive events because DataManager's constructor
 * registers the instance. On AppLoadedEvent it reads the saved user and token and reposts them as
 * events that its own handlers consume. getToken falls back to SharedPreferences whenever the
 * cached token is null or empty. Profile requests are enqueued and return nothing.
 */
package com.torbetra.android.data.account;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.data.DataManager;
import com.torbetra.android.data.SharedPreferenceManager;
import com.torbetra.android.events.AppLoadedEvent;
import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.events.CurrentUserLoadedEvent;
import com.torbetra.android.events.TokenChangedEvent;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.service.UserService;
import com.torbetra.android.service.base.ServiceCallback;
import com.torbetra.android.service.base.ServiceGenerator;

public class UserManager extends DataManager {
    // Created eagerly when the class is loaded
    private static UserManager instance = new UserManager();
    private UserService userService;

    private App application;

    private User currentUser;

    private String currentToken;

    /**
     * DataManager's constructor has already registered this instance by the time these lines run.
     */
    private UserManager() {
        userService = ServiceGenerator.createService(UserService.class);
        application = App.getInstance();
    }

    public synchronized static UserManager getInstance() {
        return instance;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Also replaces the cached token with the user's own token; the user must not be null.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
        currentToken = currentUser.token;
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    public boolean isCurrentUserLoaded() {
        return currentUser != null;
    }

    /**
     * Receives events posted by SharedPreferenceManager.checkUserExists and
     * initCurrentUserAndToken.
     */
    @Subscribe
    public void currentUserLoaded(CurrentUserLoadedEvent e) {
        currentUser = e.user;
    }

    public String getToken() {
        // An empty string counts as missing, so while preferences hold only "", every call reads
        // them again.
        if (currentToken != null && !currentToken.isEmpty()) {
            return currentToken;
        } else {
            currentToken = SharedPreferenceManager.getTokenFromSharedPreference(
                    App.getInstance().getApplicationContext());
            return currentToken;
        }
    }

    public void setToken(String token) {
        currentToken = token;
    }

    public void clearToken() {
        currentToken = null;
    }

    @Subscribe
    public void tokenChanged(TokenChangedEvent e) {
        currentToken = e.token;
    }

    public void getProfileUserInfo() {
        // The result is tagged with the generic BaseEvent class, as is the by-id request below.
        userService.selfProfile().enqueue(new ServiceCallback<User>(BaseEvent.class));
    }

    public void getProfileByUserId(int userID) {
        userService.usersSomeoneProfileByID(userID).enqueue(new ServiceCallback<User>(BaseEvent.class));
    }

    @Subscribe
    public void appLoaded(AppLoadedEvent e) {
        initCurrentUserAndToken();
    }

    private void initCurrentUserAndToken() {
        User user = SharedPreferenceManager
                .getCurrentUserFromSharedPreference(application);
        // Posting events instead of assigning the fields directly also notifies any other
        // subscribers; this instance's own handlers set the fields.
        if (user != null) {
            App.getInstance().postEvent(new CurrentUserLoadedEvent(user));
        }

        String token = SharedPreferenceManager.getTokenFromSharedPreference(application);
        // The token read defaults to "", so this check always passes, and the event can carry an
        // empty token.
        if (token != null) {
            App.getInstance().postEvent(new TokenChangedEvent(token));
        }
    }
}
