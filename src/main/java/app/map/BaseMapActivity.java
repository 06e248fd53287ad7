package app.map;

public abstract class BaseMapActivity extends androidx.appcompat.app.AppCompatActivity {

    public BaseMapActivity() {
        // Runs during construction, before any lifecycle callback.
    }
}
