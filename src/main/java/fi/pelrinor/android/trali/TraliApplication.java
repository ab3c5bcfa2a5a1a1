/*
 * Application subclass with no members, so it adds no behavior.
 */
package fi.pelrinor.android.trali;

import android.app.Application;

public class TraliApplication extends Application {
}
