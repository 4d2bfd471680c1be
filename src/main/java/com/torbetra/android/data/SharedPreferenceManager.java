/*
 * Keeps login state in two layers of private SharedPreferences. The SP_META file holds only the
 * current user name, which is the user's mobile. A per-user file, named by putting that name into
 * SP_USER, holds the token and the User serialized to JSON with Gson. Every per-user read or token
 * write looks up the current name first, so saveCurrentUserToSharedPreference must record a user
 * before those calls can find that user's data. checkUserExists passes loaded state to UserManager
 * through posted events, while the clear method calls UserManager directly.
 */
package com.torbetra.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torbetra.android.App;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.events.CurrentUserLoadedEvent;
import com.torbetra.android.events.TokenChangedEvent;
import com.torbetra.android.models.bizz.User;

import static com.torbetra.android.data.Constants.SP_META;
import static com.torbetra.android.data.Constants.SP_META_KEY_CURR_USER_NAME;
import static com.torbetra.android.data.Constants.SP_USER;
import static com.torbetra.android.data.Constants.SP_USER_KEY_MODEL;
import static com.torbetra.android.data.Constants.SP_USER_KEY_TOKEN;

/**
 * 此类用于维护SharedPreference
 */
public class SharedPreferenceManager {

    /**
     * 获取当前用户名从共享首选项。
     *
     * SP_META_KEY_CURR_USER_NAME
     * @param context
     * @return当前用户名。
     */
    public static String getCurrentUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_META, Activity.MODE_PRIVATE);
        // Returns "" when no name is stored, so callers then build the file name "User_" instead
        // of failing.
        return sp.getString(SP_META_KEY_CURR_USER_NAME, "");
    }

    /**
     * Sets the current user name into shared preference.
     *
     * @param context the context
     * @param user    the user
     */
    public static void setCurrentUserName(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences(SP_META, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The mobile number, not any other field, is stored as the name, and it alone identifies
        // the per-user file.
        editor.putString(SP_META_KEY_CURR_USER_NAME, user.mobile);
        // apply() writes to disk in the background, but later reads in the same process see the
        // new value at once.
        editor.apply();
    }

    /**
     * 读取User从共享首选项，如果User存在返回true，否则返回false
     *
     * @param context 上下文
     * @return true用户存在，否则false
     */
    public static boolean checkUserExists(Context context) {
        String currentUserName = getCurrentUserName(context);
        String userSpName = SP_USER.replace("{name}", currentUserName);
        SharedPreferences userSp = context.getSharedPreferences(userSpName, Activity.MODE_PRIVATE);
        String token = userSp.getString(SP_USER_KEY_TOKEN, null);
        String userModelGson = userSp.getString(SP_USER_KEY_MODEL, null);

        boolean userExists = false;
        // Both the token and the model must be present; if either is missing, the method returns
        // false and posts no events.
        if (token != null && userModelGson != null) {

            Gson gson = new Gson();
            User userModel = gson.fromJson(userModelGson, User.class);
            // The token event is posted before the user event; subscribers such as UserManager set
            // currentToken and then currentUser from them.
            App.getInstance().postEvent(new TokenChangedEvent(token));
            App.getInstance().postEvent(new CurrentUserLoadedEvent(userModel));
            userExists = true;
        }
        return userExists;
    }

    /**
     * Gets the current user from shared preference.
     *
     * @param context the context
     * @return the current user from shared preference.
     */
    public static User getCurrentUserFromSharedPreference(Context context) {
        String currentUserName = getCurrentUserName(context);
        String userSpName = SP_USER.replace("{name}", currentUserName);
        SharedPreferences userSp = context.getSharedPreferences(userSpName, Activity.MODE_PRIVATE);
        String userModelGson = userSp.getString(SP_USER_KEY_MODEL, null);
        // Stays null when no model is stored for the current name, which includes the case where
        // no name is recorded.
        User userModel = null;
        if (userModelGson != null) {
            Gson gson = new Gson();
            userModel = gson.fromJson(userModelGson, User.class);
        }
        return userModel;
    }

    /**
     * Gets the token from shared preference.
     *
     * @param context the context
     * @return the token from shared preference.
     */
    public static String getTokenFromSharedPreference(Context context) {
        String currentUserName = getCurrentUserName(context);
        String userSpName = SP_USER.replace("{name}", currentUserName);
        SharedPreferences userSp = context.getSharedPreferences(userSpName, Activity.MODE_PRIVATE);
        // Defaults to "" rather than null, unlike the other reads here; UserManager.getToken
        // treats "" as no token.
        return userSp.getString(SP_USER_KEY_TOKEN, "");
    }

    /**
     * Sets the token into shared preference.
     *
     * @param context the context
     * @param token   the token
     */
    public static void setTokenIntoSharedPreference(Context context, String token) {
        // Writes to the file of whichever user is currently recorded; with no name recorded, the
        // token lands in "User_".
        String currentUserName = getCurrentUserName(context);
        String userSpName = SP_USER.replace("{name}", currentUserName);
        SharedPreferences userSp = context.getSharedPreferences(userSpName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor userEditor = userSp.edit();
        userEditor.putString(SP_USER_KEY_TOKEN, token);
        userEditor.apply();
    }

    /**
     * Save current user to shared preference.
     *
     * @param context the context
     */
    public static void saveCurrentUserToSharedPreference(Context context) {
        // Uses UserManager's in-memory user, so a current user must already be loaded there.
        User user = UserManager.getInstance().getCurrentUser();
        saveCurrentUserToSharedPreference(context, user);
    }

    /**
     * Save current user to shared preference.
     *
     * @param context the context
     * @param user    the user
     */
    public static void saveCurrentUserToSharedPreference(Context context, User user) {
        // The name is recorded first, and the file name below is built from the same user.mobile,
        // so later lookups reach this file. The user and its mobile must not be null.
        setCurrentUserName(context, user);

        Gson gson = new Gson();
        String userModelGson = gson.toJson(user);
        String token = user.token;
        String userSpName = SP_USER.replace("{name}", user.mobile);
        SharedPreferences userSp = context.getSharedPreferences(userSpName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor userEditor = userSp.edit();
        userEditor.putString(SP_USER_KEY_TOKEN, token);
        userEditor.putString(SP_USER_KEY_MODEL, userModelGson);
        userEditor.apply();
    }

    public static void clearCurrentUserFromSharedPreference(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_META, Activity.MODE_PRIVATE);
        // The name is read before it is removed so that the matching per-user file is the one
        // cleared.
        String currentUserName = sp.getString(SP_META_KEY_CURR_USER_NAME, "");
        clearUserFromSharedPreference(context, currentUserName);

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_META_KEY_CURR_USER_NAME);
        editor.apply();

        // The in-memory copies are cleared as well; a later getToken call then reads from
        // preferences again, which no longer hold a current name.
        UserManager.getInstance().clearCurrentUser();
        UserManager.getInstance().clearToken();
    }

    public static void clearUserFromSharedPreference(Context context, String userName) {
        String userSpName = SP_USER.replace("{name}", userName);
        SharedPreferences userSp = context.getSharedPreferences(userSpName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor userEditor = userSp.edit();
        // Only the token and the model are removed; the meta name is left alone by this method.
        userEditor.remove(SP_USER_KEY_TOKEN);
        userEditor.remove(SP_USER_KEY_MODEL);
        userEditor.apply();
    }
}
