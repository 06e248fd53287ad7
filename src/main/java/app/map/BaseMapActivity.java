package app.map;

import setup.ActivitySetup;

public abstract class BaseMapActivity extends androidx.appcompat.app.c_2 {

    public BaseMapActivity() {
        // Runs during construction, before any lifecycle callback.
        ActivitySetup.attach(this);
    }
}
