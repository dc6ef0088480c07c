// Stand-in for the Android support library's AppCompatActivity under its shrunk name e (appcompat-v7), written from this app's calls.
package android.support.v7.app;

/** The shrunk name of AppCompatActivity, which holds all of it. */
public class e extends AppCompatActivity {
}
