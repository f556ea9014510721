// Stand-in for the host: an empty class of this API 36 name, which Robolectric's wallpaper shadow
// names and which the SDK 35 jar lacks. Without it WallpaperManager fails to initialize.
package android.app.wallpaper;

public final class WallpaperDescription {
}
