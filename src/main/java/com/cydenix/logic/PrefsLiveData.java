package com.cydenix.logic;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;

/**
 * A LiveData that follows one key of the app's preferences: it reads the value when it becomes
 * active and again each time the key is written.
 */
class PrefsLiveData<T> extends LiveData<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

    interface Reader<T> {
        T read();
    }

    private final SharedPreferences preferences;
    private final String key;
    private final Reader<T> reader;

    PrefsLiveData(SharedPreferences preferences, String key, Reader<T> reader) {
        this.preferences = preferences;
        this.key = key;
        this.reader = reader;
    }

    @Override
    protected void onActive() {
        super.onActive();
        setValue(reader.read());
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        if (changedKey == null || key.equals(changedKey)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(reader.read());
            } else {
                postValue(reader.read());
            }
        }
    }
}
