package com.torbetra.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.ui.auth.LoginActivity;

import java.util.UUID;

/**
 * Base of the app's screens: action-bar title, toasts and common navigation. The title methods
 * may run before setContentView.
 */
public class ManagedActivity extends AppCompatActivity {
    private static final String SP_META_KEY_UMENG_TOKEN = "Umeng_Token";

    /**
     * Title with a back arrow that closes the screen.
     */
    public void setActivityTitle(int stringRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(stringRes);
    }

    public void setActivityTitleWithoutBackIcon(int stringRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        setTitle(stringRes);
    }

    /**
     * Title without a back arrow, on an action bar of the given colour.
     */
    public void setActivityTitleWithoutBackIcon(int stringRes, int colorRes) {
        setActivityTitleWithoutBackIcon(stringRes);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, colorRes)));
        }
    }

    /**
     * Shows the app icon as the action-bar logo.
     */
    public void setActivityLogo() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts cls with the given extras (may be null).
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Opens the login screen in a new task, clearing the screens below; the caller finishes.
     */
    public void navToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The device token sent at login: made once and kept in the SP_META preferences.
     */
    public String getUmengToken() {
        SharedPreferences sp = getSharedPreferences(Constants.SP_META, MODE_PRIVATE);
        String token = sp.getString(SP_META_KEY_UMENG_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(SP_META_KEY_UMENG_TOKEN, token).apply();
        }
        return token;
    }
}
