/*
 * No-argument function object whose invoke() calls closeViewTextOn on the given
 * SpiralEditorActivity.
 */
package lib.editoremoji

internal class CloseViewTextAction(private val activity: SpiralEditorActivity) : Function0<Unit> {

    override fun invoke() {
        activity.closeViewTextOn()
    }
}
