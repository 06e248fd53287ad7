/*
 * Abstract AppCompatActivity subclass with only a no-argument constructor and no added behaviour.
 */
package app.map;

public abstract class BaseMapActivity extends androidx.appcompat.app.AppCompatActivity {

    public BaseMapActivity() {
    }
}
