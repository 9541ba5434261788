package com.example.myapplication;

import android.content.Context;

public class UpdateManager {
    public UpdateManager(Context context) {
    }

    public void checkForUpdates() {
    }
}
