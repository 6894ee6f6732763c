/*
 * Names the editor that CameraActivity's next-step buttons ask nextPhotoEditor to open.
 */
package g3.module.module_camera.utils

enum class TypePhotoEditor {
    PHOTO_EDITOR, PHOTO_FRAME, PHOTO_COLLAGE
}
