package app.settings;

/**
 * The settings screen (SettingsFragment) as the rewarded-ad load callback holds it.
 */
public interface SettingsHost {
}
