package lib.editoremoji

/**
 * The spiral layers of the editor.
 */
class CallApiUtils(private val activity: SpiralEditorActivity) {
    fun noneSpiral() {
        // TODO-GAP
    }
}
