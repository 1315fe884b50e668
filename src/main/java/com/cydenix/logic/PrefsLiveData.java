/*
 * Emits what the Reader returns whenever the text under its preference key changes, but only while
 * it has active observers: onActive rereads and starts listening, onInactive stops.
 */
package com.cydenix.logic;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

/**
 * A LiveData that follows one key of the app's preferences: it hands on a new value when the
 * stored text differs from the one it last read.
 */
class PrefsLiveData<T> extends LiveData<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

    interface Reader<T> {
        T read();
    }

    private final SharedPreferences preferences;
    private final String key;
    private final Reader<T> reader;
    private boolean read;
    private String stored;

    PrefsLiveData(SharedPreferences preferences, String key, Reader<T> reader) {
        this.preferences = preferences;
        this.key = key;
        this.reader = reader;
    }

    @Override
    protected void onActive() {
        super.onActive();
        refresh();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        // A null key is treated as a change that may touch this key, so the text is checked again.
        if (changedKey == null || key.equals(changedKey)) {
            refresh();
        }
    }

    private void refresh() {
        String now = preferences.getString(key, null);
        // The read flag forces the first emit even when no value is stored, since a missing key
        // and the initial stored field are both null.
        if (!read || !java.util.Objects.equals(now, stored)) {
            read = true;
            stored = now;
            setValue(reader.read());
        }
    }
}
