// Stand-in for Crashlytics, written from this app's calls: crashes are reported nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
