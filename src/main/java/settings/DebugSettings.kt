package settings

/**
 * Debug switches of the library pieces; debug logging is off until turned on.
 */
object DebugSettings {
    val logEnabled = Switch()

    class Switch {
        @Volatile
        private var enabled = false

        fun isEnabled(): Boolean = enabled

        fun setEnabled(on: Boolean) {
            enabled = on
        }
    }
}
