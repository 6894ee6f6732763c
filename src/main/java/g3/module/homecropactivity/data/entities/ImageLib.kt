package g3.module.homecropactivity.data.entities

/**
 * An image file found by ReadFileLib.
 */
class ImageLib(val name: String, val path: String)
