package app.auth

/**
 * The app's night mode setting; code is the AppCompatDelegate night mode stored under "DarkMode".
 * Declaration order matters: the dashboard map picks its colour scheme by ordinal.
 */
enum class DarkMode(val code: Int) {
    AUTO(-1),
    LIGHT(1),
    DARK(2),
}
